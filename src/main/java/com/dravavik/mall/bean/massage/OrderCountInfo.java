package com.dravavik.mall.bean.massage;

/**
 * Four order counts as ints: awaiting payment, sent, unsent and awaiting evaluation.
 */
public interface OrderCountInfo {

    int getWaitPayNum();
    int getSendNum();
    int getUnSendNum();
    int getWaitEvaluateNum();
}
