/*
 * Receives a JSON response and the integer index passed with it.
 */
package com.dravavik.mall.mvvm.view;

import com.google.gson.JsonObject;

public interface ResponseListener {
    void onResponse(JsonObject response, int id);
}
