/*
 * Shows the user's invited members grouped by level in one expandable list. requestData asks
 * IncomeViewModel for the data. The observer registered in addFloatCartView turns each level into
 * a header row followed by its member rows. Only the first level's members stay visible; the
 * others are parked in closeList. The click handler set in createAdapter moves a level's member
 * rows between list and closeList and refreshes the adapter.
 */
package com.dravavik.mall.mvvm.v.extension;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.extension.MyInviteUserListAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.income.MemberSection;
import com.dravavik.mall.bean.income.ReferMember;
import com.dravavik.mall.mvvm.vm.IncomeViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//我的邀请别人的用户
@SuppressLint("Registered")
public class MyInviteUserListActivity extends BaseRecyclerViewActivity implements View.OnClickListener {

    //请求数据
    private IncomeViewModel viewModel;
    /**
     * Rows currently shown, headers and visible members in display order; the adapter is built
     * over this same list object.
     */
    private List<MemberSection> list = new ArrayList<>();


    private List<List<ReferMember>> moneyInMonth;


    private List<Integer> openIds = new ArrayList<>();
    /**
     * Member rows of collapsed levels, held here until their header is opened.
     */
    private List<MemberSection> closeList = new ArrayList<>();


    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();

        loadMoreEnabled = true;
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.my_invite_user);

        viewModel.incomeDetailData.observe(this, incomeDetailResult -> {
            if (incomeDetailResult != null && incomeDetailResult.getValue() != null) {
                // Earlier results are dropped before rebuilding, so a repeated load replaces the
                // rows instead of appending to them.
                if (moneyInMonth != null) {
                    moneyInMonth.clear();
                }
                list.clear();
                closeList.clear();
                moneyInMonth = incomeDetailResult.getValue().getData();

                // Example: data [[a, b], [c]] gives list = [level 1 header (open), a, b, level 2
                // header (closed)] and closeList = [c].
                for (int i = 0; i < moneyInMonth.size(); i++) {

                    MemberSection memberSection = new MemberSection(true, (1 + i) + getString(R.string.user_level));
                    memberSection.headerPosition = i;
                    memberSection.number = moneyInMonth.get(i).size();

                    // 第一级默认展开，其余级别的成员先放入收起列表
                    if (i == 0) {
                        if (moneyInMonth.get(i).size() > 0) {
                            // An empty first level is marked closed, so a tap on its header takes
                            // the opening branch and finds nothing to insert.
                            memberSection.isOpen = true;
                        } else {
                            memberSection.isOpen = false;
                        }
                        list.add(memberSection);

                        for (ReferMember member : moneyInMonth.get(i)) {
                            MemberSection memberSection2 = new MemberSection(member);
                            memberSection2.headerPosition = i;
                            list.add(memberSection2);
                        }
                    } else {
                        memberSection.isOpen = false;
                        list.add(memberSection);
                        for (ReferMember member : moneyInMonth.get(i)) {
                            MemberSection memberSection2 = new MemberSection(member);
                            memberSection2.headerPosition = i;
                            closeList.add(memberSection2);
                        }

                    }
                }
                // The whole row list, headers included, goes to the base class as the loaded
                // result with its size as the count.
                onLoadResult(true, list, list.size());
            } else {
                onLoadResult(true, null, 0);
            }
        });
    }


    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initListener() {
        // Assigned ahead of the base call; both the observer set up in addFloatCartView and
        // requestData dereference viewModel.
        viewModel = ViewModelProviders.of(this).get(IncomeViewModel.class);
        super.initListener();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    @Override
    protected void createAdapter() {
        adapter = new MyInviteUserListAdapter(R.layout.item_my_invite_user_child, R.layout.item_my_invite_user_head, list);

        // 点击级别标题时展开或收起该级成员
        setOnItemClickListener((adapter, view, position) -> {
            MemberSection member = list.get(position);
            if (member.isHeader) {

                if (member.isOpen) {
                    // Closing: every non-header row of this header's level is moved from list to
                    // closeList through the iterator, which allows removal inside the loop.
                    openIds.remove(member.headerPosition);

                    Iterator<MemberSection> users = list.iterator();
                    while (users.hasNext()) {
                        MemberSection temp = users.next();
                        if (temp.isHeader) {
                            continue;
                        }
                        if (member.headerPosition.intValue() == temp.headerPosition.intValue()) {
                            closeList.add(temp);
                            users.remove();
                        }

                    }
                    this.adapter.setNewData(list);
                } else {
                    openIds.add(member.headerPosition);

                    // Opening: matching rows from closeList are inserted right after the header,
                    // with num counting up so they keep their stored order; tapping the level 2
                    // header at position 3 in the example puts c at position 4.
                    int num = 0;
                    Iterator<MemberSection> users = closeList.iterator();
                    while (users.hasNext()) {
                        MemberSection temp = users.next();
                        if (temp.headerPosition.intValue() == member.headerPosition.intValue()) {
                            num++;
                            list.add(position + num, temp);
                            users.remove();
                        }

                    }
                    this.adapter.setNewData(list);

                }
                // The flag flips only after the rows have moved, because the branch above is
                // chosen from its old value.
                member.isOpen = !member.isOpen;

            }

        });


    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }


    @Override
    protected void requestData() {
        // tag is passed to IncomeViewModel as the request key.
        viewModel.loadIncomeDetail(tag);


    }

}
