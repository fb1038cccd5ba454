/*
 * Row type for a sectioned list of ReferMember entries, built on SectionEntity from
 * BaseRecyclerViewAdapterHelper. One constructor makes a header row with a title, the other an
 * item row.
 */
package com.dravavik.mall.bean.income;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MemberSection extends SectionEntity<ReferMember> {
    private static final long serialVersionUID = 7674559690579797153L;
    public boolean isOpen;
    public int number;
    /**
     * Boxed Integer, so it stays null until assigned; isOpen and number default to false and 0.
     */
    public Integer headerPosition;

    public MemberSection(boolean isHeader, String header) {
        super(isHeader, header);

    }

    public MemberSection(ReferMember t) {
        super(t);
    }
}
