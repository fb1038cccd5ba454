/*
 * Read-only view of a bank account as bank, name and account strings.
 */
package com.dravavik.mall.bean.massage;

public interface BankAccount {

    String getBank();

    String getName();

    String getAccount();

}
