/*
 * Order counters kept as strings and exposed as ints through OrderCountInfo; each getter parses
 * its own field and falls back to 0.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class OrderCount implements OrderCountInfo, ShopItem {

    private static final long serialVersionUID = 2244894550054632843L;
    /**
     * 待付款个数
     */
    private String waitPayNum;
    private String sendNum;
    private String unSendNum;
    /**
     * 待评价个数
     */
    private String waitEvaluateNum;

    @Override
    public int getWaitPayNum() {
        // Integer.parseInt throws NumberFormatException for null as well as for bad text, so "4"
        // gives 4 while null, "" or "4.0" give 0 after a printed stack trace. The other three
        // getters follow the same pattern.
        try{
            return Integer.parseInt(waitPayNum);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getSendNum() {
        try{
            return Integer.parseInt(sendNum);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getUnSendNum() {
        try{
            return Integer.parseInt(unSendNum);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getWaitEvaluateNum() {
        try{
            return Integer.parseInt(waitEvaluateNum);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return 0;
    }
}
