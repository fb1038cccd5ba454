/*
 * Gives subclasses API objects from one ModelFactory per instance and calls its clearAll when the
 * view model is cleared, before the framework's own onCleared.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.ViewModel;

import com.dravavik.mall.api.BaseApi;
import com.dravavik.mall.f.a.call.ModelFactory;

public class BaseViewModel extends ViewModel {
    private ModelFactory apiManager = new ModelFactory();

    protected <T extends BaseApi> T getApi(Class<T> cls) {
        return this.apiManager.getModel(cls);
    }

    @Override
    protected void onCleared() {
        this.apiManager.clearAll();
        super.onCleared();
    }
}
