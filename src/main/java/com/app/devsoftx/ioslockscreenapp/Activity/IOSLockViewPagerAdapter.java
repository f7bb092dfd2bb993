/*
 * Pages through wallpapers loaded from the assets "wallpaper/" folder by the file names in images,
 * drawing a live clock preview over each. instantiateItem() inflates a page, points the shared
 * pretime/predate fields at its text views, and applies the "sb_time_24h" preference (default
 * true). It also creates a time receiver for that page, stores it as the page's tag and registers
 * it. destroyItem() reads the receiver back from the tag and unregisters it, so every page's
 * receiver is released with its page.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.devsoftx.ioslockscreenapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

class IOSLockViewPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> images;
    LayoutInflater mLayoutInflater;
    /**
     * These fields hold the views of the page being refreshed: each page's receiver points them at
     * its own views before a clock refresh.
     */
    TextView pretime, predate;
    /**
     * Chooses between the "HH:mm" and "hh:mm a" formats. For 14:05, these give "14:05" and "02:05
     * PM".
     */
    boolean is24Hour = true;
    /**
     * Reused for each page. Closed right after its drawable is built.
     */
    InputStream wallpaperStream = null;
    Drawable wallpaperDrawable;
    BroadcastReceiver timeReceiver;

    private SharedPreferences sharedPreferences;

    public SharedPreferences.Editor editor;

    /**
     * images holds file names relative to "wallpaper/" in assets. Its size is the page count.
     */
    public IOSLockViewPagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void updateDateTime() {
        showDateTime();
    }

    public void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // Each instantiateItem() call builds and registers a new receiver and overwrites
        // timeReceiver; the page keeps it as its tag and destroyItem() unregisters it.
        // ACTION_TIME_TICK arrives once a minute.
        context.registerReceiver(timeReceiver, intentFilter);
    }

    /**
     * Always writes to whatever pretime and predate point at right now. The date uses the full
     * weekday and month names of the default locale.
     */
    public void showDateTime() {

        Calendar now = Calendar.getInstance();
        SimpleDateFormat timeFormat;
        if (is24Hour)
            timeFormat = new SimpleDateFormat("HH:mm");
        else
            timeFormat = new SimpleDateFormat("hh:mm a");
        String time = timeFormat.format(now.getTime());
        pretime.setText(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MMMM d");
        String date = simpleDateFormat.format(now.getTime());
        predate.setText(date);

    }

    /**
     * Refreshes the current views right away, so a format change shows without waiting for a tick.
     */
    public void set24Hour(boolean use24Hour) {
        is24Hour = use24Hour;
        showDateTime();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem() returns the page view itself as its key, so this is a plain identity
        // check. The item layout's root must be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);
        pretime = itemView.findViewById(R.id.preview_time);
        predate = itemView.findViewById(R.id.preview_date);
        sharedPreferences = context.getSharedPreferences("lockscreen_setting",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Read again for every page, so a page built after the setting changes picks up the new
        // format.
        set24Hour(sharedPreferences.getBoolean("sb_time_24h",true));
        showDateTime();

        // Final copies pin this page's views. Each tick, the receiver points the shared fields
        // back at them before refreshing.
        final TextView time = pretime, date = predate;
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pretime = time;
                predate = date;
                updateDateTime();
            }
        };
        // The tag is where destroyItem() finds the receiver it has to unregister.
        itemView.setTag(timeReceiver);
        registerTimeReceiver();

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageViewMain);
        // If the asset cannot be opened, the drawable left from the previous page is shown, or
        // null on the first page.
        try {
            wallpaperStream = context.getAssets().open("wallpaper/" + images.get(position));
            wallpaperDrawable = Drawable.createFromStream(wallpaperStream, null);
            wallpaperStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageDrawable(wallpaperDrawable);

        Objects.requireNonNull(container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The tag set in instantiateItem() holds this page's own receiver.
        context.unregisterReceiver((BroadcastReceiver) ((RelativeLayout) object).getTag());
        container.removeView((RelativeLayout) object);
    }
}
