/*
 * Follows one media session of another app through MediaSessionManager and mirrors it into the
 * static fields below, which other components read when mediaUpdateAction arrives. On API 21+
 * onCreate registers a sessions-changed listener, picks a controller with selectActiveController,
 * attaches the single callback built by initCallback and calls updateMediaState. onStartCommand
 * repeats that pick only while no controller is held. The session listener and the callback route
 * every change into updateMediaState, which derives display strings from metadata.
 * selectActiveController has to run before updateMediaState because it sets transportControls,
 * without which no track field is filled; onDestroy detaches the callback and the listener.
 */
package com.app.devsoftx.ioslockscreenapp.serviece;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.List;

/**
 * Notification listener, used here for access to other apps' media sessions. It keeps the chosen
 * session's state in static fields and broadcasts mediaUpdateAction after every change so other
 * components can read them.
 */
public class IOSLockMusicControlService extends NotificationListenerService
        implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Set by selectActiveController to the chosen controller's controls, and set to null on
     * session destruction, on an empty session list and in onDestroy; while it is null
     * updateMediaState leaves the track fields as they are.
     */
    public static MediaController.TransportControls transportControls;

    // current playback state of the active session
    public static int playbackState = PlaybackState.STATE_STOPPED;

    public static String mediaActionCommand = "com.lockscreen.MEDIA_ACTION";

    /**
     * Sent by updateMediaState with no extras, so receivers must read the static fields of this
     * class.
     */
    public static String mediaUpdateAction = "com.lockscreen.MEDIA_UPDATE";

    /**
     * The one controller that holds the callback; the session listener unregisters from the old
     * controller before it assigns a new one.
     */
    public MediaController activeController;

    /**
     * Comes from getMetadata or onMetadataChanged; when it is null updateMediaState sets title,
     * artist, album and artwork to null.
     */
    public static MediaMetadata metadata;
    // artwork
    public static Bitmap artwork;
    // title
    public static String title;
    // artist
    public static String artist;
    // album
    public static String album;

    String logTag = "IOSLockMusicControlService";

    /**
     * Becomes true only when onCreate gets through listener registration and session lookup
     * without a SecurityException, and false again in onDestroy.
     */
    public static boolean serviceRunning = false;

    /**
     * Names this listener to MediaSessionManager; the session calls throw SecurityException unless
     * notification access is granted to this component.
     */
    private ComponentName componentName;

    /**
     * Assigned only on API 21+, and its users check the same version first.
     */
    private MediaSessionManager mSessionManager;

    /**
     * Created once by initCallback and registered on each controller chosen after that.
     */
    MediaController.Callback callback = null;

    MediaSessionManager.OnActiveSessionsChangedListener sessionsChangedListener = null;

    // duration of the current track
    public static long duration;

    // playback position of the current track
    public static long position;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "service create");

        // Session APIs exist from API 21; below that, creation only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            componentName = new ComponentName(this, IOSLockMusicControlService.class);
            mSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            try {
                sessionsChangedListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
                    @Override
                    public void onActiveSessionsChanged(List<MediaController> list) {
                        // The callback leaves the previous controller, so its later events can't
                        // touch the one selected now.
                        if (activeController != null) {
                            activeController.unregisterCallback(callback);
                        }
                        // This call also replaces transportControls with the new controller's
                        // controls.
                        activeController = selectActiveController(list);
                        // An empty list leaves nothing to follow, so state is reset and broadcast
                        // with null metadata; this clears the text fields.
                        if (activeController == null) {
                            playbackState = PlaybackState.STATE_STOPPED;
                            metadata = null;
                            updateMediaState();
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // initCallback builds the callback only on first use, so the same
                            // object moves to the new controller.
                            initCallback();
                            activeController.registerCallback(callback);
                            metadata = activeController.getMetadata();
                            // The new session's position is known only after its next
                            // onPlaybackStateChanged, so 0 is reported until then.
                            position = 0;
                            updateMediaState();
                        }
                    }
                };
                // Throws SecurityException without notification access; the empty catch below
                // swallows it and leaves serviceRunning false.
                mSessionManager.addOnActiveSessionsChangedListener(sessionsChangedListener, componentName);
                // The listener reports only later changes, so the sessions already active now are
                // read directly.
                activeController = selectActiveController(mSessionManager.getActiveSessions(componentName));
                if (activeController != null) {
                    initCallback();
                    activeController.registerCallback(callback);
                    metadata = activeController.getMetadata();
                    activeController.getSessionToken();

                    position = 0;
                    updateMediaState();
                }
                serviceRunning = true;
            } catch (SecurityException ex) {
            } finally {
                // Runs with or without access, so every creation on API 21+ broadcasts; after a
                // successful pick this is a second broadcast.
                position = 0;
                updateMediaState();
            }

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A retry for when onCreate found no controller, for example after a SecurityException;
        // the sessions-changed listener is not registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activeController == null) {
                try {
                    activeController = selectActiveController(mSessionManager.getActiveSessions(componentName));
                    if (activeController != null) {
                        initCallback();
                        activeController.registerCallback(callback);
                        metadata = activeController.getMetadata();
                    }
                } catch (SecurityException e) {

                } finally {
                    position = 0;
                    updateMediaState();
                }
            }
        }


        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Every handler that changes state resets or writes the static fields and then calls
     * updateMediaState; the queue, extras and audio-info handlers only call super.
     */
    public void initCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (callback == null) {
                callback = new MediaController.Callback() {
                    @Override
                    public void onSessionDestroyed() {
                        super.onSessionDestroyed();
                        // With the controller gone, updateMediaState skips its state override, and
                        // null metadata makes it clear the text fields.
                        activeController = null;
                        transportControls = null;
                        playbackState = PlaybackState.STATE_STOPPED;
                        metadata = null;
                        position = 0;
                        updateMediaState();
                    }


                    @Override
                    public void onSessionEvent(String event, Bundle extras) {
                        super.onSessionEvent(event, extras);
                        // Any custom session event resets the position to 0 and rebroadcasts.
                        position = 0;
                        updateMediaState();
                    }

                    @Override
                    public void onPlaybackStateChanged(PlaybackState state) {
                        super.onPlaybackStateChanged(state);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            playbackState = state.getState();
                            // getPosition is the position at the last update time; elapsed time
                            // since then is not added here.
                            position = state.getPosition();
                            Log.i(logTag,"current: "+state.getPosition()+"last"+state.getLastPositionUpdateTime()+"Extra");
                            // updateMediaState reads the controller's playback state again and
                            // overwrites playbackState with it.
                            updateMediaState();
                        }
                    }

                    @Override
                    public void onMetadataChanged(MediaMetadata mMetadata) {
                        super.onMetadataChanged(mMetadata);
                        // mMetadata may be null, and updateMediaState then clears title, artist,
                        // album and artwork.
                        metadata = mMetadata;
                        updateMediaState();
                    }

                    // No static field depends on the queue, extras or audio info, so these changes
                    // are ignored.
                    @Override
                    public void onQueueChanged(List<MediaSession.QueueItem> queue) {
                        super.onQueueChanged(queue);

                    }

                    @Override
                    public void onQueueTitleChanged(CharSequence title) {
                        super.onQueueTitleChanged(title);

                    }

                    @Override
                    public void onExtrasChanged(Bundle extras) {
                        super.onExtrasChanged(extras);
                    }

                    @Override
                    public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
                        super.onAudioInfoChanged(info);
                    }
                };
            }
        }
    }

    /**
     * No broadcast is sent and metadata is kept, so readers of the static fields still see the
     * last track after the service stops.
     */
    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playbackState = PlaybackState.STATE_STOPPED;
            if (activeController != null) {
                // The callback is removed before the reference is dropped, because
                // unregisterCallback needs the controller.
                activeController.unregisterCallback(callback);
            }
            activeController = null;
            transportControls = null;
            serviceRunning = false;
            // Stops session changes from reaching this instance after it is destroyed.
            mSessionManager.removeOnActiveSessionsChangedListener(sessionsChangedListener);
        }

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to call onCompletion, which is empty here.
        return false;
    }


    /**
     * Refreshes the static track fields from metadata and, on API 21+, always broadcasts, even
     * when nothing changed.
     */
    public void updateMediaState() {

        // Below API 21 no field is updated and nothing is broadcast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

        } else {
            // The controller's live state overrides playbackState, so a value a caller set just before
            // this call is replaced while a controller exists.
            if (activeController != null && activeController.getPlaybackState() != null) {
                playbackState = activeController.getPlaybackState().getState();
            }
            // Track fields are filled only when controller, metadata and controls are all present
            // and the state is not stopped; paused or buffering sessions still fill them.
            if (activeController == null || metadata == null || transportControls == null || playbackState == PlaybackState.STATE_STOPPED) {
                // nothing is playing; only cleared below when metadata is gone
            } else {

                // Milliseconds, or 0 when the metadata has no duration.
                duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
                duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
                Log.i(logTag, duration + "");
                // Artwork falls back from ART to ALBUM_ART to DISPLAY_ICON and stays null if all
                // three are missing.
                artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                if (artwork == null) {
                    artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                }
                if (artwork == null) {
                    artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                }
                artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);

                // Title falls back to DISPLAY_TITLE and then to an empty string.
                title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                if (title == null) {
                    title = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                }

                album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);

                // Artist falls back through ALBUM_ARTIST, AUTHOR, DISPLAY_SUBTITLE, WRITER and
                // COMPOSER before becoming an empty string.
                if (artist == null) {
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                }
                if (artist == null) {
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_AUTHOR);
                }
                if (artist == null) {
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE);
                }
                if (artist == null) {
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_WRITER);
                }

                if (artist == null) {
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_COMPOSER);
                }

                if (artist == null) {
                    artist = "";


                }

                if (title == null) {
                    title = "";


                }
                if (album == null) {
                    album = "";

                }
                // A track with no album key or an empty album goes from null to "" to Build.MODEL,
                // so the device model is shown in the album slot.
                if (album.equals("")) {
                    album = Build.MODEL;

                }
            }
            // Runs even when the fill above was skipped; if metadata exists but the state is
            // stopped, fields from an earlier track stay in place.
            if(metadata == null) {
                album = null;
                artist =null;
                title = null;
                artwork =null;

            }
            sendBroadcast((new Intent(mediaUpdateAction)));

        }

    }

    /**
     * Picks a controller and, as a side effect, sets transportControls to its controls. Returns null only
     * for an empty list, in which case playbackState is also reset to stopped.
     */
    public MediaController selectActiveController(List<MediaController> mediaControllers) {

        // Below API 21 it returns null without touching any field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        MediaController playingController = null;

        // The first controller in list order whose state is PLAYING wins; for [paused A, playing
        // B, playing C] the result is B.
        for (int i = 0; i < mediaControllers.size(); i++) {
            MediaController m = mediaControllers.get(i);

            if (m != null && m.getPlaybackState() != null && m.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                playingController = m;
                transportControls = m.getTransportControls();
                break;
            }
        }

        // With no session playing, the first one is taken.
        if(playingController == null && mediaControllers.size()>0) {
            // For [paused A, stopped B] the result is A.
            playingController = mediaControllers.get(0);
            transportControls = playingController.getTransportControls();

        }
        if (playingController != null) {
            return playingController;
        }
        // Reached only for an empty list.
        transportControls = null;
        playbackState = PlaybackState.STATE_STOPPED;
        return playingController;

    }

    @Override
    public void onCompletion(MediaPlayer mp) {


    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }
}
