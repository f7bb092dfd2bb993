/*
 * Turns one inflated layout into a live panel whose controls both change device state and redraw
 * themselves when that state changes elsewhere. User input flows outward: sliders write the
 * music-stream volume and the system brightness, media buttons send key presses, and tiles flip
 * the flashlight, rotation lock, ringer mode, Wi-Fi and Bluetooth or start
 * IOSLockTransparentActivity with an ACTIVITY_CALL number. System changes flow back in through
 * broadcast receivers for connectivity, Bluetooth and music metadata, and through a content
 * observer on Settings.System, each of which redraws a tile or slider. The playing flag is shared
 * by the music receivers, the play button and updatePlayButton. The setup methods fill fields such
 * as audioManager and the tile views that later handlers and receivers read, and
 * unregisterReceivers removes what was registered on context.
 */
package com.app.devsoftx.ioslockscreenapp.UtilityModel;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockTransparentActivity;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockServiceInterface;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockScreenThemeInterface;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.View.IOSLockVerticalSeekBar;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockMusicControlService;

/**
 * Builds and drives a control-center panel: brightness and volume sliders, media keys, and toggle
 * tiles. Call createView first, then setupAndRegisterReceivers, then showControlCenter. The receivers and
 * the content observer are registered on context.
 */
public class IOSLockControlCenter {
    /**
     * Assigned in setupControlCenter, and assigned again by WifiStateReceiver on every broadcast
     * from the same layout id, so both point at the one Wi-Fi tile inside rootView.
     */
    public ImageView control_center_wifi;
    public ImageView control_center_bluetooth;
    /**
     * Default adapter read once in setupControlCenter; it is null on a device without Bluetooth,
     * and both the click handler and updateBluetoothState check for null before calling it.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Created by registerBluetoothReceiver and kept in this field so that unregisterReceivers can
     * remove the same instance from context.
     */
    public BluetoothStateReceiver bluetoothReceiver;
    public ImageView control_center_cellular;
    public ImageView airplaneButton;
    /**
     * Null until setupVolume assigns it. setupControlCenter assigns the same system service again
     * before updateDndState reads it, and the content observer checks it for null before use.
     */
    public AudioManager audioManager;
    public ImageView control_center_dnd;
    public ImageView control_center_lock_rotate;
    /**
     * Every registration, every activity start and every settings read or write goes through this
     * context, and unregisterReceivers uses the same field to remove the registrations.
     */
    public Context context;
    /**
     * Inflated with no parent on the first createView call and reused afterwards; every
     * findViewById in the setup methods and in WifiStateReceiver searches this tree.
     */
    public View rootView;
    /**
     * Starts false, so until setLocked(true) is called a tap on the settings tile starts the
     * activity directly.
     */
    public boolean locked;
    /**
     * Assigned in setupControlCenter and read by the Wi-Fi tile's click handler; WifiStateReceiver
     * fetches its own WifiManager instead of using this field.
     */
    public WifiManager wifiManager;
    public IOSLockScreenThemeInterface theme;
    /**
     * Parent of the brightness slider, looked up in setupBrightness and used only by
     * showControlCenter, which animates it in.
     */
    RelativeLayout brightnessLayout;
    /**
     * Parent of the volume slider, looked up in setupVolume and animated in by showControlCenter.
     */
    RelativeLayout volumeLayout;
    public IOSLockServiceInterface callback;
    /**
     * Created and registered by the first createView call; the null check there keeps later calls
     * from registering a second observer on the same URI.
     */
    private ControlCenterView settingsObserver;
    private NotificationManager notificationManager;
    public ImageView control_center_flash_light;

    /**
     * Chooses the icon that updatePlayButton draws. musicStateReceiver and
     * setupAndRegisterReceivers set it from the reported playback state, and the play button's
     * click handler inverts it.
     */
    public boolean playing = false;
    public TextView control_center_music_title;
    public TextView control_center_music_sub_title;
    /**
     * Created in setupAndRegisterReceivers and kept so that unregisterReceivers can remove the
     * same instance.
     */
    private WifiStateReceiver connectivityReceiver;
    private ImageView control_center_camera;
    private ImageView control_center_calculator;
    private ImageView control_center_alarm;
    private ImageView control_center_music_control_previous;
    private ImageView control_center_music_control_play;
    private ImageView control_center_music_control_next;
    private LinearLayout control_center_group_1;
    private LinearLayout control_center_group_2;
    private TextView control_center_settings;
    private IOSLockVerticalSeekBar brightness_seekbar;
    public IOSLockVerticalSeekBar volume_seekbar;
    private IntentFilter musicIntentFilter;

    /**
     * Registered for IOSLockMusicControlService.mediaUpdateAction on API 21 and later. It reads no
     * extras from the intent: title, artist and state come from the service's static fields at the
     * moment the broadcast is delivered, so the panel shows whatever those fields hold then.
     */
    private BroadcastReceiver musicStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            control_center_music_title.setText(IOSLockMusicControlService.title);
            control_center_music_sub_title.setText(IOSLockMusicControlService.artist);

