/*
 * Pairs an id with a hasNewVersion flag, both fixed at construction. The no-arg form leaves id
 * null and the flag false.
 */
package com.dravavik.mall.model;

/**
 * 列表项版本追踪
 */
public class VersionItem implements ShopItem {
    private static final long serialVersionUID = 8627807347708486752L;
    private String id;
    private boolean hasNewVersion;

    public VersionItem() {
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public String getId() {
        return id;
    }

    public VersionItem(String id, boolean hasNewVersion) {

        this.id = id;
        this.hasNewVersion = hasNewVersion;
    }
}
