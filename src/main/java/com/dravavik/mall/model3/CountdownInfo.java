/*
 * Contract for a countdown that reports milliseconds left, alongside wallet coin fields and a
 * caller-set elapsed-time value.
 */
package com.dravavik.mall.model3;

public interface CountdownInfo {
    long getLeftTimeMillis();
    void setElapsedRealTime(long time);
    long getElapsedRealTime();
    String getCoinNumber();
    String getIsByCoin();
    String getAmount();
}
