// Stand-in for UniversalVideoView: the framework VideoView, plus the callback setter and S() = stop playback.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    private h_2 callback;

    public UniversalVideoView(Context context) {
        super(context);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoViewCallback(h_2 callback) {
        this.callback = callback;
    }

    public void S() {
        stopPlayback();
    }

    // Player events: f = scale change; v, l, x, w take the player (the app leaves them all empty).
    public interface h_2 {
        void v(MediaPlayer mp);

        void l(MediaPlayer mp);

        void x(MediaPlayer mp);

        void w(MediaPlayer mp);

        void f(boolean b);
    }
}
