/*
 * Runs one video call screen. It fetches a room id and ICE servers from the API, gets camera and
 * microphone permission, builds WebRTC capture and a peer connection, and trades offers, answers
 * and ICE candidates through a SignalingClient whose callbacks land in this activity. While no
 * peer has joined, a 25–35 second countdown runs and hangs up at zero. Once remote SDP arrives or
 * the peer reports its media, the waiting overlay hides, an audio manager starts and a per-second
 * duration timer runs. The disconnect button, back, report, remote hangup and ICE disconnect all
 * leave through exitWithAd, which may show an interstitial before hangUp tears everything down
 * once and finishes.
 */
package com.solveno.videoapp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solveno.livevideocall.livevideochat.livetalk.R;
import com.solveno.videoapp.e.CallAudioManager;
import com.solveno.videoapp.e.PeerObserverAdapter;
import com.solveno.videoapp.e.SdpObserverAdapter;
import com.solveno.videoapp.e.SignalingClient;
import com.solveno.videoapp.f.ApiClient;
import com.solveno.videoapp.f.ApiService;
import com.solveno.videoapp.retromodel.StunServerModel;
import com.solveno.videoapp.retromodel.VideoCallUserModel;
import com.solveno.videoapp.utils.Constants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.greedygame.core.adview.GGAdview;

import e.d.a.a.a.c.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Handles clicks on the call controls and receives every signaling callback; callbacks can come
 * from a non-UI thread, so work that touches views or WebRTC setup is posted with runOnUiThread.
 */
public class CallActivity extends BaseActivity implements View.OnClickListener, SignalingClient.SignalingListener {

    /**
     * Created in onCreate and used by everything after it. Its roomId, isInitiator, isStarted and
     * isChannelReady fields drive the offer/answer decision in createOfferIfReady.
     */
    SignalingClient signaling;
    /**
     * Stays null until startLocalMedia runs, and stays null there too when no camera can be
     * opened; the camera switch and both teardown methods check for null.
     */
    VideoCapturer    videoCapturer;
    VideoSource      videoSource;
    VideoTrack       localVideoTrack;
    AudioSource      audioSource;
    AudioTrack       audioTrack;
    /**
     * Created by initRenderers and shared by both renderers, the encoder and decoder factories and
     * the capture thread, so hangUp releases it last.
     */
    EglBase          eglBase;
    SurfaceTextureHelper surfaceTextureHelper;
    private CallAudioManager audioManager;


    SurfaceViewRenderer localRenderer;
    SurfaceViewRenderer remoteRenderer;

    // UI Elements
    RelativeLayout progressCenterLayout;
    ProgressBar progressBar;
    TextView opponentNameText;
    TextView callDurationText;

    TextView firstLetterText;

    RelativeLayout bottomContainer;
    RelativeLayout topContainer;

    ImageView disconnectButton;
    ImageView micButton;
    ImageView cameraSwitchButton;
    ImageView likeButton;

    /**
     * Starts true to match the top and bottom bars, which are visible on entry; toggleControls
     * flips it and sets both bars from it.
     */
    private boolean controlsVisible = true;


    RecyclerView emojiRecyclerView;
    /**
     * Mirrors whether audioTrack is enabled and which mic icon is shown; only the mic button
     * changes it.
     */
    boolean micOn = true;

    RelativeLayout waitingMessageLayout;
    LinearLayout nativeAdContainer;


    final int defaultIndex = 1;

    // Call State
    final Handler callTimerHandler = new Handler();
    /**
     * Incremented only on the main thread by the call timer task; startCallSession resets it to
     * zero.
     */
    long elapsedSeconds = 0;

    Timer callTimer;
    TimerTask callDurationTask;

    /**
     * Shown by hangUp unless the user pressed disconnect; the report flow replaces it before
     * leaving.
     */
    private String toastMessage = "User disconnect your call";

    TextView waitingCounterText;
    /**
     * Set by startWaitingCountdown and lowered by one each tick; the tick that finds it at zero
     * hangs up.
     */
    long remainingSeconds;
    final Handler waitingHandler = new Handler();
    Timer waitingTimer;
    TimerTask waitingTask;


    /**
     * Set at the end of startLocalMedia; until then createOfferIfReady returns without creating a
     * connection.
     */
    boolean localMediaReady = false;
    /**
     * Set only by the disconnect button. It hides the toast in hangUp and makes onDestroy skip its
     * own hangUp call.
     */
    boolean userDisconnected = false;
    /**
     * Makes hangUp run its teardown at most once, whichever of the many exit paths reaches it
     * first.
     */
    boolean hungUp = false;


    PeerConnection peerConnection;
    MediaConstraints videoConstraints;
    MediaConstraints audioConstraints;
    MediaConstraints sdpConstraints;



