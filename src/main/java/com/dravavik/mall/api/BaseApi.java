package com.dravavik.mall.api;

/**
 * Marker of the service interfaces that BaseViewModel.getApi hands out as proxies.
 */
public interface BaseApi {
}
