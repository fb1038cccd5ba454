/*
 * A SeckillItem implementation that keeps the sale values as strings and a few counters as
 * primitives. Start and end times are stored as text and parsed to long on each read.
 * progressStatus, remainingTime and elapsedRealTime are plain fields that callers set and read
 * back unchanged.
 */
package com.dravavik.mall.model.seckill;

import com.dravavik.mall.model.ShopItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SeckillGoods implements SeckillItem, ShopItem {

    private static final long serialVersionUID = -4221407485395065899L;
    private String saleName;
    private String saleId;
    private String skuName;
    private String endTime;
    private String startTime;
    private String salePrice;
    private String specialPrice;
    private String freeGetNum;
    private String status;
    private String leftPrice;
    private String skuId;
    private String salePic;

    // 商品进行状态
    private int progressStatus = SeckillItem.PROGRESS_PENDING;
    private long remainingTime;
    private long elapsedRealTime;

    public String getSaleName() {
        return saleName;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setStartTime(long startTime) {
        // Stores the long as its decimal string, so getStartTime returns the same value: 12345
        // comes back as 12345.
        this.startTime = startTime + "";
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public long getElapsedRealTime() {
        return elapsedRealTime;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getSkuName() {
        return skuName;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public String getLeftPrice() {
        return leftPrice;
    }

    public String getSkuId() {
        return skuId;
    }

    public long getStartTime() {
        // Long.parseLong throws on null, empty or non-numeric text. The exception is printed and 0
        // is returned, so "abc" gives 0 and "12345" gives 12345.
        long time = 0;
        try {
            time = Long.parseLong(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public String getFreeGetNum() {
        return freeGetNum;
    }

    public String getStatus() {
        return status;
    }

    public String getSalePrice() {
        return salePrice;
    }

    @ProgressMarker
    public int getProgressStatus() {
        return progressStatus;
    }

    public String getSalePic() {
        return salePic;
    }

    public long getEndTime() {
        // Same parsing and 0 fallback as getStartTime. This class has no setter for endTime.
        long time = 0;
        try {
            time = Long.parseLong(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void setProgressStatus(@ProgressMarker int progress) {
        this.progressStatus = progress;
    }

    public void setElapsedRealTime(long elapsedRealTime) {
        this.elapsedRealTime = elapsedRealTime;
    }

    /**
     * A source-retained marker for ints meant to hold a SeckillItem PROGRESS_ constant, discarded
     * at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ProgressMarker {
    }
}
