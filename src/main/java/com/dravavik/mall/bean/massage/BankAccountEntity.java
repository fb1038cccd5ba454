/*
 * Plain BankAccount implementation whose bank, name and account fields have no setters here, so
 * the getters return null until the fields are filled from outside.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class BankAccountEntity implements BankAccount, ShopItem {

    private static final long serialVersionUID = -5734624424604542523L;

    private String bank;
    private String name;
    private String account;

    @Override
    public String getBank() {
        return bank;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAccount() {
        return account;
    }
}
