/*
 * Broad customer profile holding account, contact, referral, income and membership fields, of
 * which only some have accessors. isOpen is the one method that derives a value instead of
 * returning a field. Fields without accessors, such as langId, wallet or memberLev, are never
 * assigned or returned by the methods shown.
 */
package com.dravavik.mall.bean.massage;

import android.text.TextUtils;
import com.dravavik.mall.model.ShopItem;

public class CustomerProfile implements ShopItem {

    private static final long serialVersionUID = -3449368830032526466L;

    private String account;
    private String name;
    private String password;
    private String country;
    private String city;
    private String phone;
    private String address;
    private String state;
    private String id;
    private String email;
    private String avatar;
    /**
     * Currency is a String here, unlike the int held by CustomerEntity.
     */
    private String currency;
    private String zip;
    private String tags;
    private String birthday;
    private String langId;
    /**
     * Stored and returned as raw text; unlike isOpen, no boolean conversion is applied.
     */
    private String isVirtual;
    private int status;
    private int credit;
    private int sign;
    private String fatherCode;
    private int referee;
    private String custTag;
    /**
     * Sex is an int here, while CustomerEntity holds it as a short.
     */
    private int sex;
    private String referCode;
    private String forecastIncome;
    private String forecastNextIncome;
    private String lockIncome;
    private String diffIncome;
    private String wallet;
    private String devno;
    private String lastLogin;
    /**
     * Kept as text and read only through isOpen.
     */
    private String isOpen;
    private int delivery;
    private int referNum;
    private String registerTime;
    private int isBlack;
    private int memberLev;


    public String getEmail() {
        return email;
    }

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getStatus() {
        return status;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getIsVirtual() {
        return isVirtual;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getState() {
        return state;
    }

    public String getTags() {
        return tags;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getFatherCode() {
        return fatherCode;
    }

    public boolean isOpen() {
        // TextUtils.equals is null-safe, so only exactly "1" gives true; "0", "true", "" or null
        // all give false.
        return TextUtils.equals(isOpen, "1");
    }

    public String getPhone() {
        return phone;
    }

    public int getReferee() {
        return referee;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Status is the only int field here with both a getter and a setter.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
