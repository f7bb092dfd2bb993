/*
 * Tests the lock screen's music panel, which IOSLockMusicControlService fills from a media
 * session. setUp clears the service's static playback state, metadata and transport controls so no
 * earlier session shows, then shows the lock. Each test registers a fake MediaController with
 * MediaSessionManager through session(), creates the service, and runs a frame before reading the
 * panel's texts and visibility.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.*;
import android.os.Build;
import android.view.*;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockMusicControlService;

import java.util.TimeZone;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Music panel: the media session seen by IOSLockMusicControlService fills the lock screen's panel. */
@RunWith(RobolectricTestRunner.class)
public class LockMusicTest {
    private View lock;

    @Before
    public void setUp() {
        // These statics live on the service class and survive from one test to the next, so each
        // test starts them empty and stopped.
        IOSLockMusicControlService.playbackState = PlaybackState.STATE_STOPPED;
        IOSLockMusicControlService.metadata = null;
        IOSLockMusicControlService.transportControls = null;
        lock = LockNotificationTest.showLock();
    }

    static MediaController session(MediaMetadata metadata, int state) {
        Context app = AppHost.app();
        // Wraps a new session's token; metadata and playback state are set on the shadow, at
        // position 60000 ms and speed 1. Adding the controller to MediaSessionManager is what lets
        // the service find it among active sessions.
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(controller).setMetadata(metadata);
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(state, 60000, 1f).build());
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        return controller;
    }

    private String panel() {
        // Panel visibility as its int value, then song/band/album text, e.g. "0 Song/Band/Album"
        // when visible.
        return lock.findViewById(R.id.lock_home_music_panel).getVisibility() + " " + text(R.id.lock_home_music_songtext)
                + "/" + text(R.id.lock_home_music_bandtext) + "/" + text(R.id.lock_home_music_albumtext);
    }

    private String text(int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    @Test
    public void sessionShowsInPanelAndButtonsSendMediaKeys() {
        session(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").putString(MediaMetadata.METADATA_KEY_ALBUM, "Album")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 200000).build(), PlaybackState.STATE_PLAYING);
        Robolectric.buildService(IOSLockMusicControlService.class).create();
        LockNotificationTest.frame();
        assertEquals(View.VISIBLE + " Song/Band/Album", panel());

        lock.findViewById(R.id.lock_home_music_previousbtn).performClick();
        lock.findViewById(R.id.lock_home_music_playbtn).performClick();
        lock.findViewById(R.id.lock_home_music_nextbtn).performClick();
        AudioManager audio = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        StringBuilder keys = new StringBuilder();
        for (KeyEvent key : shadowOf(audio).getDispatchedMediaKeyEvents()) {
            keys.append(key.getAction()).append(':').append(key.getKeyCode()).append(' ');
        }
        // Each button sends a key down (0) then up (1) in click order: 88 previous, 85 play/pause,
        // 87 next.
        assertEquals("0:88 1:88 0:85 1:85 0:87 1:87 ", keys.toString());

        ((SeekBar) lock.findViewById(R.id.lock_home_musicvoice_seekbar)).setProgress(3);
        // The volume bar's progress maps one to one onto the music stream volume: progress 3 gives
        // volume 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void panelFollowsSessionChangesAndEnd() {
        Robolectric.buildService(IOSLockMusicControlService.class).create();
        LockNotificationTest.frame();
        // With no session registered, the panel must stay hidden.
        assertEquals(View.GONE, lock.findViewById(R.id.lock_home_music_panel).getVisibility());

        MediaController controller = session(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Live")
                .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, "Crew").build(), PlaybackState.STATE_PAUSED);
        LockNotificationTest.frame();
        // With no artist, the album artist fills the band text; with no album, the album text
        // shows Build.MODEL.
        assertEquals(View.VISIBLE + " Live/Crew/" + Build.MODEL, panel());

        // When the session ends, the panel hides again.
        shadowOf(controller).executeOnSessionDestroyed();
        LockNotificationTest.frame();
        assertEquals(View.GONE, lock.findViewById(R.id.lock_home_music_panel).getVisibility());
    }

    @Test
    public void newSessionStaysWhenTheOldOneEnds() {
        MediaController first = session(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "One").build(), PlaybackState.STATE_PLAYING);
        Robolectric.buildService(IOSLockMusicControlService.class).create();
        // Clearing controllers before adding the second session leaves only "Two" listed, so when
        // "One" ends the service must keep showing "Two" and not hide the panel.
        shadowOf((MediaSessionManager) AppHost.app().getSystemService(Context.MEDIA_SESSION_SERVICE)).clearControllers();
        session(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Two").build(), PlaybackState.STATE_PLAYING);
        shadowOf(first).executeOnSessionDestroyed();
        LockNotificationTest.frame();
        // Compares up to the last '/', covering visibility, title and the empty artist and leaving
        // out the album text.
        assertEquals(View.VISIBLE + " Two/", panel().substring(0, panel().lastIndexOf('/')));
    }

    @Test
    public void trackTimesDoNotMoveWithTheTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata's offset is +5:30. A track time formatted as a local clock time would start at
        // 05:30, not 00:00; a duration of 200000 ms is 3 min 20 s, so it reads 03:20.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // The lock is shown again after the zone changes, so its views are built under the new
            // zone.
            lock = LockNotificationTest.showLock();
            session(new MediaMetadata.Builder().putLong(MediaMetadata.METADATA_KEY_DURATION, 200000).build(), PlaybackState.STATE_PAUSED);
            Robolectric.buildService(IOSLockMusicControlService.class).create();
            LockNotificationTest.frame();
            assertEquals("00:00 - 03:20", text(R.id.lock_home_music_start_time) + " " + text(R.id.lock_home_music_end_time));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
