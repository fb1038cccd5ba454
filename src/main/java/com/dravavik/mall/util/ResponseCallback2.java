package com.dravavik.mall.util;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result callback of one HTTP request. Analytics parses the reply on the network thread with
 * parseNetworkResponse, then calls onResponse or onError, and after either onAfter, on the main
 * thread. id is the request id; the app sets none, so it is 0.
 * Subclasses stay direct generic subclasses: the type argument is read from the class.
 */
public abstract class ResponseCallback2<T> {

    public abstract void onResponse(T response, int id);

    public abstract void onError(Request request, Call call, Exception e, int id);

    /**
     * Other spellings of onResponse and onError used by the API implementations.
     */
    public void onResult(T response, int id) {
        onResponse(response, id);
    }

    public void onSuccess(T response, int id) {
        onResponse(response, id);
    }

    public void onFailure(Request request, Call call, Exception e, int id) {
        onError(request, call, e, id);
    }

    public void onAfter(int id) {
    }

    /**
     * Download progress in percent (0 to 100) of total bytes.
     */
    public void onProgress(float progress, long total, int id) {
    }

    /**
     * Reads the body as JSON of the class's type argument; a String argument takes the body as it
     * is.
     */
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        Type type = Object.class;
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        if (type == String.class) {
            return (T) body;
        }
        return new Gson().fromJson(body, type);
    }
}
