// Small replacement of TakePhoto 4.x for this project: a plain stand-in over the system camera and picker, only the members the app calls.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the system camera (writing to the given file) or the system image picker, and hands the
 * resulting files back as {@link TImage}s: the camera file as CAMERA, picked images copied into
 * the cache folder as OTHER. Images are not cropped or compressed.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int RC_CAPTURE = 0x7a01;
    private static final int RC_PICK = 0x7a02;
    private static final String KEY_OUTPUT = "takephoto.output";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString(KEY_OUTPUT) != null) {
            outPutUri = Uri.parse(savedInstanceState.getString(KEY_OUTPUT));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outPutUri != null) outState.putString(KEY_OUTPUT, outPutUri.toString());
    }

    /** Compression is not done by the stand-in; the settings are accepted as given. */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        this.limit = Math.max(1, limit);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, this.limit > 1);
        start(intent, RC_PICK);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, RC_CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(new ArrayList<>()), "No app can handle " + intent.getAction());
        }
    }

    /** A file Uri goes to the camera app through the app's FileProvider when it declares one. */
    private Uri shareable(Uri uri) {
        if (!"file".equals(uri.getScheme())) return uri;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (FileProvider.class.getName().equals(provider.name)) {
                        return FileProvider.getUriForFile(activity, provider.authority, new File(uri.getPath()));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            // The file is outside the provider's paths or there is no provider: the plain Uri is used.
        }
        return uri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_PICK) return;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            listener.takeFail(TResult.of(new ArrayList<>()), "Result code " + resultCode);
        } else if (requestCode == RC_CAPTURE) {
            if (outPutUri == null) listener.takeFail(TResult.of(new ArrayList<>()), "No output file");
            else listener.takeSuccess(TResult.of(TImage.of(outPutUri.getPath(), TImage.FromType.CAMERA)));
        } else {
            picked(data);
        }
    }

    private void picked(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        if (uris.isEmpty() && data != null && data.getData() != null) uris.add(data.getData());
        if (uris.isEmpty()) {
            listener.takeFail(TResult.of(new ArrayList<>()), "No image picked");
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            for (int i = 0; i < uris.size() && i < limit; i++) images.add(TImage.of(toFile(uris.get(i), i), TImage.FromType.OTHER));
        } catch (IOException e) {
            listener.takeFail(TResult.of(images), e.toString());
            return;
        }
        listener.takeSuccess(TResult.of(images));
    }

    /** The path of a file Uri, or a copy of the content in the cache folder. */
    private String toFile(Uri uri, int index) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("Cannot read " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file.getPath();
    }
}
