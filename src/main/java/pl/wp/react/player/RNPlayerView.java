/*
 * Exposes the player view to React Native as a native UI component and forwards player events to
 * JavaScript. The serviceName, rekid and videoId props configure a shared builder. Once all three
 * have values, a player is built, initialized with the video id and attached to the view. Its clip
 * resources are then emitted to JavaScript and enable the control props such as isPlaying,
 * onSeekTo and isFullscreen. Player callbacks are turned into onMediaTimeChanged,
 * onPlayerStateChanged and onClipResourcesReceived device events. Player, subscription and prop
 * state all live in fields of this manager instance.
 */
package pl.wp.react.player;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import pl.wp.player.PlayerEvent;
import pl.wp.player.PlayerEventsCallback;
import pl.wp.player.WPPlayer;
import pl.wp.player.WPPlayerBuilder;
import pl.wp.player.model.Clip;
import pl.wp.player.model.ClipResources;
import pl.wp.player.model.MainClip;
import pl.wp.player.view.WPPlayerView;
import pl.wp.player.view.controlpanel.ClipLayoutInitData;

public class RNPlayerView extends SimpleViewManager<WPPlayerView> implements PlayerEventsCallback {
    private static final String MODULE_NAME = "RNPlayerView";
    /**
     * Becomes true when clip resources arrive, and is cleared when a view is created or dropped.
     * Every control prop checks it. A rebuild caused by a prop change does not clear it, so
     * controls can reach a new player before that player's resources arrive.
     */
    private boolean isPlayerInitialized = false;
    /**
     * One builder is reused across rebuilds, so settings made earlier, such as the service name
     * and the rekid override, carry over into every later build.
     */
    private WPPlayerBuilder builder = WPPlayerBuilder.builder();
    private WPPlayer player;
    private Disposable clipResourcesSubscription;
    /**
     * Empty strings mean the prop has not arrived yet.
     */
    private String videoId = "";
    private String serviceName = "";
    private String rekid = "";
    private ReactApplicationContext reactApplicationContext;
    private ReactContext reactContext;

