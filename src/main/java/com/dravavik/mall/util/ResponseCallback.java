package com.dravavik.mall.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;

/**
 * Callback that takes the reply as the raw JSON object of the envelope (code, comment, data).
 */
public abstract class ResponseCallback extends ResponseCallback2<JsonObject> {

    @Override
    public JsonObject parseNetworkResponse(Response response, int id) throws Exception {
        return new JsonParser().parse(response.body().string()).getAsJsonObject();
    }
}
