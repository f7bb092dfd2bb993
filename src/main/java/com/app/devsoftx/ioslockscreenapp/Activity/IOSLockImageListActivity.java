/*
 * Shows a grid of one folder's images and passes taps and crop results through the fullscreen ad
 * before opening a preview. All hand-off state is static: a tap or a finished crop writes the
 * position, image path and the "imagelistadapterclick" marker into Constant, then asks
 * mAds_Manage_Class to show the ad. The receiver reads the same Constant fields back and clears
 * the marker. startCrop launches uCrop sized to the screen, and onActivityResult handles its
 * result. The receiver must be registered in onCreate before any tap and removed in onDestroy.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.app.devsoftx.ioslockscreenapp.IOSLockCroppedGalleryImage;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockUtility;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;

/**
 * Shows the images of one folder, taken from IOSLockUtility.folderData at the index in the
 * "rootpos" extra. Tapping an image shows the fullscreen ad first, and the preview opens
 * afterwards from broadcastReceiver.
 */
public class IOSLockImageListActivity extends AppCompatActivity {
    /**
     * Parent path under which startCrop creates a SampleCropImage directory; this class reads it
     * but does not assign it.
     */
    public static String cropFolderPath;
    CustomImageAdepter customImageAdepter;
    /**
     * Gap in pixels, applied to both the horizontal and the vertical spacing of the grid.
     */
    int gridSpacing = 5;
    GridView gallery_gridView;
    ImageView imgback;
    /**
     * Index into IOSLockUtility.folderData for the folder being shown; both the activity and the
     * adapter read through it.
     */
    int rootpos;
    String foldername;
    TextView texttitle;

    /**
     * Uses the screen size as both the aspect ratio and the maximum output size. For example, a
     * 1080x1920 display asks for a 1080:1920 frame and caps the result at 1080x1920 pixels. The
     * cropped file goes to "SampleCropImage" in the cache directory, and uCrop returns to
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri sourceUri) {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Creates the directory under cropFolderPath; the crop output itself is written to the
        // cache-directory file given to UCrop.of below.
        new File(cropFolderPath + "/SampleCropImage").mkdirs();

        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")));
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this, R.color.newbackgroundcolor));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.newbackgroundcolor));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.black));
        options.setFreeStyleCropEnabled(true);
        uCrop.withOptions(options);
        uCrop.withAspectRatio((float) width, (float) height).withMaxResultSize(width, height).start(this);
    }

    /**
     * Called from onActivityResult when uCrop reports RESULT_ERROR; pulls the error out of the
     * result intent.
     */
    private void error(Intent result) {
        UCrop.getError(result);
    }

    // Opens the gallery preview once the fullscreen ad flow reports back for an image click
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The marker check means a broadcast with this action opens the preview only after a
            // grid tap or a successful crop has set "imagelistadapterclick".
            if (intent != null && Constant.IdentifyActivity.equals("imagelistadapterclick")) {
                Intent previewIntent = new Intent(IOSLockImageListActivity.this, IOSLockPreviewGalleryScreenViewpager.class);
                // A grid tap does not update ad_b_imagelistpath; only onActivityResult sets it
                // here, so the preview gets whatever path was last stored there.
                previewIntent.putExtra("Galleryimage", Constant.ad_b_imagelistpath);
                previewIntent.putExtra("Gallerypos", Constant.gallery_pos);
                IOSLockImageListActivity.this.startActivity(previewIntent);
                // Clearing the marker means a repeated broadcast opens no second preview until
                // another tap or crop sets it again.
                Constant.IdentifyActivity = "";
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_list);
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imgback = (ImageView) findViewById(R.id.imgback);
        texttitle = (TextView) findViewById(R.id.texttitle);
        // Falls back to folder 0 when the launching intent carries no "rootpos" extra.
        rootpos = getIntent().getIntExtra("rootpos", 0);
        foldername = getIntent().getStringExtra("foldername");
        texttitle.setText(foldername);
        gallery_gridView = (GridView) findViewById(R.id.gallery_recyclerView);
        gallery_gridView.setHorizontalSpacing(gridSpacing);
        gallery_gridView.setVerticalSpacing(gridSpacing);


