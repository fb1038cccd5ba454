/*
 * A ProductItem subtype with no fields of its own, used as the element type of the product lists
 * in CategoryNode and SalesBanner.
 */
package com.dravavik.mall.bean.home;

public class FeaturedProduct extends ProductItem {
    private static final long serialVersionUID = -547604465212356721L;
}
