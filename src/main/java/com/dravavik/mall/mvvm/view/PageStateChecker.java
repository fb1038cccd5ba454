/*
 * Queries a page uses to learn whether the user is logged in and online.
 */
package com.dravavik.mall.mvvm.view;

public interface PageStateChecker {
    boolean isLoggedIn();
    boolean isNetworkAvailable();
}
