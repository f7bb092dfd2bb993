/*
 * Shows wallpaper thumbnails in a RecyclerView and turns a tap into a fullscreen ad request. Each
 * bind loads the drawable at that position with Glide and installs a click listener. The listener
 * records the position, the name at that position and an IdentifyActivity string in static fields
 * of Constant, then calls mAds_Manage_Class.mShowFullscreen. isFromHome picks which path field and
 * string are written. mShowFullscreen is given only the Activity, so those Constant fields are how
 * the tapped wallpaper is passed on.
 */
package com.app.devsoftx.ioslockscreenapp.Adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * drawables and names are read at the same position, so names needs at least as many entries as
 * drawables. Otherwise a click throws IndexOutOfBoundsException.
 */
public class IOSLockWallpaperHomeRecycleAdapter extends RecyclerView.Adapter<IOSLockWallpaperHomeRecycleAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<Drawable> drawables;
    private Activity context;
    boolean isFromHome;
    ArrayList<String> names;

    public IOSLockWallpaperHomeRecycleAdapter(Activity context, List<Drawable> drawables, ArrayList<String> list, boolean isFromHome) {
        this.inflater = LayoutInflater.from(context);
        this.drawables = drawables;
        this.context = context;
        this.isFromHome = isFromHome;
        this.names = list;
    }

    @Override
    public IOSLockWallpaperHomeRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row takes layout params from parent without being attached (false), since
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.wallpaper_rowhome, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IOSLockWallpaperHomeRecycleAdapter.ViewHolder holder, final int position) {
        // Glide.with(context) ties the load to the Activity's lifecycle. A new load into a
        // recycled imageView replaces any earlier pending load for that view.
        Glide.with(context).load(drawables.get(position)).into(holder.imageView);
        // The listener captures position as it was at bind time. Each rebind of the holder
        // replaces this listener with one for the new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the branch so both paths record the tapped index.
                Constant.ad_b_wallpaperintpos = position;
                // isFromHome selects which path field and which IdentifyActivity string are
                // written. Code comparing those strings must use exactly these spellings.
                if (isFromHome) {
                    Constant.ad_b_wallpaperadapterhomeclickpath = names.get(position);
                    Constant.IdentifyActivity = "SelectWalladapterHomeCLick";
                    // Called after the Constant fields are written, since the ad call receives
                    // only the Activity.
                    mAds_Manage_Class.mShowFullscreen(context);
                } else {
                    Constant.ad_b_wallpaperadapterapprclickpath = names.get(position);
                    Constant.IdentifyActivity = "SelectWalladapterapperenceCLick";

                    mAds_Manage_Class.mShowFullscreen(context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only drawables decides the row count; names is never checked against it.
        return drawables.size();
    }

    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the thumbnail view once at creation so binds reuse it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.wallpaper_item_imageView);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
