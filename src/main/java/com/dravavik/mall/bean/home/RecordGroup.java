/*
 * Groups a list of RecordItem entries under one time label. Both values are stored as given with
 * no checks, so the list may be null and the label is plain text.
 */
package com.dravavik.mall.bean.home;

import com.dravavik.mall.model.ShopItem;

import java.util.List;

public class RecordGroup implements ShopItem {
    private static final long serialVersionUID = -350263131865609254L;
    private String time;
    private List<RecordItem> recordItem;

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime(){
        return time;
    }

    public List<RecordItem> getRecordItem() {
        return recordItem;
    }

    public void setRecordItem(List<RecordItem> recordItem) {
        this.recordItem = recordItem;
    }
}
