/*
 * Keeps two string lists, history and keywords, in one ShopItem. The setters store the given list
 * references and the getters return them directly, so either list is null until it is set.
 */
package com.dravavik.mall.bean.home;

import com.dravavik.mall.model.ShopItem;

import java.util.List;

public class SearchHistory implements ShopItem {
    private static final long serialVersionUID = 4181444926930685584L;
    private List<String> history;
    private List<String> keywords;

    public List<String> getHistory() {
        return history;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setHistory(List<String> history) {
        this.history = history;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
