/*
 * Shows the splash layout, then routes to the next screen through a small AsyncTask. onPreExecute
 * runs on the main thread and, when mAds_Manage_Class reports a connection, calls the inherited
 * mGetAppManageData; doInBackground does no work, and onPostExecute calls openNextScreen. The
 * destination depends on the inherited responsefailed flag and the getStarted preference.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Api_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mSplashScreen;
import com.app.devsoftx.ioslockscreenapp.R;

public class IOSLockSplashActivity extends mAds_Api_Class {
    private static final String TAG = "IOSLockSplashActivity";
    Handler handler = new Handler();
    Runnable runnable;

    private void initViews() {
        new StartOperation().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The background step only returns a fixed string, so the task just runs onPreExecute and then
     * onPostExecute, in that order, on the main thread.
     */
    private final class StartOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(final Void... params) {
            return "Executed";
        }

        @Override
        protected void onPostExecute(final String result) {
            startActivity();
        }

        @Override
        protected void onPreExecute() {
            if (mAds_Manage_Class.isConnected(IOSLockSplashActivity.this)) {
                mGetAppManageData();
            }
            super.onPreExecute();
        }
    }

    /**
     * A no-argument overload; it does not clash with Activity.startActivity(Intent) because the
     * signatures differ.
     */
    private void startActivity() {
        openNextScreen();
    }

    /**
     * Goes to mSplashScreen only when responsefailed is false and getStarted reads 1, which is
     * also the default when the key is unset. Every other case opens IOSLockHomeActivity with
     * "fromcretaion" set to false; for example, a stored getStarted of 0 leads home. Each branch
     * finishes this activity with no transition animation.
     */
    public void openNextScreen() {
        Log.e(TAG, "skipable: " + prefrence.getInt(mAppConstant.getStarted, 1));
        if (!responsefailed) {
            Log.e(TAG, "skipableif: " + prefrence.getInt(mAppConstant.getStarted, 1));
            if (prefrence.getInt(mAppConstant.getStarted, 1) == 1) {
                startActivity(new Intent(IOSLockSplashActivity.this, mSplashScreen.class));
                finish();
                overridePendingTransition(0, 0);
            } else {
                Intent home = new Intent(IOSLockSplashActivity.this, IOSLockHomeActivity.class);
                home.putExtra("fromcretaion", false);
                startActivity(home);
                finish();
                overridePendingTransition(0, 0);
            }
        } else {
            Log.e(TAG, "skipableelse: " + prefrence.getInt(mAppConstant.getStarted, 1));
            Intent home = new Intent(IOSLockSplashActivity.this, IOSLockHomeActivity.class);
            home.putExtra("fromcretaion", false);
            startActivity(home);
            finish();
            overridePendingTransition(0, 0);
        }
    }

}