            // Only STATE_PLAYING shows the pause icon; every other value shows play.
            if (IOSLockMusicControlService.playbackState == PlaybackState.STATE_PLAYING) {
                playing = true;
            } else {
                playing = false;
            }
            updatePlayButton();
        }
    };

    //Pre Lollipop
    private BroadcastReceiver musicMetaReceiver = new BroadcastReceiver() {
        // Handles whichever player's metachanged action arrived, reading its track and artist
        // extras. A missing extra yields null, and TextView.setText(null) shows empty text rather
        // than failing.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The command extra is only written to the log; nothing in this receiver acts on it.
            Log.i("ControlCenterView", intent.getAction() + " / " + intent.getStringExtra("command"));
            String artist = intent.getStringExtra("artist");
            control_center_music_title.setText(intent.getStringExtra("track"));
            control_center_music_sub_title.setText(artist);

            // Redraws the icon from the existing playing flag; this receiver never updates the flag
            // itself.
            updatePlayButton();
        }
    };

    /**
     * Only stores the collaborators. No view exists until createView runs, and no listener exists
     * until setupAndRegisterReceivers runs.
     */
    public IOSLockControlCenter(Context context, IOSLockServiceInterface callback, IOSLockScreenThemeInterface theme) {
        this.context = context;
        this.callback = callback;
        this.theme = theme;
    }

    /**
     * Returns the same rootView on every call, so calling it again does not inflate a second
     * layout. The observer is registered only on the first call, while the music filter is rebuilt
     * on each call.
     */
    public View createView() {
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the root element's layout_ attributes are not applied here; they
            // take effect only once a caller adds the view to a parent with its own layout params.
            rootView = inflater.inflate(R.layout.control_center_layout, null);
        }
        if (settingsObserver == null) {
            // new Handler() binds to the calling thread's Looper and throws if that thread has
            // none, so createView has to run on a Looper thread; onChange then runs on that
            // thread, which matters because it touches the volume slider.
            settingsObserver = new ControlCenterView(new Handler());
            // The true flag includes descendant URIs, so a change to any system setting fires
            // onChange, including each screen_brightness write made by the brightness slider.
            context.getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, settingsObserver);
        }
        // This filter is only registered by the pre-Lollipop branch of setupAndRegisterReceivers, so
        // createView must run before that method.
        musicIntentFilter = new IntentFilter();
        musicIntentFilter.addAction("com.android.music.metachanged");
        musicIntentFilter.addAction("com.htc.music.metachanged");
        musicIntentFilter.addAction("fm.last.android.metachanged");
        musicIntentFilter.addAction("com.sec.android.app.music.metachanged");
        musicIntentFilter.addAction("com.nullsoft.winamp.metachanged");
        musicIntentFilter.addAction("com.amazon.mp3.metachanged");
        musicIntentFilter.addAction("com.zing.mp3.metachanged");
        musicIntentFilter.addAction("com.miui.player.metachanged");
        musicIntentFilter.addAction("com.real.IMP.metachanged");
        musicIntentFilter.addAction("com.sonyericsson.music.metachanged");
        musicIntentFilter.addAction("com.rdio.android.metachanged");
        musicIntentFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        musicIntentFilter.addAction("com.andrew.apollo.metachanged");
        return rootView;
    }

    /**
     * The settings tile reads locked. When it is true, a tap calls theme.openSettingsAfterPasscode(); otherwise
     * it opens the transparent activity with code 8.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Requires createView to have run, because every setup method looks up children of
     * rootView. The setup calls come before the receivers are registered, since the
     * receivers redraw views these calls find.
     */
    public void setupAndRegisterReceivers() {
        // setupVolume must run before the music branch below, which reads audioManager on older
        // versions.
        setupBrightness();
        setupVolume();
        setupMusicControls();
        setupControlCenter();
        // Kept in a field so that unregisterReceivers later removes the same instance that is
        // registered here.
        connectivityReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();

        builder:
        {
            // All three actions lead to the same redraw from isWifiEnabled, so connectivity and
            // signal-strength broadcasts only repeat that check and refresh the tile and theme's
            // Wi-Fi icon.
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
            // The filter is copied by the IntentFilter constructor before registration, so the
            // registration does not depend on the local object afterwards.
            context.registerReceiver(connectivityReceiver, new IntentFilter(intentFilter));
            // Runs after setupControlCenter above has assigned bluetoothAdapter and
            // control_center_bluetooth, which the receiver's redraw needs.
            registerBluetoothReceiver();
        }
        // On API 21 and later, title, artist and play state come from IOSLockMusicControlService's
        // static fields and its mediaUpdateAction broadcast. Earlier versions listen to the
        // player-specific metachanged broadcasts instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter mediaUpdateFilter = new IntentFilter();
            mediaUpdateFilter.addAction(IOSLockMusicControlService.mediaUpdateAction);
            // The receiver is registered first and the current static values are read right after,
            // so the panel shows the present track and state even if no broadcast arrives until
            // the next change.
            context.registerReceiver(musicStateReceiver, mediaUpdateFilter);
            control_center_music_title.setText(IOSLockMusicControlService.title);
            control_center_music_sub_title.setText(IOSLockMusicControlService.artist);

            // Same rule as musicStateReceiver: only STATE_PLAYING counts as playing, so paused,
            // stopped, buffering or an unset state all start with the play icon.
            if (IOSLockMusicControlService.playbackState == PlaybackState.STATE_PLAYING) {
                playing = true;
            } else {
                playing = false;
            }
            updatePlayButton();
        } else {
            // The pre-Lollipop receiver never changes the playing flag, so isMusicActive here is the only
            // source of the initial play state.
            context.registerReceiver(musicMetaReceiver, musicIntentFilter);
            // isMusicActive reports whether any audio is playing on the music stream, so the icon
            // starts as pause even when that sound comes from an app other than a player listed in
            // the filter.
            if (audioManager.isMusicActive()) {
                playing = true;
            } else {
                playing = false;
            }
            updatePlayButton();
        }
    }

    /**
     * While playing is true the pause icon shows, and otherwise play.
     */
    public void updatePlayButton() {
        // Must run on the UI thread because it changes an ImageView; the receivers call it from
        // onReceive, which runs on the main thread for receivers registered without a Handler.
        if (playing) {
            control_center_music_control_play.setImageResource(R.drawable.ios11_control_center_music_pause);
        } else {
            control_center_music_control_play.setImageResource(R.drawable.ios11_control_center_music_play);
        }
    }

    /**
     * Wires the media block. Each of the three buttons sends a key-down and key-up pair for one
     * media key code on every click, and only the play button also changes the playing flag.
     */
    private void setupMusicControls() {
        control_center_group_2 = (LinearLayout) rootView.findViewById(R.id.control_center_group_2);
        // The whole group scales to 1.03 while pressed and back to 1.0 on release or cancel.
        // Returning true consumes the group's own touch stream, so the group itself never reports
        // a click.
        control_center_group_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animatePress(v, 1.0f, 1.03f, 1.0f, 1.03f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    animatePress(v, 1.03f, 1.0f, 1.03f, 1.0f);
                }
                return true;
            }
        });
        // Looked up here rather than in createView, so updatePlayButton only works after
        // setupAndRegisterReceivers has called this method.
        control_center_music_control_play = (ImageView) rootView.findViewById(R.id.control_center_music_control_play);
        control_center_music_control_previous = (ImageView) rootView.findViewById(R.id.control_center_music_control_previous);
        control_center_music_control_next = (ImageView) rootView.findViewById(R.id.control_center_music_control_next);
        control_center_music_title = (TextView) rootView.findViewById(R.id.control_center_music_title);
        control_center_music_sub_title = (TextView) rootView.findViewById(R.id.control_center_music_sub_title);
        control_center_music_control_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On KitKat and later both events go through AudioManager.dispatchMediaKeyEvent,
                // which passes them to the current media-button receiver or session as one key
                // press.
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Log.d("devone", "play 1");
                    audioManager.dispatchMediaKeyEvent(down);
                    audioManager.dispatchMediaKeyEvent(up);
                } else {
                    Log.d("devone", "play 2");
                    Intent intent = null;
                    long eventTime = SystemClock.uptimeMillis();
                    // Before KitKat the press is sent as two ACTION_MEDIA_BUTTON broadcasts. The
                    // same Intent is reused and its EXTRA_KEY_EVENT replaced by the up event; this
                    // works because sendBroadcast has already taken the down event.
                    intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    // Down and up share one uptimeMillis timestamp as both down time and event
                    // time, with repeat count 0, so receivers see a single instant press.
                    KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                    context.sendBroadcast(intent, null);
                    KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                    context.sendBroadcast(intent, null);
                }
                // Inverted from the current flag rather than read back from the player, and the
                // icon is not redrawn here; it changes when updatePlayButton next runs, for
                // example on the next mediaUpdateAction broadcast.
                playing = !playing;

            }
        });
        // Same two delivery paths as the play button, using KEYCODE_MEDIA_PREVIOUS; the playing
        // flag is left as it is.
        control_center_music_control_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    audioManager.dispatchMediaKeyEvent(down);
                    audioManager.dispatchMediaKeyEvent(up);
                } else {
                    Intent intent = null;
                    long eventTime = SystemClock.uptimeMillis();
                    intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                    context.sendBroadcast(intent, null);
                    KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                    context.sendBroadcast(intent, null);
                }
            }
        });
        // Same two delivery paths again with KEYCODE_MEDIA_NEXT; the playing flag is left as it
        // is.
        control_center_music_control_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    audioManager.dispatchMediaKeyEvent(down);
                    audioManager.dispatchMediaKeyEvent(up);
                } else {
                    Intent intent = null;
                    long eventTime = SystemClock.uptimeMillis();
                    intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                    context.sendBroadcast(intent, null);
                    KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                    context.sendBroadcast(intent, null);
                }
            }
        });
    }

    /**
     * The slider works in percent, 0 to 100, while the system setting stores brightness as 0 to
     * 255; this method converts one way and brightnessChangeListener converts back.
     */
    private void setupBrightness() {
        brightnessLayout = (RelativeLayout) rootView.findViewById(R.id.control_center_brightness);
        brightness_seekbar = (IOSLockVerticalSeekBar) rootView.findViewById(R.id.brightness_seekbar);
        brightness_seekbar.setMax(100);
        // mutate gives this slider its own copy of the thumb drawable state, so setting alpha to 0
        // hides only this thumb and not one shared with other seek bars.
        brightness_seekbar.getThumb().mutate().setAlpha(0);
        float currentBrightness = 0;
        try {
            // If the setting is missing the exception is logged and currentBrightness stays 0, so
            // the slider starts empty.
            currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Scales 0–255 to 0–100 and truncates toward zero: a stored 128 gives 128 / 2.55 ≈ 50.2,
        // so progress 50; a stored 255 gives exactly 100.
        brightness_seekbar.setProgress((int) (currentBrightness / 2.55));
        // Attached after setProgress, so setting the starting value does not call
        // onProgressChanged and write the brightness back to the settings.
        brightness_seekbar.setOnSeekBarChangeListener(brightnessChangeListener);
    }

    /**
     * audioManager is first assigned here. The media buttons and the pre-Lollipop branch of
     * setupAndRegisterReceivers both depend on it.
     */
    private void setupVolume() {
        // The media buttons and the content observer read this field too, so it has to be set
        // before any of their events can arrive.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volumeLayout = (RelativeLayout) rootView.findViewById(R.id.control_center_volume);
        volume_seekbar = (IOSLockVerticalSeekBar) rootView.findViewById(R.id.volume_seekbar);
        // The slider's range is the music stream's own index range, so progress maps to a volume
        // index one to one; if the maximum is 15, the slider runs from 0 to 15.
        volume_seekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume_seekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume_seekbar.getThumb().mutate().setAlpha(0);
        // Attached after setProgress for the same reason as the brightness slider: the starting
        // value is not written back to the stream.
        volume_seekbar.setOnSeekBarChangeListener(volumeChangeListener);
    }

    /**
     * A field initializer, so it exists before the constructor body runs and is ready when
     * setupVolume attaches it.
     */
    SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            animatePress(seekBar, 1.03f, 1.0f, 1.03f, 1.0f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            animatePress(seekBar, 1.0f, 1.03f, 1.0f, 1.03f);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for every progress change, including those from the content observer's
            // setProgress; writing back the index the observer just read leaves the volume
            // unchanged. Flag 0 asks for no volume panel and no sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    };

    /**
     * Like volumeChangeListener it is a field initializer, ready before setupBrightness attaches
     * it; it writes settings on every progress change, whether from the user or not.
     */
    SeekBar.OnSeekBarChangeListener brightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Switches to manual mode first, because while automatic brightness is active the
            // system adjusts the screen itself and the manual value written next would not be what
            // the screen shows.
            Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Maps percent back to 0–255 and truncates: progress 50 gives 255 × 0.5 = 127.5,
            // stored as 127, so a starting value of 128 comes back as 127 after one move. Each
            // write also fires the content observer registered in createView.
            Settings.System.putInt(context.getContentResolver(), "screen_brightness", (int) (255 * (progress / 100f)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            animatePress(seekBar, 1.0f, 1.03f, 1.0f, 1.03f);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            animatePress(seekBar, 1.03f, 1.0f, 1.03f, 1.0f);
        }
    };

    /**
     * Animates scaleX and scaleY together over 200 ms from the given start to end values. Callers
     * pass fixed values, 1.0 to 1.03 on press and 1.03 to 1.0 on release, so each animation starts
     * from that value rather than from the view's current scale.
     */
    public void animatePress(View view, float scaleFromX, float scaleToX, float scaleFromY, float scaleToY) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", scaleFromX, scaleToX);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", scaleFromY, scaleToY);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * Looks up each tile, draws its starting state from the system or from callback, and attaches
     * its handler. The flashlight, camera, calculator, alarm, rotation, ringer and settings tiles
     * use a touch listener that treats a short, still press as a tap, while Wi-Fi, Bluetooth,
     * cellular and airplane use plain click listeners with no press animation.
     */
    private void setupControlCenter() {

        control_center_flash_light = (ImageView) rootView.findViewById(R.id.control_center_flash_light);

        // The flash tile's initial look comes from isFlashlightOn().
        if (callback.isFlashlightOn()) {
            control_center_flash_light.setImageResource(R.drawable.ios11_control_center_flashlight_on);
            control_center_flash_light.setBackgroundResource(R.drawable.control_center_flash_light_on_shape);
        } else {
            control_center_flash_light.setImageResource(R.drawable.ios11_control_center_flashlight_off);
            control_center_flash_light.setBackgroundResource(R.drawable.control_center_group_shape);
        }

        control_center_flash_light.setClickable(true);
        // Without a camera flash the tile is disabled and gets no touch listener, so it only shows
        // the state read from isFlashlightOn above.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            control_center_flash_light.setEnabled(false);
        } else {
            control_center_flash_light.setOnTouchListener(new View.OnTouchListener() {
                // x1 and y1 hold the ACTION_DOWN position; slop is how many pixels the finger may
                // move on each axis before the press stops counting as a tap. Each tile's listener
                // keeps its own copy.
                private float x1, y1;
                private int slop = 20;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            x1 = event.getX();
                            y1 = event.getY();
                            animatePress(view, 1.0f, 1.03f, 1.0f, 1.03f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                            break;
                        case MotionEvent.ACTION_UP:
                            animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                            float x2 = event.getX();
                            float y2 = event.getY();
                            // A tap needs both axes within 20 px and a press shorter than 200 ms:
                            // down at (100,100) and up at (115,90) after 150 ms passes; up at
                            // (125,100) fails on x, and a 250 ms press fails on time.
                            if (isTap(x1, x2, y1, y2) && (event.getEventTime() - event.getDownTime()) < 200) {
                                // The icon is switched from the value of isTorchOn() read here,
                                // before turnOnFlashlight() or turnOffFlashlight() runs.
                                if (!callback.isTorchOn()) {
                                    control_center_flash_light.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                                    control_center_flash_light.setBackgroundResource(R.drawable.control_center_flash_light_on_shape);
                                    callback.turnOnFlashlight();
                                } else {
                                    control_center_flash_light.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                                    control_center_flash_light.setBackgroundResource(R.drawable.control_center_group_shape);
                                    callback.turnOffFlashlight();
                                }
                            }
                            break;
                    }
                    // Returning true for every action consumes the whole gesture, so the tile
                    // never gets ordinary click events; the tap test on ACTION_UP takes their
                    // place.
                    return true;
                }

                // The bound is inclusive: a move of exactly 20 px on an axis still counts as a
                // tap, while 21 px does not.
                private boolean isTap(float x1, float x2, float y1, float y2) {
                    if (Math.abs(x1 - x2) > slop || Math.abs(y1 - y2) > slop) {
                        return false;
                    }
                    return true;
                }
            });
        }


        // The camera tile's only action is starting IOSLockTransparentActivity; its tap rules
        // match the flashlight tile's.
        control_center_camera = (ImageView) rootView.findViewById(R.id.control_center_camera);
        control_center_camera.setClickable(true);
        control_center_camera.setOnTouchListener(new View.OnTouchListener() {
            private float x1, y1;
            private int slop = 20;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();
                        animatePress(view, 1.0f, 1.03f, 1.0f, 1.03f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        break;
                    case MotionEvent.ACTION_UP:
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        float x2 = event.getX();
                        float y2 = event.getY();
                        if (isTap(x1, x2, y1, y2) && (event.getEventTime() - event.getDownTime()) < 200) {
                            Log.e("devone", "vao day");
                            Intent intent = new Intent(context, IOSLockTransparentActivity.class);
                            // Each tile passes its own ACTIVITY_CALL number to the same activity:
                            // camera 2, calculator 3, alarm 4, cellular 5, airplane 6 and settings
                            // 8.
                            intent.putExtra("ACTIVITY_CALL", 2);
                            // NEW_TASK is needed because context is not required to be an
                            // Activity, and starting an activity from another kind of context
                            // needs this flag.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;
                }
                return true;
            }

            private boolean isTap(float x1, float x2, float y1, float y2) {
                if (Math.abs(x1 - x2) > slop || Math.abs(y1 - y2) > slop) {
                    return false;
                }
                return true;
            }
        });

        control_center_calculator = (ImageView) rootView.findViewById(R.id.control_center_calculator);
        control_center_calculator.setClickable(true);
        control_center_calculator.setOnTouchListener(new View.OnTouchListener() {
            private float x1, y1;
            private int slop = 20;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();
                        animatePress(view, 1.0f, 1.03f, 1.0f, 1.03f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        break;
                    case MotionEvent.ACTION_UP:
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        float x2 = event.getX();
                        float y2 = event.getY();
                        if (isTap(x1, x2, y1, y2) && (event.getEventTime() - event.getDownTime()) < 200) {
                            Intent intent = new Intent(context, IOSLockTransparentActivity.class);
                            intent.putExtra("ACTIVITY_CALL", 3);
                            // With CLEAR_TOP, if the activity already runs in the task, the
                            // activities above it are closed and the intent goes to that activity
                            // or a recreated copy, so repeated taps do not stack copies on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;
                }
                return true;
            }

            private boolean isTap(float x1, float x2, float y1, float y2) {
                if (Math.abs(x1 - x2) > slop || Math.abs(y1 - y2) > slop) {
                    return false;
                }
                return true;
            }
        });

        // Same tap rules as the other tiles; a tap starts the activity with number 4.
        control_center_alarm = (ImageView) rootView.findViewById(R.id.control_center_alarm);
        control_center_alarm.setClickable(true);
        control_center_alarm.setOnTouchListener(new View.OnTouchListener() {
            private float x1, y1;
            private int slop = 20;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();
                        animatePress(view, 1.0f, 1.03f, 1.0f, 1.03f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        break;
                    case MotionEvent.ACTION_UP:
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        float x2 = event.getX();
                        float y2 = event.getY();
                        if (isTap(x1, x2, y1, y2) && (event.getEventTime() - event.getDownTime()) < 200) {
                            Intent intent = new Intent(context, IOSLockTransparentActivity.class);
                            intent.putExtra("ACTIVITY_CALL", 4);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;
                }
                return true;
            }

            private boolean isTap(float x1, float x2, float y1, float y2) {
                if (Math.abs(x1 - x2) > slop || Math.abs(y1 - y2) > slop) {
                    return false;
                }
                return true;
            }
        });

        // ACCELEROMETER_ROTATION 1, meaning auto-rotate is on, selects the _on drawable with the
        // group-3 background; any other value selects _off. If the setting is missing the tile
        // keeps the drawable from the layout.
        control_center_lock_rotate = (ImageView) rootView.findViewById(R.id.control_center_lock_rotate);
        try {
            if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                control_center_lock_rotate.setImageResource(R.drawable.ios11_control_center_lock_device_on);
                control_center_lock_rotate.setBackgroundResource(R.drawable.control_center_group_3_shape);
            } else {
                control_center_lock_rotate.setImageResource(R.drawable.ios11_control_center_lock_device_off);
                control_center_lock_rotate.setBackgroundResource(R.drawable.control_center_group_shape);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        control_center_lock_rotate.setClickable(true);
        control_center_lock_rotate.setOnTouchListener(new View.OnTouchListener() {
            private float x1, y1;
            private int slop = 20;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();
                        animatePress(view, 1.0f, 1.03f, 1.0f, 1.03f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        break;
                    case MotionEvent.ACTION_UP:
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        float x2 = event.getX();
                        float y2 = event.getY();
                        if (isTap(x1, x2, y1, y2) && (event.getEventTime() - event.getDownTime()) < 200) {
                            // toggleRotationLock re-reads the setting at tap time, so the tile
                            // flips correctly even if rotation was changed elsewhere after setup.
                            toggleRotationLock();
                        }
                        break;
                }
                return true;
            }

            private boolean isTap(float x1, float x2, float y1, float y2) {
                if (Math.abs(x1 - x2) > slop || Math.abs(y1 - y2) > slop) {
                    return false;
                }
                return true;
            }
        });

        // Assigned here as well, so updateDndState on the next lines has an AudioManager to read.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        control_center_dnd = (ImageView) rootView.findViewById(R.id.control_center_dnd);
        // Draws the tile from the current ringer mode before the touch listener below can change
        // it.
        updateDndState();
        control_center_dnd.setClickable(true);
        control_center_dnd.setOnTouchListener(new View.OnTouchListener() {
            private float x1, y1;
            private int slop = 20;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("devone", "ACTION_DOWN");
                        x1 = event.getX();
                        y1 = event.getY();
                        animatePress(view, 1.0f, 1.03f, 1.0f, 1.03f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("devone", "ACTION_CANCEL");
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("devone", "ACTION_UP");
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        float x2 = event.getX();
                        float y2 = event.getY();
                        if (isTap(x1, x2, y1, y2) && (event.getEventTime() - event.getDownTime()) < 200) {
                            // toggleDnd reads the ringer mode at tap time and redraws the tile
                            // from it, so a mode changed elsewhere since setup is respected.
                            toggleDnd();
                        }
                        break;
                }
                return true;
            }

            private boolean isTap(float x1, float x2, float y1, float y2) {
                if (Math.abs(x1 - x2) > slop || Math.abs(y1 - y2) > slop) {
                    return false;
                }
                return true;
            }
        });

        control_center_group_1 = (LinearLayout) rootView.findViewById(R.id.control_center_group_1);
        // Same press animation as the media group; returning true also keeps this group's touches
        // from reaching any handler further up.
        control_center_group_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animatePress(v, 1.0f, 1.03f, 1.0f, 1.03f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    animatePress(v, 1.03f, 1.0f, 1.03f, 1.0f);
                }
                return true;
            }
        });
        // Wi-Fi state is read at setup and again on each click, and WifiStateReceiver redraws the
        // tile on every connectivity or Wi-Fi broadcast.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        control_center_wifi = (ImageView) rootView.findViewById(R.id.control_center_wifi);
        if (wifiManager.isWifiEnabled()) {
            control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_on);
            control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
        } else {
            control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_off);
            control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
        }
        control_center_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live state at click time, so the toggle goes the right way even if
                // Wi-Fi was changed elsewhere. The icon and theme.setWifiIconVisible are updated
                // right away, and later Wi-Fi broadcasts redraw the tile from isWifiEnabled, which
                // can replace what is drawn here.
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_off);
                    control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
                    theme.setWifiIconVisible(false);
                } else {
                    wifiManager.setWifiEnabled(true);
                    control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_on);
                    control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
                    theme.setWifiIconVisible(true);
                }
            }
        });

        // null on a device without Bluetooth; its tile then stays off.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        control_center_bluetooth = (ImageView) rootView.findViewById(R.id.control_center_bluetooth);
        // Off is drawn both for a missing adapter and for a disabled one, so the two cases look
        // the same.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_on);
            control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
        } else {
            control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_off);
            control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
        }
        control_center_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter there is nothing to toggle, and the tile keeps the off icon
                // drawn at setup.
                if (bluetoothAdapter == null) {
                    return;
                }
                if (bluetoothAdapter.isEnabled()) {
                    // enable and disable only start the change. The icon is drawn at once, and
                    // BluetoothStateReceiver then redraws it from isEnabled as the state
                    // broadcasts arrive.
                    bluetoothAdapter.disable();
                    control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_off);
                    control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
                    theme.setBluetoothIconVisible(false);
                } else {
                    bluetoothAdapter.enable();
                    control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_on);
                    control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
                    theme.setBluetoothIconVisible(true);
                }
            }
        });

        // The cellular and airplane tiles use plain click listeners, so they have no press
        // animation and no slop or time limit.
        control_center_cellular = (ImageView) rootView.findViewById(R.id.control_center_cellular);
        control_center_cellular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IOSLockTransparentActivity.class);
                intent.putExtra("ACTIVITY_CALL", 5);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        airplaneButton = (ImageView) rootView.findViewById(R.id.control_center_airplane);
        airplaneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IOSLockTransparentActivity.class);
                intent.putExtra("ACTIVITY_CALL", 6);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Same tap rules as the other tiles; what a tap does depends on the locked flag.
        control_center_settings = (TextView) rootView.findViewById(R.id.control_center_settings);
        control_center_settings.setOnTouchListener(new View.OnTouchListener() {
            private float x1, y1;
            private int slop = 20;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();
                        animatePress(view, 1.0f, 1.03f, 1.0f, 1.03f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        break;
                    case MotionEvent.ACTION_UP:
                        animatePress(view, 1.03f, 1.0f, 1.03f, 1.0f);
                        float x2 = event.getX();
                        float y2 = event.getY();
                        if (isTap(x1, x2, y1, y2) && (event.getEventTime() - event.getDownTime()) < 200) {
                            if (locked) {
                                theme.openSettingsAfterPasscode();
                            } else {
                                Intent intent = new Intent(context, IOSLockTransparentActivity.class);
                                intent.putExtra("ACTIVITY_CALL", 8);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                        break;
                }
                return true;
            }

            private boolean isTap(float x1, float x2, float y1, float y2) {
                if (Math.abs(x1 - x2) > slop || Math.abs(y1 - y2) > slop) {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Vibrate and normal both go to silent, and silent returns to normal rather than vibrate, so a
     * user starting in vibrate ends up in normal after two taps. Any other mode matches no case
     * and nothing changes.
     */
    public void toggleDnd() {
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
            case AudioManager.RINGER_MODE_NORMAL:
                control_center_dnd.setImageResource(R.drawable.ios11_control_center_dnd_on);
                control_center_dnd.setBackgroundResource(R.drawable.control_center_group_3_shape);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                control_center_dnd.setImageResource(R.drawable.ios11_control_center_dnd_off);
                control_center_dnd.setBackgroundResource(R.drawable.control_center_group_shape);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
        }
    }

    /**
     * Only silent and normal redraw the tile. In vibrate mode the switch matches nothing and the
     * tile keeps its current drawable, which on the first call is the layout's default.
     */
    public void updateDndState() {
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                control_center_dnd.setImageResource(R.drawable.ios11_control_center_dnd_on);
                control_center_dnd.setBackgroundResource(R.drawable.control_center_group_3_shape);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                control_center_dnd.setImageResource(R.drawable.ios11_control_center_dnd_off);
                control_center_dnd.setBackgroundResource(R.drawable.control_center_group_shape);
                break;
        }
    }

    /**
     * Reads the adapter's real state instead of assuming the result of a click, redraws the tile
     * and passes the same state to theme. A null adapter always gives the off state.
     */
    public void updateBluetoothState() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_on);
            control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
            theme.setBluetoothIconVisible(true);
        } else {
            control_center_bluetooth.setImageResource(R.drawable.ios11_control_center_bluetooth_off);
            control_center_bluetooth.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
            theme.setBluetoothIconVisible(false);
        }
    }

    /**
     * BluetoothStateReceiver calls updateBluetoothState, which needs bluetoothAdapter and
     * control_center_bluetooth. For that reason this runs after setupControlCenter.
     */
    public void registerBluetoothReceiver() {
        // Adapter state changes, connection state changes and ACL connects and disconnects all
        // lead to the same redraw from isEnabled; the connection events only make that check run
        // again.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bluetoothReceiver = new BluetoothStateReceiver();
        // The filter is copied before registration, just as for the connectivity receiver.
        context.registerReceiver(bluetoothReceiver, new IntentFilter(intentFilter));
    }

    /**
     * Unregisters what createView and setupAndRegisterReceivers registered, for a panel that is discarded
     * with its lock view.
     */
    public void unregisterReceivers() {
        // Each call assumes its object is registered: Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not, so this runs only after
        // setupAndRegisterReceivers and only once.
        context.getContentResolver().unregisterContentObserver(settingsObserver);
        context.unregisterReceiver(connectivityReceiver);
        context.unregisterReceiver(bluetoothReceiver);
        // The same version check as in setupAndRegisterReceivers picks the receiver, so the one
        // that was registered on this device is the one removed.
        context.unregisterReceiver(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? musicStateReceiver : musicMetaReceiver);
    }

    /**
     * Reads ACCELEROMETER_ROTATION, writes the opposite value and redraws the rotation tile to
     * match. If the setting is missing the exception is logged and nothing is written or redrawn.
     */
    public void toggleRotationLock() {
        try {
            if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                // Before auto-rotate is turned off, the current display rotation, one of
                // Surface.ROTATION_0 to ROTATION_270 (0 to 3), is stored as USER_ROTATION, so the
                // screen stays in the orientation it has now rather than moving to an older fixed
                // one.
                Settings.System
                        .putInt(
                                context.getContentResolver(),
                                Settings.System.USER_ROTATION,
                                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                                        .getDefaultDisplay().getRotation());
                Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                control_center_lock_rotate.setImageResource(R.drawable.ios11_control_center_lock_device_off);
                control_center_lock_rotate.setBackgroundResource(R.drawable.control_center_group_shape);
            } else {
                // Turning auto-rotate back on leaves USER_ROTATION as it was; the system uses that
                // value only while auto-rotate is off.
                Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                control_center_lock_rotate.setImageResource(R.drawable.ios11_control_center_lock_device_on);
                control_center_lock_rotate.setBackgroundResource(R.drawable.control_center_group_3_shape);

            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates eleven views in and then shows rootView. It reads fields set by the setup methods,
     * so setupAndRegisterReceivers has to have run; until then those fields are null.
     */
    public void showControlCenter() {
        animateIn(control_center_group_1);
        animateIn(control_center_group_2);
        animateIn(control_center_lock_rotate);
        animateIn(control_center_dnd);
        animateIn(control_center_settings);
        animateIn(brightnessLayout);
        animateIn(volumeLayout);
        animateIn(control_center_flash_light);
        animateIn(control_center_alarm);
        animateIn(control_center_calculator);
        animateIn(control_center_camera);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Grows the view from zero to full size and fades it from transparent to opaque over 200 ms,
     * scaling around the pivot set below.
     */
    private void animateIn(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder opacity = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        // The pivot comes from the measured size with integer division, so a width of 301 gives a
        // pivot of 150. Before the first measure pass the size is 0, which puts the pivot at the
        // top-left corner.
        view.setPivotX(view.getMeasuredWidth() / 2);
        view.setPivotY(view.getMeasuredHeight() / 2);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, opacity);
        objectAnimator.setDuration(200);
        objectAnimator.start();
        // Alpha is also set to 0 directly before the view is made visible, so it appears
        // transparent and then fades in.
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores the intent and its extras and redraws from the adapter, so every action in its
     * filter has the same effect.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBluetoothState();
        }
    }

    /**
     * The content observer that createView registers on Settings.System. On any change it re-syncs
     * only the volume slider; brightness changes made elsewhere do not move the brightness slider.
     */
    public class ControlCenterView extends ContentObserver {
        public ControlCenterView(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Keeps ContentObserver's default of false.
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The null checks cover a settings change that arrives after createView registered the
            // observer but before setupVolume has assigned the slider and audioManager.
            if (volume_seekbar != null && audioManager != null) {
                volume_seekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    }

    /**
     * Registered for the connectivity, Wi-Fi state and signal-strength actions, and redraws the
     * Wi-Fi tile from the same test on every one of them.
     */
    private class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Uses the outer class's context rather than the one passed to onReceive, and fetches
            // a new WifiManager on each broadcast instead of using the wifiManager field.
            WifiManager wifiManager =
                    (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager mConnectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            mConnectivity.getActiveNetworkInfo();
            // Looked up again from rootView on every broadcast and stored back into the field,
            // which keeps the field pointing at the tile in the current rootView.
            control_center_wifi = (ImageView) rootView.findViewById(R.id.control_center_wifi);
            // The tile follows only whether Wi-Fi is enabled, not whether it is connected, and
            // theme.setWifiIconVisible is given the same state.
            if (wifiManager.isWifiEnabled()) {
                Log.d("devtwo", "wifi enabled");
                control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_on);
                control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_on_shape);
                theme.setWifiIconVisible(true);
            } else {
                Log.d("devtwo", "wifi offf");
                control_center_wifi.setImageResource(R.drawable.ios11_control_center_wifi_off);
                control_center_wifi.setBackgroundResource(R.drawable.control_center_wifi_off_shape);
                theme.setWifiIconVisible(false);
            }

        }
    }
}
