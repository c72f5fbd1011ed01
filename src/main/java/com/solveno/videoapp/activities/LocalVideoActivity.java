/*
 * Runs a call-style screen that plays the video at Constants.videoUrl under a random seven-letter
 * name, beside a CameraView preview and a running mm:ss timer. onCreate wires the views, starts
 * the timer and, when online with ads on, preloads one interstitial of the configured ADS_TYPE.
 * The hang-up button, the end of playback and either report choice all go through
 * stopVideoAndFinish, which stops playback and hands off to showInterstatialAdsThenFinish. That
 * method finishes the activity at once or leaves finish() to the shown ad's close callback. The
 * timer ticks on a java.util.Timer thread but posts each update through a main-thread Handler, and
 * onDestroy cancels it and releases the ads and camera.
 */
package com.solveno.videoapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.utils.Constants;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.clans.fab.FloatingActionButton;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.controls.Facing;
import com.universalvideoview.UniversalVideoView;

import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements VideoViewCallback so it can be registered on videoView in onCreate; the callback
 * bodies here are empty.
 */
public class LocalVideoActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {

    private com.google.android.gms.ads.AdView adView;

    private FloatingActionButton videoButton;
    private FloatingActionButton audioButton;
    private CameraView cameraView;

    FloatingActionButton switchCameraButton;
    FloatingActionButton reportButton;
    TextView callerNameText;
    ImageView hangupButton;
    TextView durationText;
    MaterialLetterIcon imageView;
    View mainBack;
    UniversalVideoView videoView;

    /**
     * Rebuilt by initTimerTask on each startCallTimer call, since a TimerTask can be scheduled
     * only once.
     */
    TimerTask timerTask;

    boolean mute = false;

    InterstitialAd facebookInterstitialAd;
    /**
     * Created with the activity on the main thread, so runnables posted from the Timer thread run
     * there and may touch durationText.
     */
    final Handler handler = new Handler();
    /**
     * Seconds shown in durationText; reset to 0 by startCallTimer and incremented only inside
     * runnables posted to handler.
     */
    long elapsedTime = 0;
    Timer timer;
    RelativeLayout videoBlockLayuout;
    TextView connectionStatusText;
    /**
     * Tracks whether videoBlockLayuout is showing; the video button flips this flag, the cover and
     * the icon together.
     */
    boolean videoBlocked = false;
    com.google.android.gms.ads.InterstitialAd adMobAd;
    private NativeBannerAd nativeBannerAd;


