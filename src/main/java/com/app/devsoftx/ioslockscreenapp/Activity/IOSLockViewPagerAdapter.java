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

/**
 * Pager of wallpaper previews read from assets under "wallpaper/". Each page overlays the current
 * time and date.
 */
class IOSLockViewPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> images_vi;
    LayoutInflater mLayoutInflater;
    /**
     * These fields hold the views of the page being refreshed: each page's receiver points them at
     * its own views before a clock refresh.
     */
    TextView pretime, predate;
    boolean boolg = true;
    InputStream wallpaperStream = null;
    Drawable wallpaperDrawable;
    BroadcastReceiver dbroadcast;

    private SharedPreferences nsharepref;

    public SharedPreferences.Editor meditor;

    public IOSLockViewPagerAdapter(Context context, ArrayList<String> images_vi) {
        this.context = context;
        this.images_vi = images_vi;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void GetDateb() {
        SimpleDatec();
    }

    public void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // Each instantiateItem() call builds and registers a new receiver and overwrites
        // dbroadcast; the page keeps it as its tag and destroyItem() unregisters it.
        // ACTION_TIME_TICK arrives once a minute.
        context.registerReceiver(dbroadcast, intentFilter);
    }

    public void SimpleDatec() {

        Calendar cConsegna = Calendar.getInstance();
        SimpleDateFormat sdk;
        // true gives 24-hour time ("14:05"), false gives 12-hour time with a marker ("02:05 PM").
        // Both use the default locale.
        if (boolg)
            sdk = new SimpleDateFormat("HH:mm");
        else
            sdk = new SimpleDateFormat("hh:mm a");
        String time = sdk.format(cConsegna.getTime());
        pretime.setText(time);
        // Full weekday name, full month name, then the day without a leading zero.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MMMM d");
        String Date = simpleDateFormat.format(cConsegna.getTime());
        predate.setText(Date);

    }

    public void asetbool(boolean bool) {
        boolg = bool;
        SimpleDatec();
    }

    @Override
    public int getCount() {
        return images_vi.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page roots from R.layout.item must be RelativeLayouts, or this cast throws.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);
        pretime = itemView.findViewById(R.id.preview_time);
        predate = itemView.findViewById(R.id.preview_date);
        nsharepref = context.getSharedPreferences("lockscreen_setting",Context.MODE_PRIVATE);
        meditor = nsharepref.edit();
        // "sb_time_24h" defaults to true, so the 24-hour format applies until the user changes it.
        asetbool(nsharepref.getBoolean("sb_time_24h",true));
        SimpleDatec();

        final TextView time = pretime, date = predate;
        dbroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pretime = time;
                predate = date;
                GetDateb();
            }
        };
        itemView.setTag(dbroadcast);
        registerTimeReceiver();

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageViewMain);
        try {
            // On IOException the drawable field is not cleared, so the image from the previously
            // created page is shown. On the very first page it stays null.
            wallpaperStream = context.getAssets().open("wallpaper/" + images_vi.get(position));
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
        context.unregisterReceiver((BroadcastReceiver) ((RelativeLayout) object).getTag());
        container.removeView((RelativeLayout) object);
    }
}