    /**
     * Starts true because createCameraCapturer tries front cameras first; each switch flips it and
     * sends it to the peer.
     */
    boolean useFrontCamera = true;


    /**
     * Static, so it outlives this activity. fetchCallUserData appends the API's servers to it,
     * startLocalMedia adds fallback servers only when it is empty, and createPeerConnection reads
     * it as it stands at that moment.
     */
    public static List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();


    PeerConnectionFactory peerConnectionFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        setContentView(R.layout.videocall_activity);

        // Views must be found before listeners, the progress view and the waiting overlay use
        // them.
        findViews();
        setClickListeners();
        showProgressCenter();


        // Created before the waiting countdown starts, because a countdown that reaches zero calls
        // hangUp, which calls signaling.disconnect.
        signaling = new SignalingClient();

        showWaitingMessage();

        hUpdateNativeAd(nativeAdContainer, this);
        // Starts the asynchronous chain: API response, then the permission check, then
        // startLocalMedia.
        fetchCallUserData();

        GGAdview newsAdView = findViewById(R.id.ggNativeAdView);

        // These ad view callbacks only write to the log; none of them affects the call.
        newsAdView.v(new com.greedygame.core.adview.a.a() {
            @Override
            public void a(com.greedygame.core.adview.modals.AdRequestError error) {

                Log.d("GGADS", "Ad Load Failed " + error);

            }

            @Override
            public void b() {
                Log.d("GGADS", "Uii Opened");

            }

            @Override
            public void c() {
                Log.d("GGADS", "Ad Loaded");

            }

            @Override
            public void d() {
                Log.d("GGADS", "Ad Ready for refresh");

            }

            @Override
            public void e() {
                Log.d("GGADS", "Uii closed");

            }
        });

