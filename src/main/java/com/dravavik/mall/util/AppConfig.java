package com.dravavik.mall.util;

/**
 * The customer-service chat page, opened in WebActivity.
 */
public final class AppConfig {
    public static final String appChatUrl = "https://app.shop.example/explain/ShopApp/chat.html";

    private AppConfig() {
    }
}
