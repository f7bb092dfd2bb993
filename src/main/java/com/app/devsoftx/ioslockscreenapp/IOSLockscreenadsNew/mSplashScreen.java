/*
 * Shows a fullscreen start screen with a three-column grid of promoted apps and a start button.
 * The grid's items come from the first entry of mAppConstant.appManageModelArrayList. Tapping
 * start sets Constant.IdentifyActivity to "MainTrandinad" and hands control to
 * mAds_Manage_Class.mShowFullscreen. The screen then waits for a broadcast on either of two
 * package-scoped actions, and it moves on to IOSLockHomeActivity only while that marker still
 * holds. Column width is recomputed from the display width on creation and on each configuration
 * change.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockHomeActivity;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;

public class mSplashScreen extends AppCompatActivity {
    public static mSplashScreen splashActivity;

    private RelativeLayout btnGetStarted;
    private RecyclerView recyclerView;
    private mSplashAdapter splashAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_maiiiin);
        // Static handle to the latest instance, replaced on each creation and cleared when it is destroyed.
        splashActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        btnGetStarted = (RelativeLayout) findViewById(R.id.start);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mAds_Manage_Class.mLoadFacebookNative(mSplashScreen.this);
        mSetAppListAdapter();

        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without this marker the receiver below ignores the broadcast, so the start
                // button would never lead to the home screen.
                Constant.IdentifyActivity = "MainTrandinad";
                mAds_Manage_Class.mShowFullscreen(mSplashScreen.this);
            }
        });
    }
    /**
     * mOrientationBasedUI runs before the adapter is created, so on this first call it only sets
     * the layout manager and skips the width step. The adapter is filled from the first config
     * entry; if the list is null or empty, the grid stays empty.
     */
    public void mSetAppListAdapter() {

        mOrientationBasedUI(getResources().getConfiguration().orientation);

        splashAdapter = new mSplashAdapter(this);
        recyclerView.setAdapter(splashAdapter);
        if (mAppConstant.appManageModelArrayList != null && mAppConstant.appManageModelArrayList.size() > 0) {
            splashAdapter.setData(mAppConstant.appManageModelArrayList.get(0).getTrending_Apps());
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientationBasedUI(newConfig.orientation);
    }

    /**
     * The width comes from the current display metrics, not from the orientation argument. For
     * example, a 1080 px wide display gives 1080 / 3 = 360 px per column.
     */
    private void mOrientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (splashAdapter != null) {
            int columnWidth;
            columnWidth = metrics.widthPixels / 3;
            splashAdapter.setLayoutParams(columnWidth);
        }

        // Each call replaces the layout manager with a new three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both actions go to the same receiver, so a broadcast on either one reaches onReceive.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".MainTrandinad_event"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is cleared only while it still points to this instance, so a newer instance's
        // handle survives this teardown.
        if (splashActivity == this) splashActivity = null;
        if (broadcastReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // caught and printed so teardown can finish.
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    // Opens the home screen once the fullscreen ad flow signals completion
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast that arrives when the marker is not set does nothing. The marker is
            // cleared after navigating, so a repeated broadcast is also ignored.
            if (Constant.IdentifyActivity.equals("MainTrandinad")) {
                Intent startIntent = new Intent(mSplashScreen.this, IOSLockHomeActivity.class);
                startIntent.putExtra("fromcretaion", false);
                mSplashScreen.this.startActivity(startIntent);
                mSplashScreen.this.finish();
                Constant.IdentifyActivity = "";
            }


        }
    };

}
