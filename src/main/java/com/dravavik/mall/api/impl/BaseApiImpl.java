package com.dravavik.mall.api.impl;

import com.dravavik.mall.f.a.call.ModelProxyFactory;

/**
 * Returns this instance when it already has the requested type, otherwise the factory's implementation.
 */
public class BaseApiImpl {
    protected <T extends BaseApiImpl> T castTo(Class<T> clazz) {
        // Only an exact class match returns this instance. A subclass instance still goes to the
        // factory.
        if (this.getClass().equals(clazz)) {
            return (T) this;
        } else {
            return ModelProxyFactory.getModelImpl(clazz);
        }
    }
}