        // Interstitials are only loaded with network and ads enabled, matching the same check in
        // exitWithAd.
        if (Constants.isNetworkAvailable(this) && Constants.showAds) {

                // Given the second test, the first is always true, so this runs when ADS_TYPE is
                // "facebook".
                if (!Constants.ADS_TYPE.equals("admob") && Constants.ADS_TYPE.equals("facebook")) {

                    try {
                        loadFacebookInterstitial();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                try {
                    // The AdMob interstitial is loaded for every ad type, which lets exitWithAd
                    // fall back to it when the Facebook one has not loaded.
                    loadAdMobInterstitial();

                } catch (Exception e) {
                    e.printStackTrace();
                }



        }





        // Reporting leaves the call after a confirmation; userDisconnected stays false, so hangUp
        // shows the report message as its toast.
        findViewById(R.id.report_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CallActivity.this);
                builder.setMessage("Are you Sure want to report this user?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        toastMessage = "You Report User Successfully";
                        exitWithAd();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        Toast.makeText(getApplicationContext(), "No", Toast.LENGTH_SHORT).show();

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.setTitle("Report");
                dialog.show();

            }
        });

    }


    @Override
    public void onDestroy() {

        // Clears the process-wide default uncaught exception handler before teardown.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // After the disconnect button, exitWithAd has already hung up or will on ad close, so this
        // call is skipped; otherwise the hungUp guard makes a repeat call return at once.
        if (!userDisconnected) {
            hangUp();
        }


        if (adView != null) {
            adView.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }


    @Override
    public void onPause() {

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }


    @Override
    public void onResume() {

        super.onResume();

        if (adView != null) {
            adView.resume();
        }

    }


    @Override
    public void onBackPressed() {

        // Back leaves through the same path as a remote hangup, so an interstitial may show and
        // the default toast appears.
        exitWithAd();

    }


    @Override
    public void onClick(View v) {

        // One listener serves the two video surfaces and the four buttons registered in
        // setClickListeners; the report button has its own listener.
        switch (v.getId()) {

            // A tap on either video surface shows or hides both control bars.
            case R.id.remote_gl_surface_view:
            case R.id.local_gl_surface_view:
                toggleControls();
                break;

            case R.id.imgDisconnectCall:

                // Set before leaving so hangUp shows no toast and onDestroy does not hang up a
                // second time.
                userDisconnected = true;

                exitWithAd();

                break;

            case R.id.imgMic:

                // Before startLocalMedia creates the audio track, presses do nothing and micOn
                // keeps its value.
                if (audioTrack != null) {

                    if (micOn) {
                        micOn = false;
                        micButton.setImageResource(R.drawable.ic_mic_off_icon);
                        audioTrack.setEnabled(false);
                    } else {
                        micOn = true;
                        micButton.setImageResource(R.drawable.ic_mic_on_icon);
                        audioTrack.setEnabled(true);
                    }
                }


                break;


            case R.id.imgCameraSwitch:

                // Like the mic, presses before startLocalMedia has a camera do nothing.
                if (videoCapturer == null) break;
                useFrontCamera = (!useFrontCamera);

                // Only the front camera preview is mirrored. The new flag is also sent to the
                // peer, whose onCameraFlag mirrors its remote view to match, and
                // switchCamera(null) moves the capturer to the next camera without a completion
                // callback.
                localRenderer.setMirror(useFrontCamera);

                signaling.sendCameraFlag(useFrontCamera);

                ((CameraVideoCapturer) videoCapturer).switchCamera(null);


                break;


            case R.id.imgLike:

                // Shows or hides the emoji row on each press of the like button.
                if (emojiRecyclerView.getVisibility() == View.VISIBLE)
                    emojiRecyclerView.setVisibility(View.GONE);
                else
                    emojiRecyclerView.setVisibility(View.VISIBLE);


                break;
            default:
                break;

        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one fetchCallUserData uses, asking for camera then audio. Anything
        // other than both granted, including an empty result from a cancelled dialog, closes the
        // screen.
        if (requestCode == 1 && grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            startLocalMedia();
        } else {
            finish();
        }
    }



    private void findViews() {


        // The renderers are only found here; initRenderers gives them an EGL context later in
        // startLocalMedia.
        remoteRenderer = findViewById(R.id.remote_gl_surface_view);
        localRenderer = findViewById(R.id.local_gl_surface_view);
        progressCenterLayout = findViewById(R.id.relProgressCenter);
        progressBar = findViewById(R.id.videoCallProgress);

        a progressIndeterminateDrawable = new a();
        progressBar.setIndeterminateDrawable(progressIndeterminateDrawable);

        opponentNameText = findViewById(R.id.txtNameOfOpponent);
        opponentNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        callDurationText = findViewById(R.id.txtCallDuration);

        firstLetterText = findViewById(R.id.txtNameFirstLetter);

        bottomContainer = findViewById(R.id.relBottomContainer);
        topContainer = findViewById(R.id.relTopContainer);

        disconnectButton = findViewById(R.id.imgDisconnectCall);
        micButton = findViewById(R.id.imgMic);
        cameraSwitchButton = findViewById(R.id.imgCameraSwitch);

        likeButton = findViewById(R.id.imgLike);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.z2(true);

        emojiRecyclerView = findViewById(R.id.recylerViewSelectEmoji);
        // Horizontal with reverseLayout true, so the emoji list lays out from the end side.
        emojiRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));

        waitingMessageLayout = findViewById(R.id.relWaitingMessage);
        nativeAdContainer = findViewById(R.id.linearAdsNative);

        waitingCounterText = findViewById(R.id.txtWaitingTimeCounter);

    }


    /**
     * onClick tells these views apart by id.
     */
    private void setClickListeners() {

        remoteRenderer.setOnClickListener(this);
        localRenderer.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);

    }


    /**
     * Called from the API callback or the permission result once both permissions are held.
     * Renderers come first because their EGL context is needed by the codec factories and the
     * capture thread created below.
     */
    public void startLocalMedia() {


        initRenderers();

        // Fallback servers are used only when the API gave none and the static list is still
        // empty.
        if (iceServers == null || iceServers.size() == 0) {
            iceServers = new ArrayList<>();
            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
            iceServers.add(iceServer);

            iceServer = PeerConnection.IceServer.builder("turn:numb.viagenie.ca").setUsername("turn-user@mail.example").setPassword("YOUR_TURN_PASSWORD").createIceServer();
            iceServers.add(iceServer);

        }

        // Signaling connects before media exists. An early onPeerReady then finds localMediaReady
        // false and returns, which is why the initiator calls onPeerReady again at the end of this
        // method.
        signaling.connect(this);

        PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions.builder(this).setFieldTrials("WebRTC-IntelVP8/Enabled/").setEnableInternalTracer(true).createInitializationOptions();

        // Process-wide WebRTC initialization, which must run before the factory builder below.
        PeerConnectionFactory.initialize(initializationOptions);


        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // The two flags turn on the Intel VP8 encoder and H.264 high profile in the default
        // encoder factory.
        DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true);
        DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());


        // Custom audio device module; see createAudioDeviceModule2 for its settings.
        AudioDeviceModule adm = createAudioDeviceModule2();

        peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setAudioDeviceModule(adm).setVideoEncoderFactory(encoderFactory).setVideoDecoderFactory(decoderFactory).createPeerConnectionFactory();



        // Front camera preferred, back camera otherwise. Null when the device has no usable
        // camera, in which case no capture is set up or started and the call has no video.
        videoCapturer = createCameraCapturer(new Camera1Enumerator(false));


        audioConstraints = new MediaConstraints();
        videoConstraints = new MediaConstraints();

        if (videoCapturer != null) {

            // Capture frames go through a dedicated thread that shares the renderers' EGL context.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());

            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());

            // The capturer must be initialized with the helper and the source's observer before
            // startCapture.
            videoCapturer.initialize(surfaceTextureHelper, this, videoSource.getCapturerObserver());

        }

        // Without a camera there is no source, so no local video track and nothing is sent but
        // audio.
        localVideoTrack = videoSource == null ? null : peerConnectionFactory.createVideoTrack("100", videoSource);

        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);

        audioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);


        if (videoCapturer != null) {
            // Requests capture at width 1024, height 720 and 30 frames per second.
            videoCapturer.startCapture(1024, 720, 30);
        }

        if (localVideoTrack != null) {
            localVideoTrack.addSink(localRenderer);
        }

        // Both views start mirrored to match the front camera default; switches and the peer's
        // camera flag change this later.
        localRenderer.setMirror(true);
        remoteRenderer.setMirror(true);

        // From here createOfferIfReady can proceed, once signaling also reports the channel ready.
        localMediaReady = true;

        // The initiator retries the offer now that media exists; the other side waits for an offer
        // in handleRemoteOffer.
        if (signaling.isInitiator) {
            onPeerReady();
        }

    }


    /**
     * Can run more than once, from onUserMediaReady and from onRemoteSdp. The old timer is
     * cancelled so the duration restarts from zero and two timers never tick together; the old
     * audio manager is stopped before the new one starts.
     */
    public void startCallSession() {

        // This can be reached from signaling callbacks off the main thread, so view changes are
        // posted.
        runOnUiThread(() -> hideWaitingMessage());

        runOnUiThread(() -> hideProgressCenter());

        if (audioManager != null) {
            audioManager.stop();
        }
        audioManager = CallAudioManager.create(getApplicationContext());

        Log.d("videoapp", "Starting the audio manager...");
        // Device changes are forwarded to onAudioDeviceChanged, whose body is empty.
        audioManager.start(new CallAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(CallAudioManager.AudioDevice selectedAudioDevice, Set<CallAudioManager.AudioDevice> availableAudioDevices) {
                CallActivity.this.onAudioDeviceChanged(selectedAudioDevice, availableAudioDevices);
            }
        });

        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }

        if (callDurationTask != null) {
            callDurationTask.cancel();
            callDurationTask = null;
        }

        elapsedSeconds = 0;
        callTimer = new Timer();
        createCallTimerTask();

        // Delay 0 makes the first tick run at once: elapsedSeconds goes 0 to 1 and the label shows
        // 00:00:01, then one more each second.
        callTimer.schedule(callDurationTask, 0, 1000);
    }


    /**
     * Cancels any running countdown first so only one timer ever lowers remainingSeconds.
     */
    public void startWaitingCountdown() {

        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer = null;
        }

        if (waitingTask != null) {
            waitingTask.cancel();
            waitingTask = null;
        }

        // The wait length is drawn from Constants.randomBetween(25, 35). With 30, the first tick
        // at delay 0 shows 29, the thirtieth shows 00, and the next tick calls hangUp.
        remainingSeconds = Constants.randomBetween(25, 35);
        waitingTimer = new Timer();
        createWaitingTask();

        waitingTimer.schedule(waitingTask, 0, 1000);

    }

    void showProgressCenter() {

        progressCenterLayout.setVisibility(View.VISIBLE);

    }


    void hideProgressCenter() {

        progressCenterLayout.setVisibility(View.GONE);

    }


    /**
     * Showing the overlay always restarts the countdown, and hiding it always stops it.
     */
    void showWaitingMessage() {

        waitingMessageLayout.setVisibility(View.VISIBLE);
        startWaitingCountdown();

    }


    void hideWaitingMessage() {

        waitingMessageLayout.setVisibility(View.GONE);
        stopWaitingCountdown();

    }


    public void showEmoji(String emojiName, int count) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                }

            }
        });


    }


    private void onAudioDeviceChanged(
            CallAudioManager.AudioDevice audioDevice, Set<CallAudioManager.AudioDevice> availableAudioDevices) {
    }


    /**
     * Two passes over the same names: any front camera first, then any other. A name whose
     * createCapturer returns null is skipped; if none works the result is null. With one back and
     * one front camera, the first pass returns the front one wherever it sits in the list.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();


        Logging.d("videoapp", "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {

            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d("videoapp", "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }

        }



        for (String deviceName : deviceNames) {

            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }

        }



        return null;

    }

    /**
     * Called once per signaling session from createOfferIfReady, on the main thread.
     */
    private void createPeerConnection() {

        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        // No TCP candidates are gathered, and all media and RTCP share one bundled transport.
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        // Gathering continues after the first round, so new candidates keep reaching
        // onIceCandidate and the peer.
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Use ECDSA encryption.
        configuration.keyType = PeerConnection.KeyType.ECDSA;



        // The observer is called on a WebRTC thread, so exits and view work are posted to the UI
        // thread.
        peerConnection = peerConnectionFactory.createPeerConnection(configuration, new PeerObserverAdapter("localPeerCreation") {
            @Override
            public void onAddStream(MediaStream mediaStream) {
                super.onAddStream(mediaStream);
                onRemoteStream(mediaStream);
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);

                sendIceCandidate(iceCandidate);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {

                super.onIceConnectionChange(newState);

                // Only the DISCONNECTED state leaves the call here; other states just reach the
                // adapter.
                if (newState != null && newState.toString().equals("DISCONNECTED")) {
                    runOnUiThread(() -> exitWithAd());
                }
            }

        });

        // Tracks are added right after creation, before any offer or answer is made, so the SDP
        // includes them.
        addLocalStream();

    }

    /**
     * Runs on the UI thread. For the side that did not start the room, the first offer triggers
     * onPeerReady, and since runOnUiThread runs at once on the UI thread, createOfferIfReady
     * builds the connection before the checks below.
     */
    private void handleRemoteOffer(JSONObject offer) {

        if (!signaling.isInitiator && !signaling.isStarted) {
            onPeerReady();
        }

        try {

            // If media or the channel was not ready, no connection exists and the offer is not
            // applied.
            if (peerConnection != null) {
                peerConnection.setRemoteDescription(new SdpObserverAdapter("localSetRemote"), new SessionDescription(SessionDescription.Type.OFFER, offer.getString("sdp")));
                createAnswer();
                // Once the remote side is known, the local preview shrinks to a corner window.
                postLocalViewLayout(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Audio is always added; video only when a camera was found.
     */
    private void addLocalStream() {

        MediaStream mediaStream = peerConnectionFactory.createLocalMediaStream("102");

        mediaStream.addTrack(audioTrack);
        if (localVideoTrack != null) {
            mediaStream.addTrack(localVideoTrack);
        }

        peerConnection.addStream(mediaStream);
    }


    /**
     * The answer is set as local description and sent to the peer only after creation succeeds.
     */
    private void createAnswer() {

        peerConnection.createAnswer(new SdpObserverAdapter("localCreateAns") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {

                super.onCreateSuccess(sessionDescription);

                // The call may have been hung up between creating the answer and this callback.
                if (peerConnection != null) {

                    Log.e("testing", "doAnswer : onCreateSuccess " + sessionDescription);
                    peerConnection.setLocalDescription(new SdpObserverAdapter("localSetLocal"), sessionDescription);

                    signaling.sendSessionDescription(sessionDescription);
                }
            }
        }, new MediaConstraints());
    }


    /**
     * Runs on the UI thread. It returns while a session is already started or local media is not
     * ready, and does nothing until signaling reports the channel ready. Setting isStarted makes
     * it build one connection per session; only the initiator then offers.
     */
    private void createOfferIfReady() {
        if (signaling.isStarted || !localMediaReady) {
            return;
        }

        if (signaling.isChannelReady) {

            createPeerConnection();
            signaling.isStarted = true;

            if (signaling.isInitiator) {
                createOffer();
            }
        }
    }


    private void createOffer() {

        // Asks to receive both audio and video even when this side has no camera to send.
        sdpConstraints = new MediaConstraints();

        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));



        peerConnection.createOffer(new SdpObserverAdapter("localCreateOffer") {

            @Override
            public void onCreateSuccess(SessionDescription offer) {

                super.onCreateSuccess(offer);

                // The call may have been hung up between creating the offer and this callback.
                if (peerConnection != null) {

                    peerConnection.setLocalDescription(new SdpObserverAdapter("localSetLocalDesc"), offer);

                    signaling.sendSessionDescription(offer);
                }
            }
        }, sdpConstraints);
    }

    /**
     * Tells the peer through signaling that media is ready, then starts the session UI, audio and
     * duration timer.
     */
    @Override
    public void onUserMediaReady() {

        signaling.sendMessage("got user media");

        startCallSession();

    }

    @Override
    public void onLocalMediaStarted() {
        // Sends the same message as onUserMediaReady without starting the session.
        signaling.sendMessage("got user media");
    }

    @Override
    public void onPeerReady() {
        runOnUiThread(() -> createOfferIfReady());
    }


    @Override
    public void onRemoteSdp(JSONObject remoteSdp) {

        try {

            // The type is lower-cased for fromCanonicalForm: "ANSWER" becomes "answer" and maps to
            // Type.ANSWER.
            peerConnection.setRemoteDescription(new SdpObserverAdapter("localSetRemote"), new SessionDescription(SessionDescription.Type.fromCanonicalForm(remoteSdp.getString("type").toLowerCase()), remoteSdp.getString("sdp")));


            postLocalViewLayout(true);
            // Each remote description restarts the session, so the duration counts from zero
            // again.
            startCallSession();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void onRemoteStream(MediaStream mediaStream) {

        // Only the first video track of the remote stream is shown.
        VideoTrack videoTrack = mediaStream.videoTracks.get(0);

        runOnUiThread(() -> attachRemoteTrack(videoTrack));


    }

    /**
     * Called from WebRTC and signaling callbacks, so the layout change is posted to the UI thread.
     */
    private void postLocalViewLayout(boolean toMini) {

        runOnUiThread(() -> updateLocalViewLayout(toMini));

    }

    @Override
    public void onRemoteOffer(JSONObject offer) {

        // Posted so the offer is handled on the same thread that sets localMediaReady and builds
        // the connection.
        runOnUiThread(() -> handleRemoteOffer(offer));
    }

    @Override
    public void onRemoteHangup(String msg) {

        // A remote hangup shows the default toast, since userDisconnected stays false.
        runOnUiThread(() -> exitWithAd());
    }

    @Override
    public void onMessageReceived(JSONObject message) {

    }

    /**
     * The flag is the peer's front-camera state from sendCameraFlag; the remote view is mirrored
     * only while the peer uses its front camera. A missing key is logged and the mirror stays as
     * it was.
     */
    @Override
    public void onCameraFlag(JSONObject message) {

        if (message != null) {

            try {
                boolean flag = message.getBoolean("cameraFlag");
                remoteRenderer.setMirror(flag);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    public void onEmojiReceived(JSONObject emojiObject) {


        if (emojiObject != null) {

            try {


                // Needs the keys emoji_name and emoji_count; a missing one is logged and nothing
                // is shown.
                showEmoji(emojiObject.getString("emoji_name"), emojiObject.getInt("emoji_count"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Each message carries both the peer's profile fields and one ICE candidate.
     */
    @Override
    public void onCandidateReceived(JSONObject j) {

        try {

            if (j != null) {

                // Profile fields update views, so that part is posted; a missing profile key is
                // logged there and does not stop the candidate below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String name = j.getString("nikename");
                            // Stores the peer's device id in shared Constants for use elsewhere.
                            Constants.remoteDeviceId = j.getString("device_id");
                            // The badge shows the first character upper-cased: a name "sam" gives
                            // "S". An empty name leaves the badge unchanged.
                            if (name != null && !name.equals("")) {
                                char chr = name.charAt(0);
                                firstLetterText.setText(String.valueOf(chr).toUpperCase());
                            }
                            opponentNameText.setText(name);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Candidates that arrive before the connection exists are not added. The keys map to
            // sdpMid, sdpMLineIndex and the candidate line.
            if (peerConnection != null) {

                peerConnection.addIceCandidate(new IceCandidate(j.getString("id"), j.getInt("label"), j.getString("candidate")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The TimerTask runs on the Timer's own thread and only posts, so the counter and label change
     * on the main thread.
     */
    public void createCallTimerTask() {

        callDurationTask = new TimerTask() {
            @Override
            public void run() {
                callTimerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        elapsedSeconds += 1;
                        callDurationText.setText(formatDuration(elapsedSeconds));
                    }
                });
            }
        };
    }

    /**
     * Nulls both fields, so repeated calls after the first do nothing.
     */
    public void stopCallTimer() {
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        if (callDurationTask != null) {
            callDurationTask.cancel();
            callDurationTask = null;
        }
    }

    /**
     * Same pattern as the call timer. Each tick lowers the count or, at zero, hangs up; the label
     * is then written with two digits, so 7 shows as "07".
     */
    public void createWaitingTask() {

        waitingTask = new TimerTask() {
            @Override
            public void run() {
                waitingHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (remainingSeconds != 0) {
                            remainingSeconds--;
                        } else {
                            hangUp();
                        }

                        waitingCounterText.setText(String.format("%02d", remainingSeconds));
                    }
                });
            }
        };
    }

    public void stopWaitingCountdown() {
        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer = null;
        }

        if (waitingTask != null) {
            waitingTask.cancel();
            waitingTask = null;
        }
    }

    /**
     * Only loads the ad; exitWithAd shows it once isLoaded reports true.
     */
    void loadAdMobInterstitial() {

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(Constants.INTERSTITIAL_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);

    }


    InterstitialAd interstitialAd;

    void loadFacebookInterstitial() {

        interstitialAd = new InterstitialAd(this, Constants.facebookInterstitialId);
        // The listener goes with the load, as the SDK takes it; it then hears the dismissal.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the Facebook interstitial ends the call and the screen.
                hangUp();
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());

    }


    /**
     * Rounds dp times density: at density 2.0, 150 dp is 300 px and 100 dp is 200 px.
     */
    public int dpToPx(final int dp) {

        return Math.round(dp * getResources().getDisplayMetrics().density);

    }


    /**
     * The parent of the local renderer must be a FrameLayout for this cast. Mini mode keeps the
     * current params with a 100 by 150 dp window at the end side, and margins here are in pixels;
     * otherwise the view fills the parent.
     */
    private void updateLocalViewLayout(boolean toMini) {

        if (localRenderer != null) {
            FrameLayout.LayoutParams params;


            if (toMini) {

                params = (FrameLayout.LayoutParams) localRenderer.getLayoutParams();
                params.height = dpToPx(150);
                params.width = dpToPx(100);
                params.setMargins(10, 10, 10, 10);
                params.gravity = Gravity.END;

            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            localRenderer.setLayoutParams(params);

        }
    }

    /**
     * With ads enabled, media is stopped first so nothing runs behind the ad, and hangUp with
     * finish follows when the ad closes. Without a loaded ad, or with ads off, the call ends at
     * once.
     */
    private void exitWithAd() {

        if (Constants.isNetworkAvailable(this) && Constants.showAds) {
            releaseAll();

                // The close listener is what later hangs up and finishes after the AdMob ad.
                if (Constants.ADS_TYPE.equals("admob") && adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {

                            super.onAdClosed();

                            hangUp();
                            finish();

                        }


                    });
                } else if (Constants.ADS_TYPE.equals("facebook") && interstitialAd != null && interstitialAd.isAdLoaded()) {

                    // A non-cancelable "Showing Ads.." dialog is shown for 1.5 seconds before the
                    // Facebook ad; its dismissal is handled by the listener set when it was
                    // loaded.
                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("Showing Ads..");
                    dialog.setCancelable(false);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            interstitialAd.show();

                        }
                    }, 1500);

                } else if (Constants.ADS_TYPE.equals("facebook") && adMobInterstitial != null && adMobInterstitial.isLoaded()) {

                    adMobInterstitial.show();
                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {

                            super.onAdClosed();

                            hangUp();
                            finish();

                        }


                    });

                } else {

                    hangUp();
                    finish();

                }

        } else {

            hangUp();
            finish();

        }
    }


    /**
     * Retrofit delivers the Android callback on the main thread, so startLocalMedia runs there. A
     * null body or a failure starts nothing, and the countdown eventually hangs up.
     */
    void fetchCallUserData() {

        ApiService service = ApiClient.getClient().create(ApiService.class);

        service.getVideoCallUser(Constants.getApiKey(), Constants.getDeviceId(this)).enqueue(new Callback<VideoCallUserModel>() {
            @Override
            public void onResponse(Call<VideoCallUserModel> call, Response<VideoCallUserModel> response) {

                VideoCallUserModel videoCallUserModel = response.body();

                if (videoCallUserModel != null) {

                    videoCallUserModel.getUser_id();
                    // The room id is set here, before startLocalMedia connects signaling.
                    signaling.roomId = videoCallUserModel.getRoom_id();

                    ArrayList<StunServerModel> iceArray = videoCallUserModel.getStun_server();

                    if (iceArray != null && iceArray.size() > 0) {

                        for (int i = 0; i < iceArray.size(); i++) {

                            StunServerModel stunServerModel = iceArray.get(i);

                            // Each entry's url, unm and psw become one ICE server, appended to the
                            // static list.
                            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(stunServerModel.getUrl()).setUsername(stunServerModel.getUnm()).setPassword(stunServerModel.getPsw()).createIceServer();
                            iceServers.add(iceServer);

                        }

                    }


                    // With both permissions held media starts now; otherwise request code 1 leads
                    // to onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(CallActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CallActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        startLocalMedia();
                    } else {
                        ActivityCompat.requestPermissions(CallActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);

                    }


                }
            }

            @Override
            public void onFailure(Call<VideoCallUserModel> call, Throwable t) {

            }
        });


    }


    /**
     * Runs on the UI thread; any exception from addSink is logged so a late remote stream cannot
     * crash the screen.
     */
    private void attachRemoteTrack(VideoTrack track) {

        try {
            track.addSink(remoteRenderer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    AdView adView;
    /**
     * Created by loadAdMobInterstitial and shown by exitWithAd.
     */
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Traced with 75: seconds is 15, minutes is 1, hours is 1 and days is 0, giving "00:01:15".
     * With 3725: seconds 5, minutes 62, hours 2, days 1, giving "01:02:05".
     */
    public String formatDuration(long totalSecs) {

        int seconds = (int) totalSecs % 60;
        long minutes = (totalSecs - seconds) / 60;
        long hours = minutes % 60;
        long days = (minutes - hours) / 60;

        return String.format("%02d", days) + ":" + String.format("%02d", hours) + ":" + String.format("%02d", seconds);
    }


    private void initRenderers() {

        // Each call makes a new EGL context, shared by both renderers and later by capture and the
        // codecs.
        eglBase = EglBase.create();

        localRenderer.init(eglBase.getEglBaseContext(), null);
        // The local preview fits the whole frame, while the remote view fills the screen and
        // crops.
        localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        remoteRenderer.init(eglBase.getEglBaseContext(), null);
        remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        // Puts the local surface above the remote one so the corner preview stays visible.
        localRenderer.setZOrderMediaOverlay(true);
        localRenderer.setEnableHardwareScaler(true);
        localRenderer.setEnableHardwareScaler(false);

    }


    private void toggleControls() {

        // Both bars take the same visibility from the flipped flag.
        controlsVisible = !controlsVisible;


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int visibility;
        if (controlsVisible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        topContainer.setVisibility(visibility);
        bottomContainer.setVisibility(visibility);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * Stops capture, audio, timers, signaling and the connection without disposing media objects,
     * so an ad can show first. All steps share one try, so an exception skips the rest, and the
     * nulled fields make hangUp skip them later.
     */
    private void releaseAll() {

        try {

            stopCallTimer();
            stopWaitingCountdown();

            if (peerConnection != null) {
                peerConnection.close();
                peerConnection = null;
            }
            signaling.disconnect();
            if (localRenderer != null) {
                localRenderer.release();
                localRenderer = null;
            }

            if (remoteRenderer != null) {
                remoteRenderer.release();
                remoteRenderer = null;
            }


            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }

            if (audioManager != null) {
                audioManager.stop();
                audioManager = null;
            }

            PeerConnectionFactory.stopInternalTracingCapture();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCallClosed() {

    }


    /**
     * Same release steps as releaseAll, then the media objects are disposed, then the toast and
     * finish(). finish() sits in finally so the screen closes even when a release step throws.
     */
    private void hangUp() {
        // finish() brings onDestroy, which hangs up again: once is enough (and one toast).
        if (hungUp) {
            return;
        }
        // Set before any teardown so calls that come back through finish and onDestroy return at
        // once.
        hungUp = true;

        try {

            stopCallTimer();
            stopWaitingCountdown();

            if (peerConnection != null) {
                peerConnection.close();
                peerConnection = null;
            }
            signaling.disconnect();
            if (localRenderer != null) {
                localRenderer.release();
                localRenderer = null;
            }

            if (remoteRenderer != null) {
                remoteRenderer.release();
                remoteRenderer = null;
            }


            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }

            if (audioManager != null) {
                audioManager.stop();
                audioManager = null;
            }

            PeerConnectionFactory.stopInternalTracingCapture();

            // The call is over: its capturer, capture thread, sources, factory and EGL context go.
            if (videoCapturer != null) {
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
            }
            if (videoSource != null) {
                videoSource.dispose();
            }
            if (audioSource != null) {
                audioSource.dispose();
            }
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
            }
            if (eglBase != null) {
                eglBase.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // No toast after the user's own disconnect; otherwise the default or report message
            // appears.
            if (!userDisconnected) {
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            }

            finish();
        }

    }


    /**
     * Record and playback errors reach these callbacks, whose bodies are empty.
     */
    AudioDeviceModule createAudioDeviceModule2() {
        final JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
            }

            @Override
            public void onWebRtcAudioRecordStartError(
                    JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
            }
        };

        final JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
            }

            @Override
            public void onWebRtcAudioTrackStartError(
                    JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
            }
        };

        // Hardware echo cancellation and noise suppression are turned off, so WebRTC's own audio
        // processing handles them.
        return JavaAudioDeviceModule
                .builder(CallActivity.this)
                .setUseHardwareAcousticEchoCanceler(false)
                .setUseHardwareNoiseSuppressor(false)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule();

    }


    /**
     * Called from the peer connection observer for each gathered candidate and passed straight to
     * signaling.
     */
    public void sendIceCandidate(IceCandidate iceCandidate) {

        signaling.sendIceCandidate(iceCandidate);

    }


}
