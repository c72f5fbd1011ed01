// Stand-in for CameraView: no camera here; a plain dark view where the preview would be.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.otaliastudios.cameraview.k.e_2;

public class CameraView extends View {

    public CameraView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    // No camera to open or close with the owner's lifecycle.
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner owner) {
    }

    // Is taking a picture.
    public boolean B() {
        return false;
    }

    // Is taking a video.
    public boolean C() {
        return false;
    }

    // The facing; nothing here switches it.
    public e_2 J() {
        return e_2.BACK;
    }

    public void destroy() {
    }
}
