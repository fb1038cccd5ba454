/*
 * Contract for a flash-sale item. It gives read access to its sale, sku, price and time values,
 * plus setters for progress, elapsed real time, remaining time and start time.
 */
package com.dravavik.mall.model.seckill;

public interface SeckillItem {

    /**
     * Progress states 0 to 3. Interface fields are implicitly public, static and final.
     */
    int PROGRESS_PENDING = 0;
    int PROGRESS_ONGOING = 1;
    int PROGRESS_ENDED = 2;
    int PROGRESS_SOLD_OUT = 3;

    String getSaleName();

    void setProgressStatus(int progress);

    void setElapsedRealTime(long elapsedRealTime);

    void setRemainingTime(long remainingTime);

    void setStartTime(long startTime);

    String getSpecialPrice();

    long getElapsedRealTime();

    String getSaleId();

    String getSkuName();

    long getRemainingTime();

    String getLeftPrice();

    String getSkuId();

    long getStartTime();

    String getFreeGetNum();

    String getStatus();

    String getSalePrice();

    int getProgressStatus();

    String getSalePic();

    long getEndTime();
}
