/*
 * Shows a success page built on the guess-you-like base screen, with a fixed success layout as its
 * anchor view. Its single menu action goes back to the main screen and closes this page.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseGuessYouLikeActivity;
import com.dravavik.mall.mvvm.view.MainActivity;

public class EvaluationOrderSuccessActivity extends BaseGuessYouLikeActivity {

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.confirmOrder_success);
    }

    @Override
    protected void initGuessRequest() {
    }

    @Override
    protected void setupAdapter() {
        // The throwaway ConstraintLayout only supplies layout params for the inflated root;
        // attachToRoot is false, so the view is not added to it.
        anchorView = inflater.inflate(R.layout.layout_evaluate_order_success, new ConstraintLayout(this), false);
    }

    /**
     * Overridden as a no-op so the base class's header handling does not run on this page.
     */
    @Override
    public void setHeaderVisibility(boolean hasContent) {
        // do nothing
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                //返回首页;
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity
                // and delivers this intent to that instance instead of creating a new one; showTab
                // is sent as 0.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putInt("showTab", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
