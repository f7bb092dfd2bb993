/*
 * Pages each IOSLockImageData image full-screen with a live clock over it. instantiateItem
 * inflates a page, points the shared pretime and predate fields at its text views, and draws the
 * time in 12- or 24-hour form from sb_time_24h. It also registers a receiver for that page's time
 * broadcasts, which destroyItem later finds in the view tag and unregisters. showDateTime writes
 * to whichever views the shared fields hold, so each caller sets those fields first.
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
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockImageData;
import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

class IOSLockGalleryViewPagerAdapter extends PagerAdapter{
    LayoutInflater mLayoutInflater;
    /**
     * Overwritten from the sb_time_24h preference each time a page is instantiated, so the
     * starting true matters only before the first page.
     */
    boolean is24Hour=true;
    ArrayList<IOSLockImageData> images;
    Context context;
    /**
     * Holds only the receiver of the page instantiated last; each page keeps its own receiver in
     * its view tag.
     */
    BroadcastReceiver timeReceiver;
    public SharedPreferences.Editor editor;
    /**
     * The views showDateTime writes: the page instantiated last, or the page whose receiver fired.
     */
    TextView pretime, predate;
    private SharedPreferences sharedPreferences;
    InputStream inputStream=null;
    Drawable drawable;
    public IOSLockGalleryViewPagerAdapter(Context context, ArrayList<IOSLockImageData> images){
        this.context=context;
        this.images=images;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateDateTime() {
        showDateTime();
    }

    /**
     * Registers whatever timeReceiver holds at that moment, so the field must be assigned first.
     * ACTION_TIME_TICK arrives once a minute; the other two arrive when the clock or the time zone
     * is changed.
     */
    public void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(timeReceiver, intentFilter);
    }

    /**
     * Needs pretime and predate to be set, which instantiateItem does before its first call.
     * Example at a quarter past two in the afternoon: 24-hour mode gives 14:15 and 12-hour mode
     * gives 02:15 PM. The date line is the full weekday, the full month name and the day number,
     * in the default locale.
     */
    public void showDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df=null;
        if (is24Hour)
            df = new SimpleDateFormat("HH:mm");
        else
            df = new SimpleDateFormat("hh:mm a");

        String formattedDate = df.format(c.getTime());
        pretime.setText(formattedDate);

        SimpleDateFormat df1 = new SimpleDateFormat("EEEE, MMMM d");
        String formattedDate1 = df1.format(c.getTime());
        predate.setText(formattedDate1);
    }

    public void set24Hour(boolean use24Hour) {
        this.is24Hour=use24Hour;
        showDateTime();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * instantiateItem returns the inflated page itself as its key, so a reference comparison is
     * enough; the cast needs the item layout's root to be a RelativeLayout.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (RelativeLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View itemView = mLayoutInflater.inflate(R.layout.item,container,false);

        pretime = (TextView)itemView.findViewById(R.id.preview_time);
        predate = (TextView)itemView.findViewById(R.id.preview_date);
        sharedPreferences = context.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Same key and default as the switch on the appearance screen; the adapter reads it but
        // never writes it.
        boolean is_time_24h=sharedPreferences.getBoolean("sb_time_24h",true);
        set24Hour(is_time_24h);

        showDateTime();

        // A fresh receiver is created and registered for every page instantiated. Each one redraws
        // its own page's time and date on minute ticks and on time or time-zone changes, and
        // destroyItem unregisters it.
        final TextView pagetime = pretime, pagedate = predate;
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pretime = pagetime;
                predate = pagedate;
                updateDateTime();
            }
        };
        registerTimeReceiver();
        // The tag lets destroyItem unregister this page's own receiver, because by then the
        // timeReceiver field may point to a later page's receiver.
        itemView.setTag(timeReceiver);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageViewMain);
        // Glide fills the ImageView asynchronously, so the page is added and returned before its
        // image appears.
        Glide.with(context).load(images.get(position).getImagePath()).into(imageView);
        Objects.requireNonNull(container).addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Relies on the tag set in instantiateItem. Each instantiated page registers exactly one
        // receiver, and this call removes it before the view is detached.
        context.unregisterReceiver((BroadcastReceiver) ((View) object).getTag());
        container.removeView((RelativeLayout) object);

    }
}
