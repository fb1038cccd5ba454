package com.dravavik.mall.util;

import com.dravavik.mall.data.http.HttpCall;

/**
 * The customer-service chat page, opened in WebActivity.
 */
public final class AppConfig {
    public static final String appChatUrl = HttpCall.CHAT_URL;

    private AppConfig() {
    }
}
