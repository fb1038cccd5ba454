package com.dravavik.mall.util;

import java.util.LinkedHashMap;

/**
 * The parameters of one request, signed by HttpCall and sent as form fields by Analytics.
 */
public class DownloadTask extends LinkedHashMap<String, String> {
    private static final long serialVersionUID = 1L;
}
