/*
 * Shows a paged list of evaluation items for one sale, with a header of filter tags above the
 * list. requestData sends saleId, the page and the selected tag name to GoodsViewModel.loadInfo.
 * The observer set in initViews copies the returned tags into allTags, rebuilds visibleTags
 * (either the first collapsedCount tags or all of them), shows or hides the header, and then
 * passes the items to onDataLoaded. Picking a tag sets selectedTagName and reloads. The arrow
 * switches between the short and full tag lists. topView has to be inflated in createContentView
 * before initContentView looks up tagLayout and pullDownImage in it. Page start and end are
 * reported to MobclickAgent here, not by the base hooks.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.goods.EvaluationAdapter;
import com.dravavik.mall.base.BaseRecyclerViewFragment;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.model2.EvaluationInfo;
import com.dravavik.mall.model2.EvaluationItem;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GoodsEvaluationFragment extends BaseRecyclerViewFragment<EvaluationItem> implements View.OnClickListener {
    /**
     * Read from the "saleId" argument in addFloatCartView and sent with every loadInfo call.
     */
    private String saleId;
    /**
     * Header holding the tag layout and arrow; hidden until a response carries tags, and attached
     * to the adapter in createAdapter.
     */
    private View topView;
    private TagFlowLayout tagLayout;
    private ImageView pullDownImage;
    private TagAdapter<Tag> tagAdapter;
    private GoodsViewModel viewModel;

    /**
     * Every tag from the latest response that had tags, or null after a first page with none; the
     * observer may reuse the response's own list object.
     */
    private List<Tag> allTags;
    /**
     * Backing list of tagAdapter, changed in place; every change must be followed by
     * notifyDataChanged, and selection positions index into this list.
     */
    private List<Tag> visibleTags = new ArrayList<>();
    // 是否展开标签
    private boolean expanded = false;
    // 默认展开显示多少个标签
    private int collapsedCount = 4;
    /**
     * Tag name sent as the filter; null means the list is unfiltered.
     */
    private String selectedTagName;

    /**
     * tagAdapter keeps a reference to visibleTags, so later in-place edits show up after
     * notifyDataChanged; tagLayout must already be found by initContentView.
     */
    private void initTagAdapter() {
        tagAdapter = new TagAdapter<Tag>(visibleTags) {

            // Resets the text color and background of the tag's text view when the tag is
            // deselected.
            @Override
            public void onUnselected(int position, View view) {
                super.onUnselected(position, view);
                TextView textView = view.findViewById(R.id.tag);
                textView.setTextColor(activity.getResources().getColor(R.color.important_text));
                textView.setBackgroundResource(R.drawable.bg_sh_rectangle_red_fcf2f1_transparent_12r);
            }

            @Override
            public View getView(FlowLayout parent, int position, Tag o) {
                // Inflated with no parent, so the margins are set by hand through new
                // MarginLayoutParams.
                View tagView = LayoutInflater.from(activity).inflate(R.layout.item_tag_list, null);
                TextView tagTextView = tagView.findViewById(R.id.tag);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = AppUtils.dpToPx(activity, 4);
                layoutParams.bottomMargin = AppUtils.dpToPx(activity, 4);
                tagTextView.setLayoutParams(layoutParams);
                // Label is the name followed by the count, e.g. "Good(12)".
                tagTextView.setText(String.format("%s(%s)", o.getTagName(), o.getCount()));
                tagTextView.setPadding(AppUtils.dpToPx(activity, 12), AppUtils.dpToPx(activity, 4),
                        AppUtils.dpToPx(activity, 12), AppUtils.dpToPx(activity, 4));
                // Positive tags use the important-text color on a pink background; the others use
                // the assist color on gray.
                if (o.isPositive()) {
                    tagTextView.setTextColor(activity.getResources().getColor(R.color.important_text));
                    tagTextView.setBackgroundResource(R.drawable.bg_sh_rectangle_red_fcf2f1_transparent_12r);
                } else {
                    tagTextView.setTextColor(activity.getResources().getColor(R.color.assist_text));
                    tagTextView.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_edeff1_gray_edeff1_16r);
                }
                // The tag's checkable flag is stored as the view's tag.
                tagView.setTag(o.isCheckable());
                return tagView;
            }

            @Override
            public void onSelected(int position, View view) {
                // The selected color goes on the text view, but the background goes on the whole
                // item view.
                super.onSelected(position, view);
                TextView textView = view.findViewById(R.id.tag);
                textView.setTextColor(activity.getResources().getColor(R.color.top_bar_background));
                view.setBackgroundResource(R.drawable.bg_sh_rectangle_red_fcf2f1_red_ff002a_12r);
            }
        };
        // The filter is cleared first, so an empty selection leaves no filter. That path reloads
        // the unfiltered list and returns.
        tagLayout.setOnSelectListener(selectPosSet -> {
            selectedTagName = null;
            if (selectPosSet == null || selectPosSet.size() < 1) {
                requestData();
                return;
            }
            // setMaxSelectCount(1) limits the set to one index; the name of the first non-null tag
            // at those visibleTags positions becomes the filter.
            for (int index : selectPosSet) {
                if (visibleTags.get(index) != null) {
                    selectedTagName = visibleTags.get(index).getTagName();
                    break;
                }
            }
            requestData();
        });
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setMaxSelectCount(1);
    }

    @Override
    protected void setPageNameFromClass() {
        if (TextUtils.isEmpty(pageName)) {
            super.setPageNameFromClass();
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(0, 1).setDrawVertical(true);
    }

    @Override
    public void onClick(View v) {
        // 上下展开收起标签
        if (v.getId() == R.id.pullDownImage) {
            if (allTags == null || allTags.size() <= 0) {
                topView.setVisibility(View.GONE);
            }
            if (expanded) {
                expanded = false;
                pullDownImage.setImageResource(R.mipmap.ic_pull_down_dark);
                // With collapsedCount or fewer tags there is nothing to hide, so the arrow is
                // removed.
                if (allTags.size() <= collapsedCount) {
                    pullDownImage.setVisibility(View.GONE);
                } else {
                    pullDownImage.setVisibility(View.VISIBLE);
                    // List.equals compares the elements in order, so the adapter is rebuilt only
                    // when the short list actually differs.
                    if (!visibleTags.equals(allTags.subList(0, collapsedCount))) {
                        visibleTags.clear();
                        visibleTags.addAll(allTags.subList(0, collapsedCount));
                        // Positions shift when the list changes, so the "total" tag is selected
                        // again when no filter name is set.
                        int selectPos = findTotalIndex(visibleTags);
                        if (selectPos >= 0) {
                            tagAdapter.setSelectedList(new int[]{selectPos});
                        }
                        tagAdapter.notifyDataChanged();
                    }
                }
            } else {
                expanded = true;
                pullDownImage.setImageResource(R.mipmap.ic_pull_up_dark);
                if (allTags.size() <= collapsedCount) {
                    pullDownImage.setVisibility(View.GONE);
                } else {
                    pullDownImage.setVisibility(View.VISIBLE);
                    // Expanding always refills the list with every tag and refreshes the adapter.
                    visibleTags.clear();
                    visibleTags.addAll(allTags);
                    int selectPos = findTotalIndex(visibleTags);
                    if (selectPos >= 0) {
                        tagAdapter.setSelectedList(new int[]{selectPos});
                    }
                    tagAdapter.notifyDataChanged();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pageStarted is true when onUserVisibilityChanged has already sent onPageStart. onPause
        // ends the page and clears it, so the next onResume starts the page again.
        if (userVisible) {
            pageStarted = false;
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userVisible && !pageStarted) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    protected void createAdapter() {
        // topView is set as the adapter header, so it must already have been inflated in
        // createContentView.
        dataAdapter = new EvaluationAdapter();
        dataAdapter.setHeaderView(topView);
    }

    @Override
    protected void initLayoutManager() {
        // A one-column grid, so items stack as a plain vertical list.
        gridLayoutManager = new GridLayoutManager(activity, 1);
    }

    @Override
    protected void requestData() {
        // pageIndex and pageSize come from the base paging state; a null selectedTagName asks for
        // unfiltered items.
        viewModel.loadInfo(pageName, saleId, pageIndex, pageSize, selectedTagName);
    }

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        pagingEnabled = true;
        pageSize = 8;
        Bundle arguments = getArguments();
        if (arguments != null) {
            saleId = arguments.getString("saleId");
        }
        initTagAdapter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The view model and the hidden header are created before the base builds its content,
        // because the adapter and views set up later use both.
        viewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        topView = inflater.inflate(R.layout.layout_goods_evaluation_fragment_top, null);
        topView.setVisibility(View.GONE);
        return super.createContentView(inflater, container);
    }

    @Override
    public void setHeaderVisible(boolean headerVisible) {
        super.setHeaderVisible(headerVisible);
        if (allTags == null || allTags.size() <= 0) {
            topView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        pullDownImage.setOnClickListener(this);
        // A null result or a null item list goes to onRequestError. Otherwise tags are updated
        // first and the items are then passed on with their count.
        viewModel.info.observe(this, simpleResult -> {
            EvaluationInfo info = simpleResult.getValue();
            if (info == null || info.getEvaluationItems() == null) {
                onRequestError(simpleResult);
                return;
            }
            List<EvaluationItem> items = info.getEvaluationItems();
            List<Tag> tags = info.getTags();
            // The first non-empty tag list is kept by reference; later different lists are copied
            // into it. An empty tag list clears allTags only when loadingFirstPage is set; otherwise
            // the earlier tags are kept, e.g. for a later page that carries no tags.
            if (tags != null && tags.size() > 0) {
                if (allTags == null) {
                    allTags = tags;
                } else if (!allTags.equals(tags)) {
                    allTags.clear();
                    allTags.addAll(tags);
                }
            } else if (loadingFirstPage) {
                allTags = null;
            }
            // From here visibleTags is brought in line with allTags and the current expanded
            // state.
            if (allTags != null && allTags.size() > 0) {
                topView.setVisibility(View.VISIBLE);
                if (expanded) {
                    // Only a real change in the tag list triggers a rebuild and reselection.
                    if (!visibleTags.equals(allTags)) {
                        visibleTags.clear();
                        visibleTags.addAll(allTags);
                        int selectPos = findTotalIndex(visibleTags);
                        if (selectPos >= 0) {
                            tagAdapter.setSelectedList(new int[]{selectPos});
                        }
                        tagAdapter.notifyDataChanged();
                    }
                } else {
                    // When every tag fits (e.g. 3 tags with collapsedCount 4), the state is marked
                    // expanded, the arrow is hidden and every tag is listed.
                    if (allTags.size() <= collapsedCount) {
                        expanded = true;
                        pullDownImage.setImageResource(R.mipmap.ic_pull_up_dark);
                        pullDownImage.setVisibility(View.GONE);
                        visibleTags.clear();
                        visibleTags.addAll(allTags);
                        int selectPos = findTotalIndex(visibleTags);
                        if (selectPos >= 0) {
                            tagAdapter.setSelectedList(new int[]{selectPos});
                        }
                        tagAdapter.notifyDataChanged();
                    } else {
                        // More than collapsedCount tags: the arrow points down and only the first
                        // collapsedCount tags are shown.
                        pullDownImage.setImageResource(R.mipmap.ic_pull_down_dark);
                        pullDownImage.setVisibility(View.VISIBLE);
                        if (!visibleTags.equals(allTags.subList(0, collapsedCount))) {
                            visibleTags.clear();
                            visibleTags.addAll(allTags.subList(0, collapsedCount));
                            int selectPos = findTotalIndex(visibleTags);
                            if (selectPos >= 0) {
                                tagAdapter.setSelectedList(new int[]{selectPos});
                            }
                            tagAdapter.notifyDataChanged();
                        }
                    }
                }
            } else {
                // No tags: hide the header and go back to the collapsed state; the adapter is not
                // notified here.
                topView.setVisibility(View.GONE);
                visibleTags.clear();
                expanded = false;
                pullDownImage.setImageResource(R.mipmap.ic_pull_down_dark);
            }
            onDataLoaded(true, items, items.size());
        });
    }

    @Override
    protected void initContentView(View v) {
        super.initContentView(v);
        tagLayout = topView.findViewById(R.id.tagFl);
        pullDownImage = topView.findViewById(R.id.pullDownImage);
    }

    @Override
    protected void reportPageStart() {
    }

    @Override
    protected void reportPageEnd() {
    }

    @Override
    protected void onUserVisibilityChanged(boolean userVisible) {
        if (userVisible) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        } else {
            if (pageStarted) {
                pageStarted = false;
                MobclickAgent.onPageEnd(pageName);
            }
        }
        super.onUserVisibilityChanged(userVisible);
    }

    /**
     * Returns the index of the tag named by R.string.myOrder_total, and only when no filter name
     * is set; otherwise it returns -1. E.g. with [Total, Good, Bad] and selectedTagName null it
     * returns 0; with selectedTagName "Good" it returns -1.
     */
    private int findTotalIndex(List<Tag> tags) {
        if (TextUtils.isEmpty(selectedTagName) && tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i) != null && TextUtils.equals(tags.get(i).getTagName(), getResources().getString(R.string.myOrder_total))) {
                    return i;
                }
            }
        }
        return -1;
    }
}
