/*
 * Maps a numeric order status to the object that draws and handles an order row, creating a new
 * instance on each call.
 */
package com.dravavik.mall.mvvm.v.order.orderstatus;

public class OrderStatusFactory {

    public static final int STATUS_ALL = 0;
    public static final int STATUS_UNPAID = -3;
    public static final int STATUS_TO_SHIP = -2;
    private static final int STATUS_CODE_1 = 1;
    private static final int STATUS_CODE_2 = 2;
    public static final int STATUS_CODE_3 = 3;
    public static final int STATUS_CODE_4 = 4;
    public static final int STATUS_RECEIVING = 5;
    public static final int STATUS_TO_EVALUATE = 6;
    private static final int STATUS_COMPLETED = 8;
    private static final int STATUS_NONE = -1;
    private static final int STATUS_CANCELLED = 11;

    /**
     * Codes -2, 0, 1, 2, 3 and 4 all yield ShipOrderStatus, while -3, 5, 6, 8 and 11 each have
     * their own class. -1 and any other code, such as 7, return null, so callers must check the
     * result. Because each call returns a fresh object, collaborators set through setCartViewModel
     * or setFragment apply only to that instance.
     */
    public static BaseOrderStatus createStatus(int status) {
        switch (status) {
            case STATUS_UNPAID:
                return new UnpaidOrderStatus(status);

            case STATUS_TO_SHIP:
                return new ShipOrderStatus(status);

            case STATUS_RECEIVING:
                return new ReceiptOrderStatus(status);

            case STATUS_TO_EVALUATE:
                return new EvaluationOrderStatus(status);

            case STATUS_COMPLETED:
                return new CompletedOrderStatus(status);

            // these statuses are shown like the to-ship status
            case STATUS_ALL:
            case STATUS_CODE_1:
            case STATUS_CODE_2:
            case STATUS_CODE_3:
            case STATUS_CODE_4:
                return new ShipOrderStatus(status);

            case STATUS_CANCELLED:
                return new CancelRepurchaseStatus(status);

            case STATUS_NONE:
            default:
                return null;
        }
    }
}
