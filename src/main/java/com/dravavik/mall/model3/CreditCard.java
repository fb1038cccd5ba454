/*
 * Saved card implementing CardPayment, where the pay type given at construction also serves as the
 * list item type. The formatted number is produced by stripping spaces from the stored card number
 * and masking it with AppUtils. getCardNumber then returns the stripped form. Apart from the check
 * flag and tips, every other field is only read here.
 */
package com.dravavik.mall.model3;

import com.dravavik.mall.util.AppUtils;

public class CreditCard implements CardPayment {
    private static final long serialVersionUID = -2603953468085494311L;
    private String id;
    private String name;
    private String card_type;
    private String card_number;
    private String cust_id;
    private String expire_month;
    private String expire_year;
    private String last_name;
    private String email;
	private String expire_time;
	private String tips;
	private String img_url;
	private String pay_type;

	/**
	 * Selection state that starts false and changes only through setCheck.
	 */
	private boolean check;

	/**
	 * Sets only pay_type. All other fields stay null unless filled outside this constructor.
	 */
	public CreditCard(String pay_type) {
		this.pay_type = pay_type;
	}

	@Override
    public String getExpireTime() {
        return expire_time;
    }

    @Override
    public String getPayType() {
        return pay_type;

    }

    @Override
    public String getFormattedCardNumber() {
		// Writes the stripped number back into card_number, so getCardNumber returns the
		// space-free form after this call. For example, "4111 1111" becomes "41111111".
		// card_number must be non-null here.
		card_number = card_number.replaceAll(" ", "");
		return AppUtils.maskBankCard(card_number);
	}

	@Override
    public String getTips() {
        return tips;
    }

	@Override
	public String getExpireMonth() {
		return expire_month;
	}

	@Override
	public String getExpireYear() {
		return expire_year;
	}

	@Override
	public String getLastName() {
		return last_name;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getCardNumber() {
		return card_number;
	}
	@Override
	public int getItemType() {
		// Parses pay_type into the adapter item type. For example, "1" gives 1, which
		// CardPaymentItem.canSwipe accepts. A null or non-numeric value gives -1.
		int result;
		try {
			result = Integer.parseInt(pay_type);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	@Override
	public boolean isCheck() {
		return check;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public void setTips(String tips) {
		this.tips = tips;
	}

	@Override
	public String getCustId() {
		return cust_id;
	}

	@Override
	public String getCardType() {
		return card_type;
	}

	@Override
	public String getImgUrl() {
		return img_url;
	}
}
