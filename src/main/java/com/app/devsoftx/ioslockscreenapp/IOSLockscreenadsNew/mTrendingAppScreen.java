/*
 * Fullscreen activity, built on mAds_Api_Class, that shows the same three-column trending-app grid
 * from the first entry of mAppConstant.appManageModelArrayList, with a close button that calls
 * exitApp. The static tradingAppActivity holds the latest instance and is cleared on destroy only
 * if it still points to that instance. The grid's layout manager and column width are reset on
 * each configuration change.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.R;

public class mTrendingAppScreen extends mAds_Api_Class {

    public static mTrendingAppScreen tradingAppActivity;
    private static final String TAG = "mTrendingAppScreen";
    mTrendingAppAdapter tradingAppAdapter;
    RecyclerView recyclerView;
    private ImageView closeApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // configured before any content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_activity);
        tradingAppActivity = this;

        recyclerView = findViewById(R.id.recyclerView);
        closeApp = findViewById(R.id.btnClose);

        mSetAppListAdapter();

        closeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exitApp is not declared here, so it comes from the superclass chain.
                exitApp();
            }
        });

    }

    /**
     * This follows the same order as the start screen. The first mOrientationBasedUI call runs
     * while the adapter is still null, so only the layout manager is set at that point.
     */
    public void mSetAppListAdapter() {

        mOrientationBasedUI(getResources().getConfiguration().orientation);

        tradingAppAdapter = new mTrendingAppAdapter(this);
        recyclerView.setAdapter(tradingAppAdapter);
        // Skipped when no config is loaded (e.g. the screen is restored in a new process): the grid stays empty.
        if (mAppConstant.appManageModelArrayList.size() > 0) {
            tradingAppAdapter.setData(mAppConstant.appManageModelArrayList.get(0).getTrending_Apps());
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientationBasedUI(newConfig.orientation);
    }

    /**
     * Column width is the display width divided by three. For example, a 720 px wide display gives
     * 240 px per column. That width only reaches the adapter once it exists.
     */
    private void mOrientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (tradingAppAdapter != null) {
            int columnWidth;
            columnWidth = metrics.widthPixels / 3;
            tradingAppAdapter.setLayoutParams(columnWidth);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is cleared only while it still refers to this instance.
        if (tradingAppActivity == this) tradingAppActivity = null;
    }

}