    public RNPlayerView(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public WPPlayerView createViewInstance(ThemedReactContext context) {
        // A new view has no player yet; the player is only built later, from props.
        isPlayerInitialized = false;
        WPPlayerView wpPlayerView = new WPPlayerView(context);
        // The native control panel is hidden, and playback is driven through props such as
        // isPlaying instead.
        wpPlayerView.getControlPanelLayer().setVisibility(View.GONE);
        return wpPlayerView;
    }

    @ReactProp(name = "width")
    public void setWidth(WPPlayerView view, int width) {
        // The width and height values are ignored: both props set layout params that make the view
        // fill its parent.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    }

    @ReactProp(name = "height")
    public void setHeight(WPPlayerView view, int height) {
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @ReactProp(name = "serviceName")
    public void setServiceName(WPPlayerView view, String newServiceName) {
        // The service name goes both into the builder, for the next build, and into a field that
        // initializePlayer checks to see whether it has arrived.
        builder.setAdvertisementServiceName(newServiceName);
        serviceName = newServiceName;
        initializePlayer(view);
    }

    @ReactProp(name = "rekid")
    public void setRekid(WPPlayerView view, String newRekid) {
        // Registers the value as an override for the "rekid" query parameter on the builder.
        builder.overrideQueryParams("rekid", newRekid);
        rekid = newRekid;
        initializePlayer(view);
    }

    @ReactProp(name = "videoId")
    public void setVideoId(WPPlayerView view, String newVideoId) {
        videoId = newVideoId;
        initializePlayer(view);
    }

    private void initializePlayer(WPPlayerView view) {
        // Props can arrive in any order, so the player is built once all three are set. Every
        // later change of any of them releases the player and builds and initializes a new one.
        if (!serviceName.isEmpty() && !videoId.isEmpty() && !rekid.isEmpty()) {
            // Tears down the previous player, its callback and its subscription before a new
            // player takes the view.
            releasePlayer();
            // Auto-play is turned off, so JavaScript decides when to start playback through the
            // isPlaying prop.
            player = builder.disableAutoPlay().build();
            // The callback is added before initialization so that events raised while initializing
            // can reach onPlayerEvent.
            player.addPlayerEventCallback(this);
            player.initWithWpTvId(videoId, null);
            player.onViewCreated(view);

            // Resources are moved to the main thread and emitted to JavaScript before the control
            // props are enabled. Errors and completion are ignored.
            clipResourcesSubscription = player.getClipResourcesObs()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ClipResources>() {
                        @Override
                        public void onNext(@NonNull ClipResources clipResources) {
                            onClipResourceReceived(clipResources.getClipData(), clipResources.getCurrentClip());
                            isPlayerInitialized = true;
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The subscription is set in the same initializePlayer run as the player, so it is
            // present whenever player is non-null.
            clipResourcesSubscription.dispose();
            player.removePlayerEventCallback(this);
            // onDestroyView is called before onDestroy, and the field is then cleared so a later
            // release does nothing.
            player.onDestroyView();
            player.onDestroy();
            player = null;
        }
    }

    @Override
    public void onDropViewInstance(WPPlayerView view) {
        super.onDropViewInstance(view);
        // The stored prop values are kept, so later prop updates can build a player again once all
        // three are non-empty.
        isPlayerInitialized = false;
        releasePlayer();
    }

    @Override
    public void onPlayerEvent(PlayerEvent playerEvent) {
        // Heartbeat events and the start and finish of initialization stages all become
        // onMediaTimeChanged with the current times. Clip initialization finishing and playing
        // finishing become onPlayerStateChanged. Every other type is dropped.
        switch (playerEvent.getType()) {
            case PLAYING_FINISHED:
                onPlayingFinished();
                break;
            case PLAYING_HEART_BEAT:
                onMediaTimeChanged(playerEvent);
                break;
            case PLAYER_INITIALIZING_STARTED:
                onMediaTimeChanged(playerEvent);
                break;
            case CLIP_INITIALIZING_STARTED:
                onMediaTimeChanged(playerEvent);
                break;
            case CLIP_INITIALIZING_FINISHED:
                onClipInitializationFinished();
                break;
            case VIDEO_SOURCE_INITIALIZING_STARTED:
                onMediaTimeChanged(playerEvent);
                break;
            case VIDEO_SOURCE_INITIALIZING_FINISHED:
                onMediaTimeChanged(playerEvent);
                break;
            default:
                //ignore
                break;
        }
    }

    @ReactProp(name = "isPlaying")
    public void setIsPlaying(WPPlayerView view, boolean isPlaying) {
        // Before initialization the value is dropped and not replayed later, so a play request
        // sent too early is lost.
        if (isPlayerInitialized) {
            if (isPlaying)
                player.play();
            else
                player.pause();
        }
    }

    @ReactProp(name = "isFullscreen")
    public void setIsFullscreen(WPPlayerView view, boolean isFullscreen) {
        // The boolean is ignored: each call toggles full screen once, whatever the new value is.
        if (isPlayerInitialized)
            player.changeFullScreenState();
    }

    @ReactProp(name = "onAdSkipped")
    public void setOnAdSkipped(WPPlayerView view, boolean onAdSkipped) {
        // The boolean is ignored; each call forwards one skip to the player.
        if (isPlayerInitialized)
            player.onAdSkipped();
    }

    @ReactProp(name = "onClickThrough")
    public void setOnCLickThrough(WPPlayerView view, boolean onClickThrough) {
        // The boolean is ignored; each call forwards one click-through to the player.
        if (isPlayerInitialized)
            player.onClickThrough();
    }

    @ReactProp(name = "switchQuality")
    public void setSwitchQuality(WPPlayerView view, boolean switchQuality) {
        // The boolean is ignored; each call switches the quality once.
        if (isPlayerInitialized)
            player.onSwitchQuality();
    }

    @ReactProp(name = "onSeekTo")
    public void setOnSeekTo(WPPlayerView view, int onSeekTo) {
        // Negative positions are skipped, as are all values that arrive before initialization.
        if (isPlayerInitialized && onSeekTo >= 0)
            player.onVideoSeekTo(onSeekTo);
    }

    @ReactProp(name = "descriptionClick")
    public void onDescriptionClick(WPPlayerView view, boolean descriptionClick) {
        if (!isPlayerInitialized) {
        }
    }

    private void onMediaTimeChanged(PlayerEvent playerEvent) {
        WritableMap eventMap = Arguments.createMap();
        // Times are cast from long to int, so values above Integer.MAX_VALUE milliseconds wrap
        // around.
        eventMap.putInt("mediaTimeMs", (int) playerEvent.getMediaTimeMs());
        eventMap.putInt("mediaTotalTimeMs", (int) playerEvent.getMediaTotalTimeMs());
        eventMap.putBoolean("isAd", playerEvent.isAd());
        // Events go through the application-wide device event emitter and carry no view
        // identifier.
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onMediaTimeChanged", eventMap);
    }

    private void onPlayingFinished() {
        WritableMap eventMap = Arguments.createMap();
        eventMap.putString("type", "playing_finished");
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onPlayerStateChanged", eventMap);
    }

    private void onClipInitializationFinished() {
        WritableMap eventMap = Arguments.createMap();
        eventMap.putString("type", "clip_initialization_finished");
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onPlayerStateChanged", eventMap);
    }

    /**
     * The ad fields are added only when the main clip has layout init data; otherwise the map
     * holds just the title, description and age.
     */
    private void onClipResourceReceived(MainClip clip, Clip currentClip) {
        WritableMap eventMap = Arguments.createMap();
        eventMap.putString("clipTitle", clip.getTitle());
        eventMap.putString("clipDescription", clip.getDescription());
        eventMap.putString("clipMinimalAge", getMinialAgeString(clip));
        ClipLayoutInitData layoutInitData = clip.getClipLayoutInitData();
        if (layoutInitData != null) {
            eventMap.putBoolean("isAd", layoutInitData.isAd());
            eventMap.putBoolean("isSkippableAd", layoutInitData.isSkippable());
            // The skip offset is sent in milliseconds, narrowed to an int.
            eventMap.putInt("skipOffset", (int) layoutInitData.getSkipOffsetInMillis());
        }
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onClipResourcesReceived", eventMap);
    }

    private String getMinialAgeString(MainClip clip) {
        // Maps the age rating to its number as a string. DEFAULT becomes "-1", and any other value
        // becomes an empty string.
        switch (clip.getMinimalAge()) {
            case AGE18:
                return "18";
            case AGE12:
                return "12";
            case AGE16:
                return "16";
            case AGE7:
                return "7";
            case DEFAULT:
                return "-1";
            default:
                return "";
        }
    }
}
