/*
 * Carries one countdown entry: start, end and system times as longs, plus name, image, content,
 * sort and status for display. Remaining time, elapsed real time, status and system time have
 * setters, so other code updates the countdown after the object is built. Start time, end time and
 * the display fields are read-only here.
 */
package com.dravavik.mall.bean.home;

import com.dravavik.mall.model.ShopItem;

public class Countdown implements ShopItem {
    private static final long serialVersionUID = 3150741584783770547L;
    private String image;
    private long remainingTime;
    private int sort;
    private long startTime;
    private String name;
    private int status;
    private String subjectId;
    private long systemTime;
    private String content;
    /**
     * Written only through setElapsedRealTime alongside remainingTime; neither value is derived
     * from the other fields in this class.
     */
    private long elapsedRealTime;
    private long endTime;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }


    public String getImage() {
        return image;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public int getSort() {
        return sort;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public String getContent() {
        return content;
    }

    public long getElapsedRealTime() {
        return elapsedRealTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setElapsedRealTime(long elapsedRealTime) {
        this.elapsedRealTime = elapsedRealTime;
    }
}
