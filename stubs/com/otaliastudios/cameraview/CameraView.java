// Stand-in for CameraView: no camera here; a plain dark view where the preview would be.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.otaliastudios.cameraview.controls.Facing;

/**
 * This is a plain View, so unlike the library's FrameLayout-based CameraView it cannot hold child
 * views.
 */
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

    public boolean isTakingPicture() {
        return false;
    }

    public boolean isTakingVideo() {
        return false;
    }

    // Nothing here switches the facing.
    public Facing getFacing() {
        return Facing.BACK;
    }

    public void destroy() {
    }
}
