package com.dravavik.mall.adapter.personal;

import android.app.Activity;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.massage.SortableItem;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

import java.lang.reflect.Field;

import q.rorbin.badgeview.QBadgeView;

/**
 * convert uses activity for the badge view and its colour, so the adapter must be built with the
 * Activity constructor.
 */
public class MessageAdapter extends BaseQuickAdapter<SortableItem, BaseViewHolder> {
    private Activity activity;

    public MessageAdapter() {
        super(R.layout.item_message_type, null);
    }

    /*
        判断mBadgeBackgroundRect的大小
     * 在回调中调用，保证所有view都已经创建好了的。
     * qBadgeView是要设置偏移的view
     */
    private void adjustBadgeOffset(QBadgeView qBadgeView) {
        if (qBadgeView == null) {
            return;
        }

        // 下面是在回调中调整
        qBadgeView.post(() -> {
            RectF mBadgeBackgroundRect = new RectF();
            try {
                //反射查看是否有这个属性
                Field field = qBadgeView.getClass().getDeclaredField("mBadgeBackgroundRect");
                if (!field.isAccessible()) {
                    //如果这个变量不是public，赋值为true，这样就可以访问
                    field.setAccessible(true);
                }
                Object object = field.get(qBadgeView);
                if (object instanceof RectF) {
                    mBadgeBackgroundRect = (RectF) object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Offset is half the view width, minus 12dp, minus half the badge width, with -8
            // vertically. false means pixels. Example: 200px width, 36px for 12dp, 40px badge
            // gives 100 - 36 - 20 = 44.
            qBadgeView.setGravityOffset(qBadgeView.getMeasuredWidth() / 2.0F - AppUtils.dpToPx(activity, 12) - (mBadgeBackgroundRect.right - mBadgeBackgroundRect.left) / 2, -8, false);
        });

    }

    public MessageAdapter(Activity activity) {
        super(R.layout.item_message_type, null);
        this.activity = activity;
    }

    /**
     * A new badge view is created on every bind. It attaches to the icon only when the count is
     * above zero.
     */
    @Override
    protected void convert(BaseViewHolder helper, SortableItem listBean) {

        //设置未读信息的消息的提醒框
        QBadgeView qBadgeView = new QBadgeView(activity);
        // 角标控件设置字体尺寸
        qBadgeView.setBadgeTextSize(10, true);
        // 角标控件设置是否阴影
        qBadgeView.setShowShadow(false);
        qBadgeView.setBadgeBackgroundColor(activity.getResources().getColor(R.color.top_bar_background));
        TextView title = helper.getView(R.id.title);
        TextView message = helper.getView(R.id.message);
        ImageView icon = helper.getView(R.id.icon);

        if (null != listBean) {
            title.setText(listBean.getName());
            message.setText(listBean.getRemark());
            ImageLoader.load(mContext, listBean.getImage(), icon, AppUtils.dpToPx(mContext, 54), AppUtils.dpToPx(mContext, 54));
            if (null != listBean.getNums()) {
                // nums must hold a plain integer. Parsing other text throws.
                int count = Integer.parseInt(listBean.getNums());
                if (count > 0) {
                    qBadgeView.bindTarget(icon);
                    qBadgeView.setBadgeNumber(count);
                    adjustBadgeOffset(qBadgeView);
                }
            }
        }
    }
}
