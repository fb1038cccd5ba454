package com.dravavik.mall.util.progress.view;

/**
 * A progress view whose message can change while it shows.
 */
public interface ProgressMessageView {
    void setMessage(String message);
}
