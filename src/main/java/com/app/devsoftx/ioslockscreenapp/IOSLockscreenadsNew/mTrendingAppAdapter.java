/*
 * Binds a list of mTrending_Apps_Model items into grid cells that show each app's name and icon.
 * The icon URL is mAppConstant.halfUrl followed by the item's icon path; Glide loads it with a
 * centre crop, and the blink animation restarts on every bind. Tapping a cell passes that item's
 * app id to mAppConstant.mRateApp. The whole list is swapped through setData.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class mTrendingAppAdapter extends RecyclerView.Adapter<mTrendingAppAdapter.ViewHolder> {

    private static final String TAG = "mTrendingAppAdapter";
    private ArrayList<mTrending_Apps_Model> data = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Column width in pixels, set by the hosting screen through setLayoutParams.
     */
    protected int size;
    private Activity activity;

    public mTrendingAppAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    public void setLayoutParams(int width) {
        size = width;
    }

    /**
     * Stores the caller's list reference and redraws every cell. Passing null gives an empty grid
     * through getItemCount.
     */
    public void setData(ArrayList<mTrending_Apps_Model> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated from the parent's context rather than from the inflater field.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trading_grid_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // If binding fails, only a log line is written, and the click listener below is still
        // attached.
        try {
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            holder.txtAppTitle.setText("" + data.get(position).getApp_name());
            holder.txtAppTitle.setSelected(true);

            Glide.with(activity)
                    .load(mAppConstant.halfUrl + data.get(position).getApp_icon())
                    .centerCrop()
                    .into(holder.imgAppLogo);

            // The animation runs on every bind, including when a recycled cell is rebound during
            // scrolling.
            setFadeAnimation(holder.imgAppLogo);

        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: ");
        }

        // The listener captures the position at bind time and reads the item from the current list
        // when the cell is clicked.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppConstant.mRateApp(activity, data.get(position).getApp_id());
            }
        });

    }

    /**
     * Applies the blink animation to the given view.
     */
    private void setFadeAnimation(View view) {

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.blink);

        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero items.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppLogo;
        TextView txtAppTitle;
        RelativeLayout main;
        LinearLayout rowbg;
        TextView txtadhint;

        ViewHolder(View itemView) {
            super(itemView);
            imgAppLogo = itemView.findViewById(R.id.imgAppLogo);
            txtAppTitle = itemView.findViewById(R.id.txtAppTitle);
            main = itemView.findViewById(R.id.main);
            rowbg = itemView.findViewById(R.id.rowbg);
            txtadhint = itemView.findViewById(R.id.txtadhint);
        }
    }
}
