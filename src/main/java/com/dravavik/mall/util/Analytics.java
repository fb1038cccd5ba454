package com.dravavik.mall.util;

import android.os.Handler;
import android.os.Looper;

import com.dravavik.mall.util.dialogFragment.base.DialogBaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP client of the app (OkHttp). Each request carries a tag, the page or request key that
 * sent it, so the page can cancel what it started. Replies are parsed on the network thread and
 * delivered on the main thread; a failure, a status other than 2xx, a parse error or a cancel
 * reaches onError.
 */
public final class Analytics {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    private static OkHttpClient httpClient;

    private Analytics() {
    }

    public static void setHttpClient(OkHttpClient client) {
        httpClient = client;
    }

    private static OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * Form-encoded POST of the parameters.
     */
    public static void post(String tag, String url, DownloadTask params, ResponseCallback2 callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        execute(new Request.Builder().url(url).tag(tag).post(body.build()).build(), callback);
    }

    /**
     * Multipart POST: the parameters as fields, each file under fileKey with its map key as the
     * file name.
     */
    public static void uploadFiles(String tag, String fileKey, Map<String, File> files, String url,
                                   DownloadTask params, ResponseCallback2 callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                body.addFormDataPart(fileKey, entry.getKey(), RequestBody.create(FILE_TYPE, entry.getValue()));
            }
        }
        execute(new Request.Builder().url(url).tag(tag).post(body.build()).build(), callback);
    }

    public static void downloadFile(String tag, String url, DownloadCallback callback) {
        execute(new Request.Builder().url(url).tag(tag).get().build(), callback);
    }

    /**
     * Cancels the queued and running requests of the tag; their callbacks get onError with a
     * cancelled call.
     */
    public static void cancelTag(String tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * An activity list scrolled back to the top: its running load of that tag stops.
     */
    public static void cancelListLoad(String tag) {
        cancelTag(tag);
    }

    /**
     * A fragment page scrolled to the top or hidden: its running loads stop.
     */
    public static void cancelPageLoads(String pageName) {
        cancelTag(pageName);
    }

    /**
     * The user cancelled a progress dialog: the request it waited for, tagged with the dialog's
     * tag without the prefix, stops.
     */
    public static void onProgressDialogCancelled(String dialogTag) {
        if (dialogTag != null && dialogTag.startsWith(DialogBaseFragment.TAG_PREFIX_PROGRESS)) {
            cancelTag(dialogTag.substring(DialogBaseFragment.TAG_PREFIX_PROGRESS.length()));
        } else {
            cancelTag(dialogTag);
        }
    }

    /**
     * No request is running behind the no-network dialog; the cancel is only logged.
     */
    public static void onNoNetDialogCancelled() {
        LogUtil.logDebug("Analytics", "no-network dialog cancelled");
    }

    static void deliverProgress(final ResponseCallback2 callback, final float progress, final long total, final int id) {
        mainHandler.post(() -> callback.onProgress(progress, total, id));
    }

    private static void execute(Request request, final ResponseCallback2 callback) {
        final int id = 0;
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliverError(callback, call, new IOException("Canceled"), id);
                    } else if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("HTTP " + response.code()), id);
                    } else {
                        final Object result = callback.parseNetworkResponse(response, id);
                        mainHandler.post(() -> {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        });
                    }
                } catch (Exception e) {
                    deliverError(callback, call, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final ResponseCallback2 callback, final Call call, final Exception e, final int id) {
        mainHandler.post(() -> {
            callback.onError(call.request(), call, e, id);
            callback.onAfter(id);
        });
    }
}
