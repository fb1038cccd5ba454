/*
 * Single-method callback that receives one Gson JsonObject result.
 */
package com.dravavik.mall.model;

import com.google.gson.JsonObject;

public interface JsonResultListener {
    void onResult(JsonObject result);
}
