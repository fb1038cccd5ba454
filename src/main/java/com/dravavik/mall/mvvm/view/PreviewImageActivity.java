/*
 * Shows a swipeable full-screen preview of the image entries passed in the launching Intent, with
 * a page counter, an optional bottom bar whose delete button removes the current image, and a save
 * action that downloads the current image and writes it as a JPEG under the public DCIM folder.
 * initListener looks up the views, and initData then configures them, reads the position,
 * showBottom and imageList extras, fills imagePaths and registers the page listener that keeps the
 * shared position field current. Saving needs the storage permission. The click handler, the
 * EasyPermissions callbacks for request code 1008 and the return from the system settings screen
 * all lead to saveImageToGallery. That method works on a background thread and reports its result
 * on the main thread.
 */
package com.dravavik.mall.mvvm.view;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.PreviewImageAdapter;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BitmapUtils;
import com.dravavik.mall.util.DateUtils;
import com.dravavik.mall.util.FileUtils;
import com.dravavik.mall.util.IoUtils;
import com.dravavik.mall.util.PageState;
import com.dravavik.mall.widget.PreviewImageViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PreviewImageActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private ConstraintLayout topBar;
    private ImageView backImage;
    private TextView numText;
    private TextView saveText;
    private PreviewImageViewPager viewPager;
    private RelativeLayout bottomLayout;
    private ImageButton exitButton,deleteButton,enterButton;
    /**
     * Page-ordered image entries, filled from the imageList extra in initData and shortened by the
     * delete button.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Index of the page on screen. It starts from the position extra and is updated by
     * onPageSelected, and both delete and save act on the entry at this index.
     */
    private int position;
    private PreviewImageAdapter adapter;
    /**
     * The one permission checked before saving; index 0 is compared against the granted and denied
     * lists in the EasyPermissions callbacks.
     */
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Written by the save task on the background thread and recycled in its finally block after
     * compression.
     */
    private Bitmap currentBitmap;
    private String saveDirectory;
    /**
     * Full path of the last saved JPEG, kept here so the media scanner client can read it when it
     * connects.
     */
    private String filePath;
    private File file;
    private String fileName;
    /**
     * Held in a field because the scanner client's callbacks need the connection to call scanFile
     * and disconnect.
     */
    private MediaScannerConnection scannerConnection = null;

    /**
     * Connects to the given URL and returns the response body stream. It returns null after
     * printing the stack trace when the URL is malformed or the connection fails.
     */
    public InputStream openStream(String url) {
        InputStream inputStream = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            inputStream = conn.getInputStream();
        }catch (MalformedURLException e) {
            e.printStackTrace();
            inputStream = null;
        }catch (IOException e) {
            e.printStackTrace();
            inputStream = null;
        }
        return inputStream;
    }

    @Override
    protected void initView() {
        // Used as the prefix of the dialog key in saveImageToGallery.
        tag = "PreviewImageActivity";
        setContentView(R.layout.activity_image_preview);
    }

    @Override
    protected void initData() {
        transparentStatusBar = true;
        // Makes the top bar taller by the status bar height and pads its top by the same amount,
        // so its content sits below the transparent status bar. For example, a bar dimension of 48
        // with a status bar height of 24 gives a 72-tall bar with 24 extra top padding.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDimension(R.dimen.top_bar_height)+ AppUtils.getStatusBarHeight(this)));
        topBar.setLayoutParams(params);
        topBar.setPadding(topBar.getPaddingStart(),topBar.getPaddingTop()+ AppUtils.getStatusBarHeight(this),topBar.getPaddingEnd(),topBar.getPaddingBottom());
        Intent intent = getIntent();
        adapter=new PreviewImageAdapter(imagePaths,this);
        // imagePaths is still empty at this point, so the limit is set again once the extras have
        // filled the list.
        viewPager.setOffscreenPageLimit(imagePaths.size());
        viewPager.setAdapter(adapter);
        if (intent!=null){
            Bundle extras = intent.getExtras();
            if (extras!=null){
                // Defaults to the first page when the extra is absent.
                int data = extras.getInt("position",0);
                boolean showBottom = extras.getBoolean("showBottom");
                @SuppressWarnings("unchecked") ArrayList<String> origins = (ArrayList<String>) extras.getSerializable("imageList");
                // Cleared before filling so the list holds only the entries from this Intent.
                imagePaths.clear();
                if (origins!=null){
                    imagePaths.addAll(origins);
                    viewPager.setOffscreenPageLimit(imagePaths.size());
                }
                this.position=data;
                // The counter is one-based, so position 2 of five images shows 3/5.
                numText.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, imagePaths.size()));
                if (showBottom){
                    bottomLayout.setVisibility(View.VISIBLE);
                }else {
                    bottomLayout.setVisibility(View.GONE);
                }
                // The listener is registered before setCurrentItem so it is in place for the
                // initial page change.
                viewPener();
                viewPager.setCurrentItem(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initListener() {
        // Only looks up views. initData dereferences these fields, so this must run before it.
        topBar=findViewById(R.id.topBar);
        backImage=findViewById(R.id.back);
        numText=findViewById(R.id.img_num_text);
        saveText=findViewById(R.id.saveImage);
        viewPager=findViewById(R.id.img_preview_viewpager);
        bottomLayout=findViewById(R.id.img_preview_bottomRl);
        exitButton=findViewById(R.id.photo_bt_exit);
        deleteButton=findViewById(R.id.photo_bt_del);
        enterButton=findViewById(R.id.photo_bt_enter);
    }

    @Override
    protected void initEvent() {
        backImage.setOnClickListener(this);
        saveText.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Enter, exit and back all simply close the screen.
        switch (v.getId()) {
            case R.id.photo_bt_enter:
                finish();
                break;
            case R.id.photo_bt_exit:
                finish();
                break;
            case R.id.photo_bt_del:
                if (imagePaths==null){
                    return;
                }
                // With one image left, the shared PageState is reset and the screen closes instead
                // of showing an empty pager.
                if (imagePaths.size()==1){
                    PageState.items.clear();
                    PageState.pageIndex=0;
                    FileUtils.deleteFile(new File(imagePaths.get(position)));
                    finish();
                }else {
                    // Otherwise the file, its PageState item and its path are all removed at the
                    // same index, and pageIndex drops by one. With three images at position 1, the
                    // entry at index 1 goes, two remain, and the counter reads 2/2.
                    FileUtils.deleteFile(new File(imagePaths.get(position)));
                    PageState.items.remove(position);
                    PageState.pageIndex--;
                    imagePaths.remove(position);
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    numText.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, imagePaths.size()));
                }
                break;
            case R.id.saveImage:
                // Saves at once when the permission is held; otherwise the request's outcome
                // re-enters through the permission callbacks.
                if (EasyPermissions.hasPermissions(this, storagePermissions)) {
                    saveImageToGallery();
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Adds the listener that keeps position and the counter in step with swipes. Each call adds
     * another listener.
     */
    public void viewPener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The parameter shadows the field, so the outer instance is named explicitly.
                PreviewImageActivity.this.position=position;
                int size = imagePaths.size();
                numText.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, size));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen opened by AppSettingsDialog, saving resumes only if
        // the permission is now held.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, storagePermissions)) {
                saveImageToGallery();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    void requestStoragePermission() {
        if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
            // Request code 1008 is what both permission callbacks check for.
            EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_storage), 1008, storagePermissions);
        }
    }

    void saveImageToGallery() {
        // The same key is passed to showMessageDialog in both subscriber callbacks.
        showProgressDialog(tag + "_saveImageToGallery");
        addDisposable(AppUtils.createFromCallable(() -> {
            // Proceeds when external storage is mounted or the primary storage is not removable;
            // otherwise the task reports false.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                String uri = null;
                try {
                    // An out-of-range position is caught here, which leaves uri null so the task
                    // returns false.
                    uri = imagePaths.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(uri)) {
                    return false;
                }
                // The entry is fetched over HTTP through openStream and decoded. A missing bitmap
                // or one with zero width or height counts as failure.
                currentBitmap = BitmapUtils.decodeStream(openStream(uri));
                if (currentBitmap == null || currentBitmap.getWidth() == 0 || currentBitmap.getHeight() == 0) {
                    return false;
                }

                // These values are stored in fields because the media scanner callback reads
                // filePath after this callable returns.
                saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +
                        File.separator + "Geego" + File.separator;
                // A timestamp plus a random UUID keeps names distinct even for two saves with the
                // same timestamp.
                fileName = DateUtils.compactDateTimeFormat.format(new Date()) + '-' + UUID.randomUUID().toString() + ".jpg";
                filePath = saveDirectory + fileName;
                file = new File(saveDirectory, fileName);
                // If the file cannot be created, nothing is written and the task reports false.
                if (!FileUtils.createFile(file)) {
                    return false;
                }

                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    // Compresses at full JPEG quality. On success, a MediaStore row pointing at
                    // the file path is inserted so the gallery can list the image.
                    if (currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                        ContentValues values = new ContentValues(7);
                        values.put(MediaStore.Images.Media.TITLE, fileName);
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.DATA, filePath);
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs on the success, failure and exception paths alike, so
                    // the bitmap is recycled and the stream closed before any result is emitted.
                    if (!currentBitmap.isRecycled()) {
                        currentBitmap.recycle();
                    }
                    IoUtils.closeQuietly(bos);
                }
                return false;
            } else {
                return false;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindLifecycle()).subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<Boolean>() {
            @Override
            public void onError(Throwable e) {
                // An exception thrown inside the callable arrives here and shows the same failure
                // toast as a false result.
                showMessageDialog(tag + "_saveImageToGallery");
                AppUtils.showToast(R.string.failToSaveImageToGallery);
            }

            @Override
            public void onNext(Boolean result) {
                showMessageDialog(tag + "_saveImageToGallery");
                if (result) {
                    AppUtils.showToast(R.string.successToSaveImageToGallery);
                    //scan
                    try {
                        // After a successful save the file goes to the media scanner. Once
                        // connected it scans filePath, and the connection is closed when the scan
                        // completes.
                        scannerConnection = new MediaScannerConnection(PreviewImageActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {
                            public void onMediaScannerConnected() {
                                scannerConnection.scanFile(filePath, "image/jpeg");
                            }

                            public void onScanCompleted(String path, Uri uri) {
                                scannerConnection.disconnect();
                            }
                        });
                        scannerConnection.connect();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(R.string.failToSaveImageToGallery);
                }
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Saving restarts only when the granted list for this request contains the storage
        // permission.
        if (requestCode == 1008) {
            boolean storage = false;
            for (String per : perms) {
                if (TextUtils.equals(storagePermissions[0], per)) {
                    storage = true;
                }
            }
            if (storage) {
                saveImageToGallery();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1008) {
            int rationaleStr = 0;
            // The settings dialog appears only after a permanent denial of storage. An ordinary
            // denial leads to nothing further.
            if (EasyPermissions.permissionPermanentlyDenied(this, storagePermissions[0])) {
                rationaleStr = R.string.rational_need_permission_storage;
            }
            if (rationaleStr != 0) {
                new AppSettingsDialog.Builder(this)
                        .setTitle(R.string.rational_title)
                        .setRationale(rationaleStr)
                        .build()
                        .show();
            }
        }
    }

}
