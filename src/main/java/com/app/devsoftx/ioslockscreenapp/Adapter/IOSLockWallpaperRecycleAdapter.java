/*
 * Shows wallpaper thumbnails and, on tap, records the chosen wallpaper and asks for a fullscreen
 * ad. Rows use the wallpaper_row layout, and each is filled from drawables by Glide. The click
 * listener writes the name and position to static fields of Constant and sets IdentifyActivity to
 * "SelectWalladapterCLick" before calling mAds_Manage_Class.mShowFullscreen. Unlike the home
 * adapter there is no isFromHome switch, so every tap writes the same path field.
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

public class IOSLockWallpaperRecycleAdapter extends RecyclerView.Adapter<IOSLockWallpaperRecycleAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<Drawable> drawables;
    private Activity context;
    ArrayList<String> names;

    public IOSLockWallpaperRecycleAdapter(Activity context, List<Drawable> drawables, ArrayList<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.drawables = drawables;
        this.context = context;
        this.names = list;
    }

    @Override
    public IOSLockWallpaperRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached; RecyclerView attaches
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.wallpaper_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IOSLockWallpaperRecycleAdapter.ViewHolder holder, int position) {
        // A load into a recycled imageView replaces any pending load for that view, so a thumbnail
        // cannot show the image of the holder's earlier position.
        Glide.with(context).load(drawables.get(position)).into(holder.imageView);
      
        // Replaced on every bind, and it captures the bind-time position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Throws IndexOutOfBoundsException if names is shorter than drawables.
            	Constant.ad_b_wallpaperadapterclickpath = names.get(position);
            	Constant.ad_b_wallpaperintpos = position;
                // Code that compares IdentifyActivity must use exactly this spelling.
                Constant.IdentifyActivity = "SelectWalladapterCLick";

                // The wallpaper is passed on only through the Constant fields set just above, so
                // they must be written before this call.
                mAds_Manage_Class.mShowFullscreen(context);
                }
        });
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        ImageView Previewbtn;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.wallpaper_item_imageView);
            Previewbtn = view.findViewById(R.id.Previewbtn);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