        // The action is the package name plus ".imagelistadapterclick_event". For example, package
        // com.app.devsoftx.ioslockscreenapp listens for
        // "com.app.devsoftx.ioslockscreenapp.imagelistadapterclick_event".
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".imagelistadapterclick_event"));
        // Publishes the selected folder's image list in the shared Constant.imageData field.
        Constant.imageData = IOSLockUtility.folderData.get(this.rootpos).getImageData();
        this.customImageAdepter = new CustomImageAdepter(this.rootpos);
        this.gallery_gridView.setAdapter(this.customImageAdepter);
        this.imgback.setOnClickListener(new BackClickListener());

        mAds_Manage_Class.loadFacebookNativeBanner(this);

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Runs the normal back handling, then calls finish explicitly as well.
            IOSLockImageListActivity.this.onBackPressed();
            IOSLockImageListActivity.this.finish();
        }
    }

    /**
     * Reads folderData on every call instead of holding a copy, so the grid reflects the
     * shared list whenever it is redrawn.
     */
    class CustomImageAdepter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Folder index fixed at construction; every count, item and image lookup goes through it.
         */
        int rootPosition;

        CustomImageAdepter(int rootPos) {
            this.rootPosition = rootPos;
            this.mInflater = LayoutInflater.from(IOSLockImageListActivity.this);
        }

        public int getRootPosition() {
            return this.rootPosition;
        }

        @Override
        public int getCount() {
            // Count is read from the shared list each time, so the grid size follows any change to
            // that folder's image list when the grid redraws.
            return IOSLockUtility.folderData.get(this.rootPosition).getImageData().size();
        }

        @Override
        public Object getItem(int position) {
            return IOSLockUtility.folderData.get(this.rootPosition).getImageData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so an id names a slot in the list, not a particular image.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates only when the grid supplies no recycled view, and stores the holder in the
            // tag so recycled rows skip findViewById.
            if (view == null) {
                view = this.mInflater.inflate(R.layout.adepter_image, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) view.findViewById(R.id.imageview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            try {
                // Glide loads the image path into the holder's ImageView; because views are
                // recycled, each bind starts a fresh load for the current position.
                Glide.with(IOSLockImageListActivity.this).load(IOSLockUtility.folderData.get(this.rootPosition).getImageData().get(position).getImagePath()).into(viewHolder.imageView);
                // A new listener is set on every bind, so a recycled view reports its current
                // position, not the one it was first created for.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saved for the preview, which the receiver passes on as the "Gallerypos"
                        // extra.
                        Constant.gallery_pos = position;
                        Constant.IdentifyActivity = "imagelistadapterclick";
                        // The preview does not open here; it opens only when the ad flow's
                        // broadcast reaches broadcastReceiver.
                        mAds_Manage_Class.mShowFullscreen(IOSLockImageListActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class ViewHolder {
            ImageView imageView;

            ViewHolder() {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        InputStream inputStream = null;
        // Handles only a successful crop that returned data; other request codes or a cancelled
        // crop fall through to the error check below.
        if (requestCode == UCrop.REQUEST_CROP && intent != null && resultCode == RESULT_OK) {
            try {
                // Opening the output URI confirms it is readable. If openInputStream throws,
                // inputStream stays null and the result is dropped.
                inputStream = getContentResolver().openInputStream(UCrop.getOutput(intent));
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                // Stores the cropped URI in IOSLockCroppedGalleryImage and in the ad path, then
                // follows the same ad-then-preview route as a grid tap.
                IOSLockCroppedGalleryImage.uri = UCrop.getOutput(intent);
                IOSLockCroppedGalleryImage.uriString = UCrop.getOutput(intent).toString();
                Constant.ad_b_imagelistpath = UCrop.getOutput(intent).toString();
                Constant.IdentifyActivity = "imagelistadapterclick";
                mAds_Manage_Class.mShowFullscreen(this);
                return;
            }
        }
        // Reached when the crop failed, or when the success branch above found no readable output.
        if (resultCode == UCrop.RESULT_ERROR) {
            error(intent);
        }
    }
}
