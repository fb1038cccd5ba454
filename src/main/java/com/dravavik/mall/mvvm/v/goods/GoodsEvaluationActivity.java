/*
 * Lists the reviews of one sale item page by page, with a header of review tags that filter the
 * list. The sale id comes from the launching intent; GoodsViewModel loads each page together with
 * the current tag list, and the observer in initEvent syncs those tags into evaluations and picks
 * which of them go into visibleEvaluations, the list the tag adapter draws. Picking a tag stores
 * its name in selectedTag and reloads. With more than four tags the header shows the first four,
 * and an arrow toggles between that and the full list.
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
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.model2.EvaluationEntry;
import com.dravavik.mall.model2.EvaluationInfo;
import com.dravavik.mall.model2.EvaluationItem;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsEvaluationActivity extends BaseRecyclerViewActivity<EvaluationEntry> implements View.OnClickListener {

    protected String saleId;
    private GoodsViewModel goodsViewModel;
    private View evaluationTopView;
    private TagFlowLayout tagFlowLayout;
    /**
     * Full tag list from the latest responses; null until tags arrive and again after a
     * pull-to-refresh that returns none.
     */
    private List<Tag> evaluations;
    private ImageView pullDownImage;
    private TagAdapter<Tag> tagAdapter;
    /**
     * Backing list of tagAdapter; it is only cleared and refilled, never reassigned, so the
     * adapter keeps the same list and notifyDataChanged redraws it.
     */
    private List<Tag> visibleEvaluations = new ArrayList<>();
    /**
     * True while the full tag list is shown; reset to false when the tag list becomes empty.
     */
    private boolean expanded = false;
    /**
     * Number of tags shown while collapsed; more tags than this make the arrow appear.
     */
    private int collapsedCount = 4;
    /**
     * Name of the chosen filter tag, null when none is chosen; sent with every loadInfo call and
     * read by indexOfTotal.
     */
    private String selectedTag;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        loadMoreEnabled = true;
        // requestData passes this size along with pageIndex, so each load asks for eight reviews.
        pageSize = 8;
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleText(getResources().getString(R.string.goodsEvaluation_title));

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            saleId = bundle.getString("saleId");
        }
        // setupAdapter uses tagFlowLayout, which initListener finds in the header that initView
        // inflates, so both must have run before this point.
        setupAdapter();
    }

    public void setupAdapter() {
        tagAdapter = new TagAdapter<Tag>(visibleEvaluations) {

            @Override
            public void onUnselected(int position, View view) {
                super.onUnselected(position, view);
                TextView tag = view.findViewById(R.id.tag);
                tag.setTextColor(getResources().getColor(R.color.important_text));
                tag.setBackgroundResource(R.drawable.bg_sh_rectangle_red_fcf2f1_transparent_12r);
            }

            @Override
            public View getView(FlowLayout parent, int position, Tag t) {
                View tv = LayoutInflater.from(GoodsEvaluationActivity.this).inflate(R.layout.item_tag_list, null);
                TextView tag = tv.findViewById(R.id.tag);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                lp.rightMargin = AppUtils.dpToPx(GoodsEvaluationActivity.this, 4f);
                lp.bottomMargin = AppUtils.dpToPx(GoodsEvaluationActivity.this, 4f);
                tag.setLayoutParams(lp);
                // Text is the name followed by the count in parentheses, e.g. a tag named Fast
                // with count 12 shows Fast(12).
                tag.setText(String.format("%s(%s)", t.getTagName(), t.getCount()));
                tag.setPadding(AppUtils.dpToPx(GoodsEvaluationActivity.this, 12f), AppUtils.dpToPx(GoodsEvaluationActivity.this, 4f), AppUtils.dpToPx(GoodsEvaluationActivity.this, 12f), AppUtils.dpToPx(GoodsEvaluationActivity.this, 4f));
                // Positive tags get the red style; all other tags get the gray one.
                if (t.isPositive()) {
                    tag.setTextColor(getResources().getColor(R.color.important_text));
                    tag.setBackgroundResource(R.drawable.bg_sh_rectangle_red_fcf2f1_transparent_12r);
                } else {
                    tag.setTextColor(getResources().getColor(R.color.assist_text));
                    tag.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_edeff1_gray_edeff1_16r);
                }
                tv.setTag(t.isCheckable());
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                TextView tag = view.findViewById(R.id.tag);
                tag.setTextColor(getResources().getColor(R.color.top_bar_background));
                view.setBackgroundResource(R.drawable.bg_sh_rectangle_red_fcf2f1_red_ff002a_12r);
            }
        };
        tagFlowLayout.setOnSelectListener(selectedPosList -> {
            // Cleared first, so an empty selection removes the filter before the reload.
            selectedTag = null;
            if (null != selectedPosList && selectedPosList.size() >= 1) {
                // With setMaxSelectCount(1) the set holds at most one position; the first non-null
                // tag at a listed position supplies the name.
                for (int postion : selectedPosList) {
                    if (null != visibleEvaluations.get(postion)) {
                        selectedTag = visibleEvaluations.get(postion).getTagName();
                        break;
                    }
                }
            }
            // Reloads with the new filter whether a tag was picked or unpicked.
            requestData();
        });
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setMaxSelectCount(1);
    }

    @Override
    public void setHeaderVisibility(boolean hasContent) {
        super.setHeaderVisibility(hasContent);
        // After the base handling, the header is forced hidden whenever there are no tags at all.
        if (evaluations == null || evaluations.size() <= 0) {
            evaluationTopView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        // Inflated here because createAdapter sets it as the list header and initListener finds
        // the tag views inside it; it stays hidden until a response brings tags.
        evaluationTopView = inflater.inflate(R.layout.layout_goods_evaluation_fragment_top, null);
        evaluationTopView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tagFlowLayout = evaluationTopView.findViewById(R.id.tagFl);
        pullDownImage = evaluationTopView.findViewById(R.id.pullDownImage);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        pullDownImage.setOnClickListener(this);
        goodsViewModel.info.observe(this, result -> {
            showMessageDialog(tag + "getEvaluations");
            EvaluationInfo info = result.getValue();
            // A response without a review list goes to showError, even if it carries tags.
            if (info != null && info.getEvaluationItems() != null) {
                List<EvaluationItem> items = info.getEvaluationItems();
                List<Tag> tags = info.getTags();
                // 因为tab需要实时更新，这个同步到成员变量evaluations中；
                //  同时需要控制tab的显示（visibleEvaluations）；
                if (null != tags && tags.size() > 0) {
                    // On the first response evaluations simply refers to the response's tag list;
                    // later responses are copied into it only when their tags differ.
                    if (null == evaluations) {
                        evaluations = tags;
                    } else if(!evaluations.equals(tags)){
                        evaluations.clear();
                        evaluations.addAll(tags);
                    }
                } else if (refreshing) {
                    // 下拉刷新时,无可用数据;应该清空evaluations
                    evaluations = null;
                }
                // When a load that is not a refresh brings no tags, evaluations keeps its earlier
                // contents, so the header goes on showing them.
                if (null != evaluations && evaluations.size() > 0) {
                    evaluationTopView.setVisibility(View.VISIBLE);
                    if (expanded) {
                        // Each update branch compares before rewriting, so an unchanged list keeps
                        // its selection and is not redrawn.
                        if (!visibleEvaluations.equals(evaluations)) {
                            visibleEvaluations.clear();
                            visibleEvaluations.addAll(evaluations);
                            // With no filter chosen, indexOfTotal finds the total tag, which is
                            // then marked selected once the list is rebuilt.
                            int index = indexOfTotal(visibleEvaluations);
                            if (index >= 0) {
                                tagAdapter.setSelectedList(new int[]{index});
                            }
                            tagAdapter.notifyDataChanged();
                        }
                    } else {
                        // Four or fewer tags need no toggle, so the arrow is hidden and the state
                        // counts as expanded with every tag listed.
                        if (evaluations.size() <= collapsedCount) {
                            expanded = true;
                            pullDownImage.setImageResource(R.mipmap.ic_pull_up_dark);
                            pullDownImage.setVisibility(View.GONE);
                            visibleEvaluations.clear();
                            visibleEvaluations.addAll(evaluations);
                            int index = indexOfTotal(visibleEvaluations);
                            if (index >= 0) {
                                tagAdapter.setSelectedList(new int[]{index});
                            }
                            tagAdapter.notifyDataChanged();
                        } else {
                            pullDownImage.setImageResource(R.mipmap.ic_pull_down_dark);
                            pullDownImage.setVisibility(View.VISIBLE);
                            // The collapsed view keeps the first collapsedCount tags, e.g. with 7
                            // tags positions 0 to 3 are shown and the arrow points down.
                            if (!visibleEvaluations.equals(evaluations.subList(0, collapsedCount))) {
                                visibleEvaluations.clear();
                                visibleEvaluations.addAll(evaluations.subList(0, collapsedCount));
                                int index = indexOfTotal(visibleEvaluations);
                                if (index >= 0) {
                                    tagAdapter.setSelectedList(new int[]{index});
                                }
                                tagAdapter.notifyDataChanged();
                            }
                        }
                    }
                } else {
                    // Resetting expanded and the arrow lets the next non-empty tag list decide
                    // again between the collapsed and expanded views.
                    evaluationTopView.setVisibility(View.GONE);
                    visibleEvaluations.clear();
                    expanded = false;
                    pullDownImage.setImageResource(R.mipmap.ic_pull_down_dark);
                }
                // Review items are reported with their own count as the loaded size, whatever
                // happened to the tags.
                onLoadResult(true, items, items.size());
            } else {
                showError(result);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pullDownImage) {
            // Without tags there is nothing to toggle, so the header is hidden and the click does
            // nothing else.
            if (null == evaluations || evaluations.size() <= 0) {
                evaluationTopView.setVisibility(View.GONE);
                return;
            }
            // Toggles the view: with 7 tags, expanded shows all 7 with an up arrow, and collapsed
            // shows the first 4 with a down arrow.
            if (expanded) {
                expanded = false;
                pullDownImage.setImageResource(R.mipmap.ic_pull_down_dark);
                // With at most collapsedCount tags the visible list is left untouched and only the
                // arrow is hidden.
                if (evaluations.size() <= collapsedCount) {
                    pullDownImage.setVisibility(View.GONE);
                } else {
                    pullDownImage.setVisibility(View.VISIBLE);
                    if (!visibleEvaluations.equals(evaluations.subList(0, collapsedCount))) {
                        visibleEvaluations.clear();
                        visibleEvaluations.addAll(evaluations.subList(0, collapsedCount));
                        int index = indexOfTotal(visibleEvaluations);
                        if (index >= 0) {
                            tagAdapter.setSelectedList(new int[]{index});
                        }
                        tagAdapter.notifyDataChanged();
                    }
                }
            } else {
                expanded = true;
                pullDownImage.setImageResource(R.mipmap.ic_pull_up_dark);
                if (evaluations.size() <= collapsedCount) {
                    pullDownImage.setVisibility(View.GONE);
                } else {
                    pullDownImage.setVisibility(View.VISIBLE);
                    visibleEvaluations.clear();
                    visibleEvaluations.addAll(evaluations);
                    int index = indexOfTotal(visibleEvaluations);
                    if (index >= 0) {
                        tagAdapter.setSelectedList(new int[]{index});
                    }
                    tagAdapter.notifyDataChanged();
                }
            }
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(0, 1)
                .setDrawVertical(true);
    }

    @Override
    protected void createAdapter() {
        adapter = new EvaluationAdapter();
        // evaluationTopView must already exist here, so initView has to run before createAdapter.
        adapter.setHeaderView(evaluationTopView);
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        // pageIndex is sent as it stands; selectedTag is sent as is and is null when no tag is
        // chosen.
        goodsViewModel.loadInfo(tag, saleId, pageIndex, pageSize, selectedTag);
    }


    /**
     * Returns the position of the total tag in tags, or -1 when a filter tag is chosen, when the
     * list is null or empty, or when no name equals the myOrder_total string; e.g. no filter and
     * [total, Good, Bad] gives 0.
     */
    private int indexOfTotal(List<Tag> tags) {
        int index = -1;
        if ((!TextUtils.isEmpty(selectedTag)) || null == tags || tags.size() <= 0) {
            return index;
        }

        for (int i = 0; i < tags.size(); i++) {
            // Null entries are skipped, and names are compared with TextUtils.equals, so a null
            // name simply does not match.
            if (null != tags.get(i) && TextUtils.equals(tags.get(i).getTagName(), getResources().getString(R.string.myOrder_total))) {
                index = i;
                break;
            }
        }
        return index;
    }
}
