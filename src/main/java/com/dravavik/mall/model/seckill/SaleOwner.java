/*
 * Contract for anything that can supply a sale name and an avatar string.
 */
package com.dravavik.mall.model.seckill;

public interface SaleOwner {

    String getSaleName();

    String getAvatar();
}
