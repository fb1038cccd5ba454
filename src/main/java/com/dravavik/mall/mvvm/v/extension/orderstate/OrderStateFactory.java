/*
 * Maps an order status code to its OrderState subclass. Codes "2", "3" and "5" get their own
 * states; any other non-null code gets DefaultOrderState. A null code makes the String switch
 * throw NullPointerException.
 */
package com.dravavik.mall.mvvm.v.extension.orderstate;

public class OrderStateFactory {

    public static final String CODE_SIGNED  = "2";
    public static final String CODE_ACCOUNTED = "3";
    public static final String CODE_INVALID  = "5";

    public static OrderState create(String code) {
        switch (code) {
            case CODE_SIGNED:
                return new SignedOrderState(code);
            case CODE_ACCOUNTED:
                return new AccountedOrderState(code);
            case CODE_INVALID:
                return new InvalidOrderState(code);
            default:
                return new DefaultOrderState(code);
        }
    }
}
