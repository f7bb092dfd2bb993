/*
 * Binds a list of trending-app entries to a RecyclerView, one row layout per entry. setData
 * replaces the list and refreshes all rows. Each bind shows the app name, loads the icon with
 * Glide from mAppConstant.halfUrl plus the entry's icon path, and starts a blink animation on it.
 * Tapping a row opens the Play Store page for that entry's app_id through mAppConstant.mRateApp.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class mSplashAdapter extends RecyclerView.Adapter<mSplashAdapter.ViewHolder> {
    private static final String TAG = "mSplashAdapter";
    private LayoutInflater inflater;
    private ArrayList<mTrending_Apps_Model> data = new ArrayList<>();
    private Activity activity;
    protected int size;

    public mSplashAdapter(Activity context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = context;
    }

    public void setLayoutParams(int size) {
        this.size = size;
    }

    /**
     * Keeps the caller's list reference rather than a copy. A null list is accepted and shows no
     * rows, because getItemCount returns 0.
     */
    public void setData(ArrayList<mTrending_Apps_Model> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_trading_grid_row, parent, false));

    }

    @Override
    public void onBindViewHolder(mSplashAdapter.ViewHolder holder, final int position) {
        // Any exception while binding is caught and logged, leaving the row's earlier content in
        // place. The click listener below is still attached.
        try {
            holder.txtAppTitle.setText("" + data.get(position).getApp_name());
            holder.txtAppTitle.setSelected(true);

            Glide.with(activity).load(mAppConstant.halfUrl + data.get(position).getApp_icon()).centerCrop().into(holder.imgAppLogo);
            setFadeAnimation(holder.imgAppLogo);
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: ");
        }

        // Uses the position given at bind time; setData calls notifyDataSetChanged, so rows are
        // bound again when the list changes.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //set link to application
                mAppConstant.mRateApp(activity, data.get(position).getApp_id());
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    private void setFadeAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.blink);
        view.startAnimation(anim);
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtAppTitle, txtadhint;
        ImageView imgAppLogo;
        LinearLayout rowbg;
        RelativeLayout main;

        ViewHolder(View itemView) {
            super(itemView);
            imgAppLogo = (ImageView) itemView.findViewById(R.id.imgAppLogo);
            txtAppTitle = (TextView) itemView.findViewById(R.id.txtAppTitle);
            main = (RelativeLayout) itemView.findViewById(R.id.main);
            rowbg = (LinearLayout) itemView.findViewById(R.id.rowbg);
            txtadhint = (TextView) itemView.findViewById(R.id.txtadhint);
        }
    }
}