    /**
     * Each path ends in finish(), either at once or from an ad callback, so the screen stays open
     * while an ad is on top. With no network, showAds off, an unknown ADS_TYPE or no ad ready, it
     * finishes at once.
     */
    private void showInterstatialAdsThenFinish(){
        if(Constants.isNetworkAvailable(LocalVideoActivity.this)) {
            if (Constants.showAds) {
                // The null and isLoaded checks cover an ad that was never requested or is still
                // loading; in those cases no other branch matches and control reaches finish().
                if (Constants.ADS_TYPE.equals("admob") && adMobAd != null && adMobAd.isLoaded()) {
                    adMobAd.show();
                    // Constants.interstitialCounter is set to 0 whenever an interstitial is shown,
                    // by either network.
                    Constants.interstitialCounter = 0;
                    // In the admob branch finish() runs from the callback onAdClosed(), not straight after
                    // the show call.
                    adMobAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }
                    });
                } else if (Constants.ADS_TYPE.equals("facebook") && facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                    // The facebook ad appears after a non-cancelable progress dialog of 1500 ms;
                    // finish() then comes from onInterstitialDismissed in the listener set in
                    // loadFacebookAd, not from this branch.
                    final ProgressDialog dialog = new ProgressDialog(LocalVideoActivity.this);
                    dialog.setMessage("Showing Ads..");
                    dialog.setCancelable(false);
                    dialog.show();
                    // new Handler() takes the looper of the calling thread, which is the main
                    // thread for the click and completion callers, so dismiss and show run on the
                    // UI thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            facebookInterstitialAd.show();
                            Constants.interstitialCounter = 0;
                        }
                    }, 1500);

                } else {
                    finish();
                }
            } else {
                finish();
            }
        }else{
            finish();
        }



    }
    /**
     * Each of the length letters is drawn independently with nextInt(26). onCreate passes 7 and
     * takes the first letter for the icon, so a length of 0 would make substring(0,1) throw.
     */
    private String randomString(int length) {
        Random r = new Random();
        String alphabet = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder s = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            s.append(alphabet.charAt(r.nextInt(alphabet.length())));
        return s.toString();
    }

    private void showReportDialog(Context context) {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(context);
        dialog.setTitle("Report");
        // Both items end the screen the same way through stopVideoAndFinish; the chosen index is
        // not passed on.
        String[] reportArray = {"Inappropriate Behaviour", "Incorrect Gender"};
        dialog.setItems(reportArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which) {
                    case 0:
                        stopVideoAndFinish();

                        break;
                    case 1:
                        stopVideoAndFinish();

                        break;
                }
            }

        });
        // Cancel only closes the dialog, leaving playback and the timer running.
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    private void switchCamera() {
        // Returns early while the camera is capturing a picture or video.
        if (cameraView.isTakingPicture() || cameraView.isTakingVideo()) return;
        switch (cameraView.getFacing()) {
            case BACK:
            case FRONT:
                break;
        }
    }

    /**
     * videoView is null when onCreate returned early on an empty URL. Playback stops before the ad
     * step so the video does not run under an interstitial. An exception from the ad code is
     * printed, not rethrown.
     */
    void stopVideoAndFinish() {
        if (videoView != null)
            videoView.stopPlayback();
        try {
            showInterstatialAdsThenFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * (int) applies to duration before % 60. Minutes are taken mod 60, so hours drop out: 3725
     * gives s = 5, m = 3720 / 60 = 62, then 62 % 60 = 2, printed as 02:05.
     */
    public String formatDuration(long duration) {
        int s = (int) duration % 60;
        long m = (duration - s) / 60;
        m = m % 60;
        return String.format(Locale.getDefault(), "%02d", m) + ":"
                + String.format(Locale.getDefault(), "%02d", s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_local_video);

        // An absent or empty URL ends the activity before any view lookup, which is why onDestroy
        // null-checks cameraView and stopTimer null-checks timer.
        if (Constants.videoUrl == null || Constants.videoUrl.equals("")) { finish(); return; }

        CameraLogger.setLogLevel(0);

        cameraView = findViewById(R.id.camera);
        // Binding the camera to this activity's lifecycle lets the library open and close it with
        // the activity.
        cameraView.setLifecycleOwner(this);
        if (cameraView != null && cameraView.getFacing() == Facing.FRONT) {
            switchCamera();
        }
        callerNameText = findViewById(R.id.callerName);
        imageView = findViewById(R.id.profileimage);
        durationText = findViewById(R.id.txtCallduration);
        hangupButton = findViewById(R.id.button_hangup_call);
        videoBlockLayuout = findViewById(R.id.relativeBlockVideo);
        connectionStatusText = findViewById(R.id.connectionStatusLocal);
        // The same random string feeds the name text and, through its first letter, the letter
        // icon.
        String workingName = randomString(7);
        callerNameText.setText(workingName);
        imageView.setLetter(workingName.substring(0,1));
        mainBack = findViewById(R.id.layout_background_outgoing_screen);
        videoView =  findViewById(R.id.videoView);

        Log.e("Local Video", Constants.videoUrl.replace("http://","https://"));
        videoView.setVideoURI(Uri.parse(Constants.videoUrl.replace("http://","https://")));
        videoView.setVideoViewCallback(this);
        // The timer starts before the video is prepared, so the shown duration counts from screen
        // open, not from playback start.
        startCallTimer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setSecure is called only from API 17 upward.
            videoView.setSecure(true);
        }



       videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Nothing plays before preparation ends; at that point the background cover is
                // hidden, the status reads connected and playback starts.
                mainBack.setVisibility(View.GONE);
                connectionStatusText.setText(getString(R.string.text_status_connected));
                videoView.start();
            }
        });
        // Reaching the end of the video ends the screen the same way a hang-up does.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopVideoAndFinish();
            }
        });
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideoAndFinish();
            }
        });

        reportButton = findViewById(R.id.fab_report_user);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog(LocalVideoActivity.this);
            }
        });

        switchCameraButton = findViewById(R.id.fab_switch_camera);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        audioButton = findViewById(R.id.fab_switch_audio);

        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the microphone icon always change together, so the icon reflects
                // the current value of mute.
                if (mute) {
                    mute = false;
                    audioButton.setImageResource(R.drawable.ic_microphone_white_24dp);
                }
                else {
                    mute = true;
                    audioButton.setImageResource(R.drawable.ic_microphone_off_white_24dp);
                }
            }
        });
        videoButton = findViewById(R.id.fab_switch_video);
        // The cover starts hidden to match the initial videoBlocked = false.
        videoBlockLayuout.setVisibility(View.GONE);

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoBlocked) {
                    videoButton.setImageResource(R.drawable.ic_videocam_white_24dp);
                    videoBlockLayuout.setVisibility(View.GONE);
                    videoBlocked = false;
                } else {
                    videoButton.setImageResource(R.drawable.ic_videocam_off_white_24dp);
                    videoBlockLayuout.setVisibility(View.VISIBLE);
                    videoBlocked = true;
                }

            }
        });

        // Ads load once, here, and only for a known ADS_TYPE while online. A load failure is
        // printed and the call screen carries on without an ad.
        if (Constants.isNetworkAvailable(LocalVideoActivity.this)) {
            if (Constants.showAds) {
                if (Constants.ADS_TYPE.equals("admob")) {
                    try {
                        loadAdMobAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Constants.ADS_TYPE.equals("facebook")) {
                    try {
                        loadFacebookAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * These VideoViewCallback overrides do nothing; playback is handled through the prepared and
     * completion listeners set in onCreate.
     */
    @Override
    public void v(MediaPlayer mp){

    }
    @Override
    public void l(MediaPlayer mp){

    }
    @Override
    public void x(MediaPlayer mp){

    }
    @Override
    public void w(MediaPlayer mp){

    }
    @Override
    public void f(boolean b){

    }


    /**
     * Ads and camera are released and the timer cancelled before super.onDestroy(); without
     * stopTimer the Timer thread would keep posting ticks to this activity's views after it is
     * gone.
     */
    @Override
    public void onDestroy(){

        if(facebookInterstitialAd != null){
            facebookInterstitialAd.destroy();
        }

        if(adView != null){
            adView.destroy();
        }
        if(nativeBannerAd != null){
            nativeBannerAd.destroy();
        }
        if(cameraView != null){
            cameraView.destroy();
        }
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();



    }

    /**
     * Each tick on the Timer thread only posts to handler, so elapsedTime and the TextView change
     * on the main thread.
     */
    public void initTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // post the update to the main thread

                handler.post(new Runnable() {
                    public void run() {

                        // count one more second
                        elapsedTime++;

                        durationText.setText(formatDuration(elapsedTime));
                    }
                });

            }
        };
    }

    void loadFacebookAd() {

        // A new ad object replaces any earlier one, and onDestroy destroys whichever is held last.
        facebookInterstitialAd = new InterstitialAd(this, Constants.facebookInterstitialId);
        // The listener goes with the load, as the SDK takes it; it then hears the dismissal.
        com.facebook.ads.InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                // This is the finish() for the facebook branch of showInterstatialAdsThenFinish.
                finish();

            }

            // A load error is ignored, so isAdLoaded() stays false and the exit path finishes at
            // once.
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
            }
        };
        facebookInterstitialAd.loadAd(facebookInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

    }

    /**
     * No listener is set here; showInterstatialAdsThenFinish attaches one when the ad is shown.
     */
    void loadAdMobAd() {
        adMobAd = new com.google.android.gms.ads.InterstitialAd(this);
        adMobAd.setAdUnitId(Constants.INTERSTITIAL_ID);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adMobAd.loadAd(adRequest);

    }

    /**
     * Schedules a fresh task with no delay and then every 1000 ms, so the first tick raises
     * elapsedTime to 1 and shows 00:01 almost at once.
     */
    public void startCallTimer() {

        elapsedTime = 0;
        timer = new Timer();
        initTimerTask();
        timer.schedule(timerTask, 0, 1000);


    }

    /**
     * The null check makes a repeat call, or a call before startCallTimer, do nothing. A cancelled
     * Timer cannot be reused, so startCallTimer always builds a new one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
