/*
 * Shows a ranking list whose header carries the signed-in user's own rank and avatar above the
 * ranked rows. initView creates the IncomeViewModel and inflates the header. initListener then
 * finds the portrait, rank and title views inside that header, and createAdapter attaches it to a
 * RankingListAdapter laid out as a one-column grid. requestData asks the view model for a page,
 * and the summaryData observer set in initEvent fills the header and hands the rank rows to the
 * base class through onLoadResult. Pulling the refresh header fades the toolbar out, and releasing
 * it restores the toolbar.
 */
package com.dravavik.mall.mvvm.v.extension;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.extension.RankingListAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.income.RankMember;
import com.dravavik.mall.bean.income.RankResult;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.vm.IncomeViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

public class RankingListActivity extends BaseRecyclerViewActivity implements View.OnClickListener {

    private ConstraintLayout titleLayout;
    private View rankingHeaderView;
    private IncomeViewModel viewModel;
    private ImageView portraitView;
    private TextView rankText;

    /**
     * Turns on load-more paging and sets up the toolbar with a light back icon and the white
     * ranking title. The header alpha starts at 0 to 1, and the same values are restored after
     * each header refresh or pull.
     */
    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        hideTopBarDivider();
        this.loadMoreEnabled = true;
        attachTopBar(contentLayout, topBarView);
        setupToolbar(R.color.top_bar_background, "", R.mipmap.ic_app_back_light);
        setToolbarTitle(getResources().getString(R.string.ranking_100), R.color.white);
        setHeaderAlpha(0f, 1f);
    }

    @Override
    protected void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight,
                                  int extendHeight) {
        if (getTopOffset() == 0) {
            return;
        }
        if (smartRefreshLayout.getState().isHeader) {
            // While the header is pulled, toolbar alpha is 1 - offset/54, so an offset of 27 gives
            // 0.5, and past 54 the toolbar is hidden. When the pull percent returns to zero, the
            // toolbar is shown fully opaque again.
            if (percent != 0) {
                // fade the toolbar out over the first 54px of the pull, then hide it
                if (toolbar != null) {
                    if (offset > 54) {
                        toolbar.setVisibility(View.GONE);
                    } else {
                        toolbar.setAlpha(1 - (offset / 54f));
                    }
                }
            } else {
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setAlpha(1f);
                }
                setHeaderAlpha(0f, 1f);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        viewModel = ViewModelProviders.of(this).get(IncomeViewModel.class);
        // Inflated with no parent so it stays detached until createAdapter adds it as the adapter
        // header; initListener and createAdapter both need this view to exist already.
        rankingHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_ranking_list, null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        this.transparentStatusBar = true;
        // These lookups go through the header view rather than the activity, because the views
        // live in the inflated header.
        titleLayout = rankingHeaderView.findViewById(R.id.titleCl);
        portraitView = rankingHeaderView.findViewById(R.id.portrait);
        rankText = rankingHeaderView.findViewById(R.id.rank);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        portraitView.setOnClickListener(this);
        viewModel.summaryData.observe(this, result -> {
            if (result.getValue() != null) {
                RankResult rankResult = result.getValue();
                RankMember selfMember = rankResult.getSelf();
                if (selfMember != null) {
                    // An unparsable rank leaves 0, and 0 or anything above 100 shows the
                    // not-on-list text; "57" shows as the current ranking while "150" does not.
                    int rank = 0;
                    try {
                        rank = Integer.parseInt(selfMember.getRank());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (rank > 100 || rank == 0) {
                        rankText.setText(getString(R.string.not_yet_on_the_list));
                    } else {
                        rankText.setText(String.format(getString(R.string.current_ranking), selfMember.getRank()));
                    }
                    ImageLoader.loadAvatar(this, selfMember.getAvatar(), portraitView, AppUtils.dpToPx(this, 56f),
                            AppUtils.dpToPx(this, 56f));
                }
                List<RankMember> dataList = rankResult.getRanks();
                // A missing ranks list is reported as an error with no result object; otherwise
                // the whole list goes to onLoadResult with its size as the loaded count.
                if (dataList == null) {
                    showError((ModelResult) null);
                } else {
                    onLoadResult(true, dataList, dataList.size());
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.portrait:
                startActivity(new Intent(this, MyInviteUserListActivity.class));
                break;
        }
    }

    @Override
    protected void createAdapter() {
        adapter = new RankingListAdapter();
        adapter.addHeaderView(rankingHeaderView);
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    public int getTopOffset() {
        // Distance from the bottom of the header's title area down past the toolbar height,
        // floored at 1. A bottom of 300 with a 150 toolbar gives 150, while a bottom of 120 gives
        // 1.
        int bottomY = titleLayout.getBottom();
        int topBarHeight = toolbar.getMeasuredHeight();
        if (bottomY <= topBarHeight) {
            return 1;
        } else {
            return bottomY - topBarHeight;
        }
    }

    @Override
    protected void requestData() {
        // Page index and size are sent as strings with the activity tag; the reply comes back
        // through summaryData.
        viewModel.loadIncomeSummary(tag, String.valueOf(pageIndex), String.valueOf(pageSize));
    }

    @Override
    public void onRefresh(RefreshState refreshState) {
        super.onRefresh(refreshState);
        // Entering any header refresh state other than None resets the header alpha.
        if (refreshState != RefreshState.None && refreshState.isHeader) {
            setHeaderAlpha(0f, 1f);
        }
    }
}
