/*
 * Binds bargain rows for SeckillItem data and keeps each row's countdown current. convert picks
 * one of four states from leftPrice, the two prices, the time left and the status. It shows the
 * matching free-get, cutting, re-cut or free-to-buy block and records the state as progress 0 to 3
 * on the item. onViewAttachedToWindow runs again when a row returns to screen and refreshes the
 * countdown of rows left in the cutting state. Both compute the time left from remainingTime and
 * the elapsedRealTime stamp stored on the item.
 */
package com.dravavik.mall.adapter.bargain;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.model.seckill.SeckillItem;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.countDownView.CountdownView;

public class BargainFragmentAdapter extends BaseQuickAdapter<SeckillItem, BaseViewHolder> {
    public int mode = -1;//当前界面为：进行中/已结束
    
    public BargainFragmentAdapter() {
        super(R.layout.item_bargain_fragment, null);
        
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The holder position counts header rows, so the header count is subtracted to reach the
        // data index. Where getItem gives null, nothing is done.
        final int position = holder.getAdapterPosition() - getHeaderLayoutCount();//header数量
        final SeckillItem item = getItem(position);
        if (item == null) return;
        
        final CountdownView countDownView = holder.getView(R.id.countDown);
        final LinearLayout goOnCutLl = holder.getView(R.id.goOnCutLl);
        final LinearLayout reCutLl = holder.getView(R.id.reCutLl);
        //设置倒计时剩余时间
        if (countDownView != null) {
            // Only rows that convert left showing goOnCutLl are touched; the free-get, success and
            // ended rows keep what convert set.
            if (item.getRemainingTime() > 0 && goOnCutLl != null && goOnCutLl.getVisibility() == View.VISIBLE) {
                long now = SystemClock.elapsedRealtime();
                // Stored time minus the elapsed time since the stamp: 60000 ms stamped at 1000000
                // and read at 1020000 leaves 40000 ms. elapsedRealtime keeps counting through
                // sleep and ignores wall-clock changes.
                long remainingTime = item.getRemainingTime() - (now - item.getElapsedRealTime());
                if (remainingTime > 0) {
                    // A running countdown is not restarted, but the display is still set to the
                    // computed time.
                    if (!countDownView.isRunning()) {
                        countDownView.start(remainingTime);
                    }
                    countDownView.updateShow(remainingTime);
                    item.setProgressStatus(1);
                    // Ending swaps the cutting block for the re-cut block and sets progress 2, the
                    // same result as the branch below when time has already run out.
                    countDownView.setOnCountdownEndListener(cv -> {
                                //倒计时结束回调
                                if (goOnCutLl != null) goOnCutLl.setVisibility(View.GONE);
                                if (reCutLl != null) reCutLl.setVisibility(View.VISIBLE);
                                item.setProgressStatus(2);
                            }
                    );
                } else {
                    if (goOnCutLl != null) goOnCutLl.setVisibility(View.GONE);
                    if (reCutLl != null) reCutLl.setVisibility(View.VISIBLE);
                    item.setProgressStatus(2);
                }
            }
        }
    }
    
    
    @Override
    protected void convert(BaseViewHolder helper, final SeckillItem item) {
        
        if (item == null) return;

        ImageLoader.load(mContext, item.getSalePic(), (ImageView) helper.getView(R.id.saleImage),
                AppUtils.dpToPx(mContext, 120),
                AppUtils.dpToPx(mContext, 120));
        helper.setText(R.id.saleName, item.getSaleName());

        final TextView hasCut = helper.getView(R.id.hasCut);
        final TextView hasCutNum = helper.getView(R.id.hasCutNum);
        final LinearLayout freeGetLl = helper.getView(R.id.freeGetLl);
        final TextView sendNum = helper.getView(R.id.sendNum);
        final LinearLayout goOnCutLl = helper.getView(R.id.goOnCutLl);
        final CountdownView countdownview = helper.getView(R.id.countDown);
        final LinearLayout reCutLl = helper.getView(R.id.reCutLl);
        final LinearLayout freeToBuyLl = helper.getView(R.id.freeToBuyLl);


        // A null or unparsable price falls back to 0, so a non-empty but unparsable leftPrice
        // lands in the success branch below.
        float saleMoney;
        float minMoney;
        try {
            saleMoney = Float.parseFloat(item.getSpecialPrice());
        } catch (Exception e) {
            e.printStackTrace();
            saleMoney = 0;
        }
        try {
            minMoney = Float.parseFloat(item.getLeftPrice());
        } catch (Exception e) {
            e.printStackTrace();
            minMoney = 0;
        }

        if (TextUtils.isEmpty(item.getLeftPrice())){
            //leftPrice为空：尚未砍价，显示免费拿
            hasCut.setVisibility(View.INVISIBLE);
            hasCutNum.setVisibility(View.INVISIBLE);
            freeGetLl.setVisibility(View.VISIBLE);
            goOnCutLl.setVisibility(View.GONE);
            reCutLl.setVisibility(View.GONE);
            freeToBuyLl.setVisibility(View.GONE);

            int freeNum;
            try {
                freeNum = Integer.parseInt(item.getFreeGetNum());
            } catch (Exception e) {
                e.printStackTrace();
                freeNum = 0;
            }
            // A count from 10000 up is shown in ten-thousands: 25000 becomes 25000/10000f = 2.5 in
            // the shared decimal format, followed by the ten-thousand unit string.
            if (freeNum >= 10000) {
                sendNum.setText(String.format("%s%s", AppUtils.getDecimalFormat().format(freeNum / 10000f), mContext.getResources().getString(R.string.bargain_tenThousand)));
            } else {
                sendNum.setText(AppUtils.getDecimalFormat().format(freeNum));
            }

            //用以标识进度
            item.setProgressStatus(0);

        } else {
            //进行砍价或砍价成功
            freeGetLl.setVisibility(View.GONE);
            hasCut.setVisibility(View.VISIBLE);
            // The amount cut is the sale price minus the price left, never negative: 99 and 30
            // give 69, and 30 and 99 give 0.
            float cuttedMoney = saleMoney - minMoney;
            if (cuttedMoney <= 0){
                cuttedMoney = 0;
            }
            if (minMoney <= 0){
                //砍价成功
                hasCut.setText(mContext.getResources().getString(R.string.bargain_successToCut));

                hasCutNum.setVisibility(View.INVISIBLE);
                goOnCutLl.setVisibility(View.GONE);
                reCutLl.setVisibility(View.GONE);
                freeToBuyLl.setVisibility(View.VISIBLE);

                //用以标识进度
                item.setProgressStatus(3);
            } else {
                //进行砍价
                hasCut.setText(mContext.getResources().getString(R.string.bargain_hasCut));

                hasCutNum.setVisibility(View.VISIBLE);
                hasCutNum.setText(AppUtils.buildPriceSpan(false,false, true, false, cuttedMoney + ""));

                freeToBuyLl.setVisibility(View.GONE);
                //设置倒计时剩余时间
                long remainingTime = item.getRemainingTime() - SystemClock.elapsedRealtime() + item.getElapsedRealTime();
                if (remainingTime > 0 && TextUtils.equals(item.getStatus(), "2")){
                    goOnCutLl.setVisibility(View.VISIBLE);
                    reCutLl.setVisibility(View.GONE);
                    // Stopping first makes start count from the recomputed time, even when this
                    // recycled view still runs an earlier item's countdown.
                    countdownview.stop();
                    countdownview.start(remainingTime);
                    countdownview.updateShow(remainingTime);

                    countdownview.setOnCountdownEndListener(cv -> {
                                //倒计时结束回调
                                goOnCutLl.setVisibility(View.GONE);
                                reCutLl.setVisibility(View.VISIBLE);
                                //用以标识进度
                                item.setProgressStatus(2);
                            }
                    );
                    //用以标识进度
                    item.setProgressStatus(1);
                } else {
                    // Clearing the listener keeps a countdown from an earlier binding of this view
                    // from firing its callback against this item.
                    countdownview.setOnCountdownEndListener(null);
                    countdownview.stop();
                    countdownview.updateShow(0);
                    goOnCutLl.setVisibility(View.GONE);
                    reCutLl.setVisibility(View.VISIBLE);
                    //用以标识进度
                    item.setProgressStatus(2);
                }
            }
        }

        //通过给该条目中的控件添加点按事件,来进行父容器点按监听捕获拦截后的分发
        helper.addOnClickListener(R.id.freeGet);
        // Registered on every bind, so a tap on any of these buttons reaches the adapter's
        // child-click listener with this row's position.
        helper.addOnClickListener(R.id.goOnCut);
        helper.addOnClickListener(R.id.reCut);
        helper.addOnClickListener(R.id.buyNow);
        helper.addOnClickListener(R.id.freeToBuy);
    }

}
