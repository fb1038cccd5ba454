/*
 * Shows a fixed service description sheet as a bottom popup with a cancel button. The window is
 * built and its listeners bound in the constructor, so showPopup can be called right away. When
 * the host Context implements AlphaChangeListener, it is dimmed to 0.7 on show and restored to 1.0
 * on dismissal.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.AlphaChangeListener;
import com.dravavik.mall.util.AppUtils;

class ServiceDescPopup {
    private PopupWindow popupWindow;
    private ImageView cancelView;

    private Context context;

    ServiceDescPopup(Context context, int width, int height) {
        this.context = context;
        this.initView(width, height);
    }

    private void initView(int width, int height) {
        popupWindow = AppUtils.createCustomPopupWindow(context,
                R.layout.layout_goods_detail_service_desc, width, height);
        popupWindow.setAnimationStyle(R.style.CameraMenuPopAnim);
        View contentView = popupWindow.getContentView();
        cancelView = contentView.findViewById(R.id.cancel);
        bindListener();
    }

    private void bindListener() {
        cancelView.setOnClickListener(v -> {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        // Restoring alpha in the dismiss listener, rather than in the cancel handler, covers every
        // way the popup can close.
        popupWindow.setOnDismissListener(() -> {
            if (context instanceof AlphaChangeListener) {
                ((AlphaChangeListener) context).onAlphaChanged(1.0f);
            }
        });
    }

    void showPopup(Window window) {
        if (popupWindow == null) {
            return;
        }
        if (context instanceof AlphaChangeListener) {
            ((AlphaChangeListener) context).onAlphaChanged(0.7f);
        }
        // Anchored at the bottom of the given Window's content view, with no offset.
        popupWindow.showAtLocation((View) window.getDecorView()
                .findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }
}
