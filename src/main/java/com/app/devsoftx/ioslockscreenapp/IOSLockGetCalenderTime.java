/*
 * Builds and drives a lock screen home view with a clock and date, a music control panel and a
 * notification list. The constructor reads settings and registers the time receiver, plus the
 * music update receiver on API 21 and up. getView inflates the layout once, binds the music panel
 * and list, and draws the clock; the callbacks write to views looked up only there, so it is
 * expected to run first. Time broadcasts redraw the clock, music broadcasts call updateMusicPanel,
 * which reads static fields of IOSLockMusicControlService, and "updatelist" broadcasts rebuild the
 * list on a worker thread before posting it to the adapter.
 */
package com.app.devsoftx.ioslockscreenapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockScreenThemeInterface;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockMusicControlService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class IOSLockGetCalenderTime {
    /**
     * Settings file "lockscreen_setting"; only the music control flag is read from it here.
     */
    private SharedPreferences prefs;
    /**
     * Holds the music panel's views, the audio manager, the progress timer and the mm:ss
     * formatter; bindMusicPanel fills it, and updateMusicPanel, the receivers and the volume
     * observer read it.
     */
    public final static class MusicPanel {
        View musicPanelView;
        ImageView albumArt;
        TextView lock_home_music_albumtext;
        TextView lock_home_music_songtext;
        TextView lock_home_music_start_time;
        TextView lock_home_music_end_time;
        TextView lock_home_music_bandtext;
        ImageView lock_home_music_previousbtn;
        ImageView lock_home_music_nextbtn;
        ImageView playButton;
        public android.media.AudioManager audioManager;
        /**
         * At most one timer is meant to tick; updateMusicPanel cancels the old one before it
         * creates another.
         */
        CountDownTimer countDownTimer = null;
        /**
         * Only minutes and seconds are shown, so hours are dropped: with the UTC zone set in the
         * constructor, 3700000 ms formats as 01:40.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
        /**
         * The volume seekbar tracks STREAM_MUSIC; the time seekbar below it is measured in
         * milliseconds of the track.
         */
        SeekBar lock_home_musicvoice_seekbar;
        SeekBar lock_home_musictime_seekbar;
    }
    Context context;
    View rootView = null;
    TextView lock_home_time,lock_home_date;
    RecyclerView recyclerView;
    /**
     * Built fresh by each buildDisplayList call and then handed on as displayList.
     */
    ArrayList<IOSLockNotificationListItem> itemList;
    /**
     * Read from "sb_music_control" with a default of true; when false the music panel is never
     * made visible.
     */
    boolean musicControlEnabled;
    MusicPanel musicPanel;
    IOSLockLockNotificationAdapter notificationAdapter;
    /**
     * Given to the adapter in getView, then replaced by each built list and passed to the adapter
     * through updateItems.
     */
    ArrayList<IOSLockNotificationListItem> displayList;
    IOSLockScreenThemeInterface themeInterface;
    Thread openThread;
    /**
     * Sets up state that does not need views: settings, the panel holder and the receivers. The
     * time receiver is always registered; the music update receiver only from API 21, where the
     * panel reads the service's playback fields.
     */
    public IOSLockGetCalenderTime(Context context, IOSLockScreenThemeInterface themeInterface) {
        this.context = context;
        prefs = this.context.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        musicControlEnabled = prefs.getBoolean("sb_music_control", true);
        displayList = new ArrayList<>();
        this.themeInterface = themeInterface;
        musicPanel = new MusicPanel();
        // Track times are durations, not clock times, so they are printed without a zone offset.
        musicPanel.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Each tick, time change or zone change goes through onTimeChanged to updateClock.
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onTimeChanged();
            }
        };
        registerTimeReceiver();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            registerMusicUpdateReceiver();
    }
    /**
     * Inflates and wires the view only on the first call and returns the cached view afterwards.
     * bindMusicPanel runs before the list is set up, and updateClock runs last, once the time and
     * date views have been found.
     */
    public View getView(){
        if(rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.lockscreen,null);
            lock_home_time = rootView.findViewById(R.id.lock_home_time);
            lock_home_date = rootView.findViewById(R.id.lock_home_date);
            bindMusicPanel();
            recyclerView = rootView.findViewById(R.id.lock_home_recycleview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            recyclerView.setHasFixedSize(true);
            notificationAdapter = new IOSLockLockNotificationAdapter(this.context,displayList,themeInterface);
            recyclerView.setAdapter(notificationAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            // The spacing comes from a dimension resource and is applied below each list item by
            // the decoration class below.
            recyclerView.addItemDecoration(new LockHomeScreenView(this.context.getResources().getDimensionPixelSize(R.dimen.lock_home_margin_recycleitems)));
            updateClock();
        }
        return rootView;
    }
    /**
     * Replaces whatever offsets the parent set with a single bottom gap of itemSpacing pixels;
     * left, top and right stay zero.
     */
    public class LockHomeScreenView extends RecyclerView.ItemDecoration {
        private int itemSpacing;
        public LockHomeScreenView(int itemSpacing) {
            this.itemSpacing = itemSpacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0,itemSpacing);
        }
    }

    /**
     * Finds the panel views and wires the controls. On API 21 and up, dragging the time seekbar
     * seeks through the service's transport controls; below that, the seekbar and time labels are
     * hidden. Previous, next and play buttons send media key presses, and the volume seekbar sets
     * the music stream. It ends by loading the current music state and registering the volume
     * observer.
     */
    private void bindMusicPanel() {
        musicPanel.musicPanelView = rootView.findViewById(R.id.lock_home_music_panel);
        musicPanel.albumArt = rootView.findViewById(R.id.lock_home_music_icon);
        musicPanel.lock_home_music_albumtext = rootView.findViewById(R.id.lock_home_music_albumtext);
        musicPanel.lock_home_music_songtext = rootView.findViewById(R.id.lock_home_music_songtext);
        musicPanel.lock_home_music_bandtext = rootView.findViewById(R.id.lock_home_music_bandtext);
        musicPanel.lock_home_musictime_seekbar = rootView.findViewById(R.id.lock_home_musictime_seekbar);
        musicPanel.lock_home_music_start_time = rootView.findViewById(R.id.lock_home_music_start_time);
        musicPanel.lock_home_music_end_time = rootView.findViewById(R.id.lock_home_music_end_time);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            musicPanel.lock_home_musictime_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek; setProgress calls from the timer arrive with
                    // fromUser false and do not feed back into seekTo.
                    if(fromUser){
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            IOSLockMusicControlService.transportControls.seekTo(progress);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            musicPanel.lock_home_musictime_seekbar.setVisibility(View.INVISIBLE);
            musicPanel.lock_home_music_start_time.setVisibility(View.INVISIBLE);
            musicPanel.lock_home_music_end_time.setVisibility(View.INVISIBLE);
        }
        musicPanel.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        musicPanel.lock_home_music_previousbtn = rootView.findViewById(R.id.lock_home_music_previousbtn);
        musicPanel.lock_home_music_previousbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A press is a down event followed by an up event. From KitKat these go through
                // AudioManager.dispatchMediaKeyEvent; older releases get two ACTION_MEDIA_BUTTON
                // broadcasts instead.
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    musicPanel.audioManager.dispatchMediaKeyEvent(downEvent);
                    musicPanel.audioManager.dispatchMediaKeyEvent(upEvent);

                } else {

                    // The down and up events both carry this one uptime value as their down time
                    // and event time.
                    long eventTime = SystemClock.uptimeMillis();

                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    KeyEvent downEvent2 = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent2);
                    context.sendBroadcast(downIntent, null);


                    Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    KeyEvent upEvent2 = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent2);
                    context.sendBroadcast(upIntent, null);
                }
            }
        });
        musicPanel.lock_home_music_nextbtn = rootView.findViewById(R.id.lock_home_music_nextbtn);
        musicPanel.lock_home_music_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same press pattern as the previous button, with the next-track key code.
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);


                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    musicPanel.audioManager.dispatchMediaKeyEvent(downEvent);
                    musicPanel.audioManager.dispatchMediaKeyEvent(upEvent);

                } else {

                    long eventTime = SystemClock.uptimeMillis();

                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    KeyEvent downEvent2 = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent2);
                    context.sendBroadcast(downIntent, null);


                    Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    KeyEvent upEvent2 = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent2);
                    context.sendBroadcast(upIntent, null);
                }
            }
        });
        musicPanel.playButton = rootView.findViewById(R.id.lock_home_music_playbtn);
        musicPanel.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same press pattern again, with the play/pause key code.
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    musicPanel.audioManager.dispatchMediaKeyEvent(downEvent);
                    musicPanel.audioManager.dispatchMediaKeyEvent(upEvent);
                } else {
                    long eventTime = SystemClock.uptimeMillis();
                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    KeyEvent downEvent2 = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent2);
                    context.sendBroadcast(downIntent, null);
                    Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    KeyEvent upEvent2 = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent2);
                    context.sendBroadcast(upIntent, null);
                }
                // The icon flips right away from the local flag; the next updateMusicPanel call or
                // metadata broadcast sets isPlaying from the actual player state.
                isPlaying = !isPlaying;
                updatePlayButton();
            }
        });
        musicPanel.lock_home_musicvoice_seekbar = rootView.findViewById(R.id.lock_home_musicvoice_seekbar);
        // The seekbar range equals the stream's maximum index, so progress maps one to one onto
        // volume steps; with a maximum of 15, progress runs 0 to 15.
        musicPanel.lock_home_musicvoice_seekbar.setMax(musicPanel.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        musicPanel.lock_home_musicvoice_seekbar.setProgress(musicPanel.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        musicPanel.lock_home_musicvoice_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, whether it comes from the user or from
                // setProgress. Flags of 0 mean no system volume UI is shown.
                musicPanel.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Must follow the view lookups above, since updateMusicPanel writes into those views.
        checkMusicStatus();
        // The observer watches all of Settings.System, with descendants included, so any system
        // setting change makes it re-read the music volume.
        volumeObserver = new Delivernotic(new Handler());
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI , true,
                volumeObserver);
    }
    String logTag = "lockdev";

    /**
     * From API 21 this reads the service's current state once. Below that it registers a metadata
     * receiver, and the panel is updated only when a player broadcast arrives.
     */
    public void checkMusicStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            updateMusicPanel();

        } else {

            registerMusicMetaReceiver();

        }
    }

    /**
     * A playbackState of 1 hides the panel and marks the music service inactive. Any other state
     * marks it active, shows the panel if music control is enabled, refreshes the texts and times,
     * and restarts the progress timer only while playing.
     */
    public void updateMusicPanel() {
        if(IOSLockMusicControlService.playbackState == 1){
            musicServiceActive = false;
            musicPanel.musicPanelView.setVisibility(View.GONE);
        } else {
            musicServiceActive = true;
            Log.d(logTag, "updateMusicPanelAPI21: " + musicControlEnabled);
            if(musicControlEnabled) {
                musicPanel.musicPanelView.setVisibility(View.VISIBLE);
            }
            // This is a reference comparison. Art and texts are redone only when the service holds
            // a different metadata object, while times and the seekbar are refreshed on every
            // call.
            if (IOSLockMusicControlService.metadata != lastMetadata) {
                lastMetadata = IOSLockMusicControlService.metadata;
                if (IOSLockMusicControlService.artwork != null) {
                    musicPanel.albumArt.setImageBitmap(IOSLockMusicControlService.artwork);
                } else {
                    // Falls back to the bundled cover when the service has no artwork.
                    musicPanel.albumArt.setImageDrawable(context.getResources().getDrawable(R.drawable.ios11_music_controller_cover));
                }
                musicPanel.lock_home_music_albumtext.setText(IOSLockMusicControlService.album);
                musicPanel.lock_home_music_songtext.setText(IOSLockMusicControlService.title);
                musicPanel.lock_home_music_bandtext.setText(IOSLockMusicControlService.artist);
            }
            // With duration 200000 and position 50000, remaining is 150000, so the labels read
            // 00:50 and - 02:30.
            long remaining = IOSLockMusicControlService.duration - IOSLockMusicControlService.position;
            musicPanel.lock_home_music_start_time.setText(musicPanel.timeFormat.format(IOSLockMusicControlService.position));
            musicPanel.lock_home_music_end_time.setText("- " + musicPanel.timeFormat.format(remaining));
            // Duration and position are cast to int, so the seekbar's unit is milliseconds.
            musicPanel.lock_home_musictime_seekbar.setMax((int) IOSLockMusicControlService.duration);
            musicPanel.lock_home_musictime_seekbar.setProgress((int) IOSLockMusicControlService.position);

            // Cancelling first keeps an older timer from overwriting the labels after the track or
            // its position changed.
            if (musicPanel.countDownTimer != null)
                musicPanel.countDownTimer.cancel();

            // Only the playing state starts a timer; paused and other states leave the labels as
            // set above.
            if (IOSLockMusicControlService.playbackState == PlaybackState.STATE_PLAYING) {
                if (IOSLockMusicControlService.duration > 0) {
                    // The timer runs for the remaining play time, and progress is duration minus the
                    // time left. Example: duration 240000 and position 60000 give a 180000 ms timer.
                    // With 150000 ms left, progress is 90000, the start label shows 01:30 and the
                    // end label shows - 02:30.
                    musicPanel.countDownTimer = new CountDownTimer(IOSLockMusicControlService.duration - IOSLockMusicControlService.position, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            musicPanel.lock_home_musictime_seekbar.setProgress((int) (IOSLockMusicControlService.duration - millisUntilFinished));
                            musicPanel.lock_home_music_start_time.setText(musicPanel.timeFormat.format(IOSLockMusicControlService.duration - millisUntilFinished));
                            musicPanel.lock_home_music_end_time.setText("- " + musicPanel.timeFormat.format(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                } else {
                    // When duration is not positive there is no known length, so the panel counts up
                    // from zero for at most one hour. Only the start label changes; the seekbar is
                    // left as set above.
                    musicPanel.countDownTimer = new CountDownTimer(3600000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            musicPanel.lock_home_music_start_time.setText(musicPanel.timeFormat.format(3600000 - millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                }
                // Starts whichever of the two timers the branch above created.
                musicPanel.countDownTimer.start();
                isPlaying = true;
            } else {
                isPlaying = false;
            }

            // Shows the icon for the isPlaying value just set.
            updatePlayButton();
        }
    }

    /**
     * The metadata object shown last. It starts as null, so a first call with non-null metadata
     * fills the texts; while both are null the texts stay unset.
     */
    MediaMetadata lastMetadata = null;
    /**
     * Used below API 21. It listens for a fixed set of music player broadcast actions and copies
     * the "artist", "album" and "track" extras into the panel. The playing state comes from
     * AudioManager rather than from the intent.
     */
    public void registerMusicMetaReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.htc.music.metachanged");
        filter.addAction("fm.last.android.metachanged");
        filter.addAction("com.sec.android.app.music.metachanged");
        filter.addAction("com.nullsoft.winamp.metachanged");
        filter.addAction("com.amazon.mp3.metachanged");
        filter.addAction("com.miui.player.metachanged");
        filter.addAction("com.real.IMP.metachanged");
        filter.addAction("com.sonyericsson.music.metachanged");
        filter.addAction("com.rdio.android.metachanged");
        filter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        filter.addAction("com.andrew.apollo.metachanged");
        filter.addAction("com.android.music.metachanged");
        filter.addAction("com.android.music.musicservicecommand");
        filter.addAction("com.android.music.playstatechanged");
        filter.addAction("com.android.music.playbackcomplete");
        filter.addAction("com.android.music.queuechanged");
        filter.addAction("com.android.music.updateprogress");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(logTag, intent.toString());

                String action = intent.getAction();
                String command = intent.getStringExtra("command");
                Log.i(logTag, "action" + action + " / command:  " +command);


                String artist = intent.getStringExtra("artist");
                String album = intent.getStringExtra("album");
                String track = intent.getStringExtra("track");
                // Taken from whether any music is active on the device, not from the broadcast's
                // extras.
                isPlaying = musicPanel.audioManager.isMusicActive();
                Log.i(logTag,
                        "playing " + isPlaying +
                                "artist "+artist+
                                "album " +album+
                                "track "+track +
                                "stopt ");
                musicPanel.lock_home_music_albumtext.setText(album);
                musicPanel.lock_home_music_songtext.setText(track);
                musicPanel.lock_home_music_bandtext.setText(artist);

                // Both conditions must hold, so a paused player hides the panel. This path does
                // not set musicServiceActive.
                if(musicControlEnabled && isPlaying)
                    musicPanel.musicPanelView.setVisibility(View.VISIBLE);
                else
                    musicPanel.musicPanelView.setVisibility(View.GONE);

                updatePlayButton();
            }
        }, filter);
    }
    /**
     * Defaults to 24-hour; set24HourFormat changes it and redraws.
     */
    boolean is24Hour = true;
    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    public void updatePlayButton() {
        if (isPlaying) {
            musicPanel.playButton.setImageResource(R.drawable.ios11_music_controller_pause);
        } else {
            musicPanel.playButton.setImageResource(R.drawable.ios11_music_controller_play);
        }
    }
    /**
     * recyclerView is assigned only in getView, so this must come after it.
     */
    public void setListVisible(boolean visible){
        if(!visible) {
            recyclerView.setVisibility(View.GONE);
            // When the list is hidden its receiver is dropped, so no more list updates are built.
            // Showing a hidden list registers a receiver again and requests a fresh list.
            if(updateListReceiver != null) {
                context.unregisterReceiver(updateListReceiver);
                updateListReceiver = null;
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // Registering also asks the notification listener service for the current list.
            if(updateListReceiver == null)
                registerUpdateListReceiver();
        }
    }
    /**
     * Disabling hides the panel at once. Enabling shows it only if updateMusicPanel last saw an
     * active music service, so on the metadata-receiver path the panel stays hidden until the next
     * broadcast.
     */
    public void setMusicControlEnabled(boolean enabled) {
        musicControlEnabled = enabled;
        if(!enabled){
            musicPanel.musicPanelView.setVisibility(View.GONE);
        }
        else {
            if(musicServiceActive) {
                musicPanel.musicPanelView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Redraws straight away, so the new format shows without waiting for the next tick.
     */
    public void set24HourFormat(boolean is24HourFormat) {
        is24Hour = is24HourFormat;
        updateClock();
    }
    /**
     * Created in the constructor and registered for the object's whole life.
     */
    BroadcastReceiver timeReceiver;
    /**
     * Null while no list receiver is registered; setListVisible uses this to avoid registering
     * twice.
     */
    BroadcastReceiver updateListReceiver = null;
    /**
     * Stays null below API 21, where the receiver is never registered.
     */
    BroadcastReceiver musicUpdateReceiver = null;
    Delivernotic volumeObserver;

    /**
     * Unregisters the receivers and the volume observer, for a lock view that is discarded.
     */
    public void unregisterReceivers() {
        // The time receiver is always registered by the constructor, so it is released without a
        // check; unregistering a receiver twice throws IllegalArgumentException, so this should
        // run once.
        context.unregisterReceiver(timeReceiver);
        if (musicUpdateReceiver != null) {
            context.unregisterReceiver(musicUpdateReceiver);
        }
        if (updateListReceiver != null) {
            context.unregisterReceiver(updateListReceiver);
        }
        // volumeObserver is created in bindMusicPanel, so this expects getView to have run.
        context.getContentResolver().unregisterContentObserver(volumeObserver);
    }
    /**
     * Returns null when the package is not installed, and list items then get a null icon.
     */
    public Drawable getAppIcon(String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Looks the package up with no flags and returns "(unknown)" when it is not found.
     */
    public String getAppLabel(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        }
        catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }
    /**
     * ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered in
     * code. The two change actions cover manual time and zone changes between ticks.
     */
    public void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(timeReceiver,filter);
    }
    /**
     * Each "updatelist" broadcast starts a new thread so that sorting and icon and label lookups
     * run off the main thread. The receiver is registered as not exported. Starting the listener
     * service with the "getlist" extra then asks for the first list.
     */
    public void registerUpdateListReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("updatelist");
        updateListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Builds run one at a time under the shared lock, in whatever order the
                        // threads acquire it.
                        synchronized (lock) {
                            handleUpdateList(intent);
                        }
                    }
                });
                t.start();
            }
        };
        ContextCompat.registerReceiver(context, updateListReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        Intent getlist = new Intent(context, IOSLockNotificationLisenerIOSService.class);
        getlist.putExtra("getlist",true);
        context.startService(getlist);
    }

    /**
     * Each broadcast with the service's mediaUpdateAction makes updateMusicPanel re-read the
     * service's static fields.
     */
    public void registerMusicUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IOSLockMusicControlService.mediaUpdateAction);
        musicUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateMusicPanel();
            }
        };
        context.registerReceiver(musicUpdateReceiver,filter);
    }
    /**
     * Shared by the list-update threads so that only one builds itemList and displayList at a
     * time.
     */
    Object lock = new Object();
    public void onTimeChanged() {
        updateClock();
    }
    /**
     * Makes new formatters on each call with the default locale and zone. The 24-hour pattern
     * gives 14:05, the 12-hour one 02:05 PM, and the date line shows the full weekday, full month
     * name and the day without a leading zero.
     */
    public void updateClock() {
        Calendar time = Calendar.getInstance();
        SimpleDateFormat format;
        if(is24Hour)
            format = new SimpleDateFormat("HH:mm");
        else
            format = new SimpleDateFormat("hh:mm a");
        lock_home_time.setText(format.format(time.getTime()));
        lock_home_date.setText(new SimpleDateFormat("EEEE, MMMM d").format(time.getTime()));
    }
    class NotificationTimeComparator implements Comparator<IOSLockNotificationModel> {

        @Override
        public int compare(IOSLockNotificationModel o1, IOSLockNotificationModel o2) {
            // The arguments are compared in reverse, so the list sorts newest first by postTime.
            return Long.compare(o2.postTime, o1.postTime);
        }
    }
    /**
     * Reads a bundle stored under "bunder" holding a parcelable list under "list"; if either is
     * missing it returns and the shown list stays as it was. Sorting newest first is required,
     * because buildDisplayList walks back one day at a time.
     */
    public void handleUpdateList(Intent intent){
        android.os.Bundle bundle = intent.getBundleExtra("bunder");
        if (bundle == null) {
            return;
        }
        ArrayList<IOSLockNotificationModel> lockNotifications = bundle.getParcelableArrayList("list");
        if (lockNotifications == null) {
            return;
        }
        Collections.sort(lockNotifications,new NotificationTimeComparator());
        buildDisplayList(lockNotifications);
    }
    /**
     * Turns the sorted notifications into list items: today's posts, an earlier-today header, a
     * yesterday header, and weekday headers for older days. It runs on the worker thread and hands
     * the result to the adapter on the UI thread through recyclerView.post.
     */
    public void buildDisplayList(ArrayList<IOSLockNotificationModel> notiList) {
        itemList = new ArrayList<IOSLockNotificationListItem>();

        long                    time_now = System.currentTimeMillis();
        GregorianCalendar       bod = new GregorianCalendar();
        boolean                 show_earlier = true, show_yesterday = true;

        // time_bod is derived from the current time with hour, minute, second and millisecond
        // cleared, and is the cutoff for today's posts.
        bod.set(GregorianCalendar.HOUR_OF_DAY, 0);
        bod.set(GregorianCalendar.MINUTE, 0);
        bod.set(GregorianCalendar.SECOND, 0);
        bod.set(GregorianCalendar.MILLISECOND, 0);
        long time_bod = bod.getTime().getTime();
        // start of the day whose header was shown last, moves back one day per header
        long day_start = time_bod;

        for (IOSLockNotificationModel appInfo : notiList) {
            if( time_bod <= appInfo.postTime ) {
                // post from today
                if( show_earlier && (time_now - appInfo.postTime > 60000 ) ) {
                    itemList.add(new IOSLockNotificationListItem(true, context.getResources().getString(R.string.lockscreen_earlier_today)));
                    show_earlier = false;
                }

                itemList.add(new IOSLockNotificationListItem(appInfo.title,
                        getAppIcon(appInfo.packageName),
                        getAppLabel(appInfo.packageName),
                        formatElapsed( appInfo.postTime,time_now),
                        appInfo.message,
                        appInfo.key));
            } else if( appInfo.postTime > (time_bod - 86400000) && show_yesterday) {
                // post from yesterday

                day_start -= 86400000;

                // Only the first post of yesterday takes this branch, because show_yesterday then
                // turns false. Later posts from yesterday fall to the branch below, where
                // day_start is already the start of yesterday, so the loop does not move it and no
                // second header is added.
                itemList.add(new IOSLockNotificationListItem(true,context.getResources().getString(R.string.lockscreen_yestertoday)));
                show_yesterday = false;

                // Adding a day to now makes the elapsed time at least a day, so formatElapsed
                // returns the post's HH:mm.
                itemList.add(new IOSLockNotificationListItem(appInfo.title,
                        getAppIcon(appInfo.packageName),
                        getAppLabel(appInfo.packageName),
                        formatElapsed( appInfo.postTime, time_now + 86400000 ),
                        appInfo.message,
                        appInfo.key));
            } else {

                // previous dates

                boolean bshow_day = false;

                // Moves day_start back whole days until the post is less than a day before it.
                // With day_start at the start of yesterday, a post 3.5 days before today's start
                // moves it back two days here, gets a weekday header, and the header step moves it
                // to the start of that post's day.
                while( appInfo.postTime < day_start - 86400000 ) {
                    day_start -= 86400000;
                    bshow_day = true;
                }

                if( bshow_day || appInfo.postTime < day_start ) {
                    // Uses the full weekday name in the default locale.
                    SimpleDateFormat    f = new SimpleDateFormat("EEEE");

                    itemList.add(new IOSLockNotificationListItem(true,f.format(appInfo.postTime)));

                    day_start -= 86400000;
                }

                itemList.add(new IOSLockNotificationListItem(appInfo.title,
                        getAppIcon(appInfo.packageName),
                        getAppLabel(appInfo.packageName),
                        formatElapsed( appInfo.postTime, time_now + 86400000 ),
                        appInfo.message,
                        appInfo.key));
            }
        }

        // Replaced on the worker thread; the adapter only receives it inside the posted runnable
        // on the UI thread.
        displayList = itemList;

        recyclerView.post(new Runnable() {
            public void run() {
                notificationAdapter.updateItems(displayList);
            }
        });
    }
    /**
     * If at least a full day has passed, returns the post's HH:mm. Otherwise it uses whole hours,
     * then whole minutes. For 90 minutes (5400000 ms), hrs is 1 and the minutes are dropped. For
     * 45 seconds, mins is 0 and the "now" string is used. A post time in the future gives a
     * negative elapsed value and also yields "now".
     */
    private String formatElapsed( long post_time, long now ) {
        long elapsed =  now - post_time;
        long mins = (elapsed/60000) % 60;
        long hrs =  (elapsed/3600000) % 24;

        if( (elapsed/86400000) > 0) {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm");
            return f.format(post_time);
        }

        String elapsedString;

        if( hrs > 0 ) {
            elapsedString = String.valueOf(hrs) + context.getString(R.string.lockscreen_hour) + " " + context.getString(R.string.lockscreen_ago);
        }
        else  if (mins < 1 ) {
            elapsedString = context.getString(R.string.lockscreen_now);
        } else {
            elapsedString = String.valueOf(mins) + context.getString(R.string.lockscreen_minus) + " " + context.getString(R.string.lockscreen_ago);
        }

        return elapsedString;
    }
    /**
     * Set by updateMusicPanel and read by setMusicControlEnabled to decide whether enabling shows
     * the panel.
     */
    boolean musicServiceActive = false;
    /**
     * Shared by updateMusicPanel, the metadata receiver and the play button; updatePlayButton
     * draws from it.
     */
    boolean isPlaying = false;
    /**
     * On each settings change, re-reads the music stream volume into the volume seekbar. The null
     * checks skip the update while the seekbar or audio manager is not set.
     */
    public class Delivernotic extends ContentObserver {
        public Delivernotic(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (musicPanel.lock_home_musicvoice_seekbar != null && musicPanel.audioManager != null) {
                // When the value differs, setProgress fires the seekbar listener, which writes the
                // same volume index back with setStreamVolume.
                musicPanel.lock_home_musicvoice_seekbar.setProgress(musicPanel.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    }
}
