/*
 * List row that wraps either a section header or one CardPayment, for a sectioned multi-type
 * adapter. Its item type and swipe permission both come from the wrapped card.
 */
package com.dravavik.mall.model3;

import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.dravavik.swipe.SwipeItem;

public class CardPaymentItem extends SectionMultiEntity<CardPayment> implements SwipeItem {
	private static final long serialVersionUID = 6324726155147381948L;
	/**
	 * Set only by the card constructor, and stays null for header rows.
	 */
	private CardPayment itemBean;

	// only items whose pay type is 1 can be swiped
	@Override
	public boolean canSwipe() {
		return itemBean != null && itemBean.getItemType() == 1;
	}

	public CardPaymentItem(boolean isHeader, String header) {
		super(isHeader, header);
	}

	@Override
	public int getItemType() {
		// Valid only for rows built from a CardPayment. Header rows leave itemBean null, so the
		// call would dereference null.
		return itemBean.getItemType();
	}

	public CardPaymentItem(CardPayment bean) {
		super(bean);
		itemBean = bean;
	}
}
