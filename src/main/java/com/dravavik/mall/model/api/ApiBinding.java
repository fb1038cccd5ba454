package com.dravavik.mall.model.api;

import com.dravavik.mall.api.impl.BaseApiImpl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the implementation of a service interface; ModelProxyFactory reads it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiBinding {
    Class<? extends BaseApiImpl> value();
}
