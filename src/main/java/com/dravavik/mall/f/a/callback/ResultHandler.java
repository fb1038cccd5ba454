/*
 * Receives every ModelResult that ModelCall dispatches, on the main thread.
 */
package com.dravavik.mall.f.a.callback;

import com.dravavik.mall.f.a.call.ModelResult;

public interface ResultHandler<T> {
    void handle(ModelResult<T> result);
}
