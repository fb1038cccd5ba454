/*
 * Carries one outcome of a ModelCall: value is set on success and error on failure, and the other
 * is left null.
 */
package com.dravavik.mall.f.a.call;

/**
 * 网络回调的封装
 */
public class ModelResult<T> {
    private T value;
    private Throwable error;

    public ModelResult(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public T getValue() {
        return value;
    }

    public Throwable getError() {
        return error;
    }
}
