/*
 * Groups every image in the device MediaStore by its parent directory and shows one grid cell per
 * folder, with that folder's newest image, its name and its photo count. A CursorLoader queries
 * the images newest first, and onLoadFinished rebuilds folderData and attaches a fresh adapter. A
 * tap stores the folder, its position and the whole list in static fields, then calls
 * mShowFullscreen. When the imagefolderclick broadcast arrives with that key set, the receiver
 * opens IOSLockImageListActivity with the position and folder name, then clears the key. Folders
 * appear in the order first seen, so the folder holding the newest image comes first.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockFolderData;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockImageData;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockUtility;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class IOSLockImageFolderActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    ImageView imgback;
    GridView gallery_gridView;
    /**
     * The index of each entry here is the position the grid shows and the rootpos passed on. It is
     * replaced by a new list on every load.
     */
    ArrayList<IOSLockFolderData> folderData = new ArrayList<>();
    /**
     * Carries the match result from the folder search to the if below. It is reset to false at the
     * start of each load, so the first row, which has no folders to search, always creates a
     * folder.
     */
    Boolean folderFound = false;
    CustomListAdapter customListAdapter;
    /**
     * Used as both horizontal and vertical spacing, which GridView reads as pixels.
     */
    int gridSpacing = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_folder);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imgback = (ImageView) findViewById(R.id.imgback);
        gallery_gridView = (GridView) findViewById(R.id.gallery_recyclerView);

        gallery_gridView.setHorizontalSpacing(gridSpacing);
        gallery_gridView.setVerticalSpacing(gridSpacing);

        // Loader id 0 with this activity as callbacks. Results arrive on the main thread in
        // onLoadFinished, possibly more than once when the media store changes.
        getLoaderManager().initLoader(0, null, this);

        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".imagefolderclick_event"));


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        mAds_Manage_Class.loadFacebookNativeBanner(IOSLockImageFolderActivity.this);

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the single registration in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Constant.IdentifyActivity.equals("imagefolderclick")) {
                    Intent listIntent = new Intent(IOSLockImageFolderActivity.this, IOSLockImageListActivity.class);
                    // rootpos indexes IOSLockUtility.folderData, which the tap set to this
                    // same folderData list.
                    listIntent.putExtra("rootpos", Constant.ad_b_folderpos);
                    listIntent.putExtra("foldername", Constant.ad_b_folderfile.getName());
                    startActivity(listIntent);
                    Constant.IdentifyActivity = "";
                }
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Uses a null projection (all columns) and no selection, sorted by DATE_ADDED descending,
        // so each folder's first image is its most recently added one.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        folderData = new ArrayList<>();
        // DATA holds the file path. getColumnIndexOrThrow throws IllegalArgumentException if that
        // column is absent, which would end this callback before the adapter is set.
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int folderpos = 0;
        folderFound = false;
        // A retained loader hands a recreated activity the same cursor, already read to its end.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            try {

                String path = cursor.getString(column_index_data);

                // Reads the same DATA column again to find the directory. A null path makes new
                // File throw, and the catch below skips just that row.
                File parentDir = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).getParentFile();

                // Searches by absolute path. folderFound ends true only if some entry matched,
                // and folderpos is meaningful only then.
                for (int i = 0; i < folderData.size(); i++) {
                    if (folderData.get(i).getFolderName().equals(parentDir.getAbsolutePath())) {
                        folderFound = true;
                        folderpos = i;
                        break;
                    } else {
                        folderFound = false;
                    }
                }

                if (folderFound) {
                    // Rebuilds the folder's list as a copy with the new image at the end. The
                    // result equals appending, so images within a folder stay newest first.
                    ArrayList<IOSLockImageData> imgData = new ArrayList<>();
                    IOSLockImageData iosLockImageData = new IOSLockImageData();
                    iosLockImageData.setImagePath(path);
                    iosLockImageData.setSelected(false);
                    iosLockImageData.setCount(0);

                    imgData.addAll(folderData.get(folderpos).getImageData());
                    imgData.add(iosLockImageData);
                    folderData.get(folderpos).setImageData(imgData);

                } else {

                    // First image of a newly seen directory. Every folder is created holding one
                    // image, so getImageData().get(0) in getView always has an entry.
                    ArrayList<IOSLockImageData> imgData = new ArrayList<>();
                    IOSLockImageData iosLockImageData = new IOSLockImageData();
                    iosLockImageData.setImagePath(path);
                    iosLockImageData.setSelected(false);
                    iosLockImageData.setCount(0);
                    imgData.add(iosLockImageData);

                    IOSLockFolderData iosLockFolderData = new IOSLockFolderData();
                    iosLockFolderData.setFolderName(parentDir.getAbsolutePath());
                    iosLockFolderData.setImageData(imgData);

                    folderData.add(iosLockFolderData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new adapter on each load makes the grid read the freshly built folderData.
        customListAdapter = new CustomListAdapter();
        gallery_gridView.setAdapter(customListAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Reads the activity's folderData field directly, so it reflects whichever list the latest
     * load assigned.
     */
    class CustomListAdapter extends BaseAdapter {

        LayoutInflater layoutInflater;

        public CustomListAdapter() {
            layoutInflater = LayoutInflater.from(IOSLockImageFolderActivity.this);
        }

        @Override
        public int getCount() {
            return folderData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the folder. Nothing in this class reads it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.adepter_folder, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) view.findViewById(R.id.imageview);
                viewHolder.tv_folder_name = (TextView) view.findViewById(R.id.tv_foldername);
                viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The thumbnail is the folder's first, and so newest, image. Glide is given the
            // application context, so its loads are not tied to this activity's lifecycle.
            Glide.with(getApplicationContext()).load(folderData.get(position).getImageData().get(0).getImagePath()).into(viewHolder.imageView);

            Log.e("getView", folderData.get(position).getImageData().get(0).getImagePath());
            try {
                File folder = new File(folderData.get(position).getFolderName());
                viewHolder.tv_folder_name.setText(folder.getName());
                // Shows the image count with a suffix; for example, 12 images gives "12 Photos".
                viewHolder.tv_count.setText(folderData.get(position).getImageData().size() + "" + " Photos");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the final position, so the tap refers to this cell's folder even
                        // after the view is recycled for another row.
                        Constant.ad_b_folderfile = new File(folderData.get(position).getFolderName());
                        Constant.ad_b_folderpos = position;
                        // Shares this list by reference with IOSLockUtility, so rootpos in the
                        // next screen indexes the same folders this grid showed.
                        IOSLockUtility.folderData = folderData;
                        Constant.IdentifyActivity = "imagefolderclick";
                        // The key is set first, because the receiver reads it once the broadcast
                        // arrives after this call.
                        mAds_Manage_Class.mShowFullscreen(IOSLockImageFolderActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class ViewHolder {
            TextView tv_count, tv_folder_name;
            ImageView imageView;
        }
    }
}
