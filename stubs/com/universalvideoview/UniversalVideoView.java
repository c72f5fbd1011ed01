// Stand-in for UniversalVideoView: the framework VideoView, plus the callback setter.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    private VideoViewCallback callback;

    public UniversalVideoView(Context context) {
        super(context);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        // The callback is only stored and no player event ever reaches it here, whereas the
        // library reports playback events through it.
        this.callback = callback;
    }

    // Player events: f = scale change; v, l, x, w take the player (the app leaves them all empty).
    public interface VideoViewCallback {
        void v(MediaPlayer mp);

        void l(MediaPlayer mp);

        void x(MediaPlayer mp);

        void w(MediaPlayer mp);

        void f(boolean b);
    }
}
