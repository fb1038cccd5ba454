/*
 * Customer record implementing CustomerInfo: onResult copies a JSON object's values into the
 * fields, and the getters and setters then read and edit them one by one. Account, email and
 * password are never read from JSON, so they hold only what their setters stored. getCustId,
 * setCustId and setId are not part of the interface and are reachable only through this class
 * type.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonObject;

public class CustomerEntity implements CustomerInfo, ShopItem {

    private static final long serialVersionUID = -2784688470964533585L;


    private String name;
    private String country;
    private String city;
    private String phone;
    private String address;
    private String state;
    private String id;
    private String email;
    private String avatar;
    /**
     * Held as an int; onResult reads it with getAsInt and setCurrency replaces it.
     */
    private int currency;
    private String zip;
    private String tags;
    private String account;
    private int credit;
    private String password;
    /**
     * A short rather than an int; 0 is the value left when the JSON has no "sex" key.
     */
    private short sex;
    private String birthday;
    private String devno;
    /**
     * Filled from the required "custId" key, separately from id.
     */
    private String custId;

    @Override
    public String getDevno() {
        return devno;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public int getCredit() {
        return credit;
    }

    @Override
    public short getSex() {
        return sex;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getZip() {
        return zip;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void onResult(JsonObject json) {
        // The first nine keys, id through state, are required: an absent one makes get return null
        // and throws, so every field after it keeps its old value. The remaining keys are optional
        // and fall back to defaults.
        id = json.get("id").getAsString();
        custId = json.get("custId").getAsString();
        devno = json.get("devno").getAsString();
        name = json.get("name").getAsString();
        phone = json.get("phone").getAsString();
        country = json.get("country").getAsString();
        currency = json.get("currency").getAsInt();
        city = json.get("city").getAsString();
        state = json.get("state").getAsString();
        // An absent optional string key becomes "", so a parse without "zip" leaves zip as ""
        // rather than null. A key present with a JSON null value is not caught by these checks,
        // because get returns JsonNull rather than null.
        address = json.get("address") == null ? "" : json.get("address").getAsString();
        zip = json.get("zip") == null ? "" : json.get("zip").getAsString();
        avatar = json.get("avatar") == null ? "" : json.get("avatar").getAsString();
        // Absent sex or credit keys become 0 instead of failing.
        sex = json.get("sex") == null ? 0 : json.get("sex").getAsShort();
        birthday = json.get("birthday") == null ? "" : json.get("birthday").getAsString();
        tags = json.get("tags") != null ? json.get("tags").getAsString() : "";
        credit = json.get("credit") != null ? json.get("credit").getAsInt() : 0;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public void setCurrency(int currency) {
        this.currency = currency;
    }

    @Override
    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getAccount() {
        return account;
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
    public String getPassword() {
        return password;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public void setDevno(String devno) {
        this.devno = devno;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value last set by onResult or setCurrency, or 0 if neither ran.
     */
    @Override
    public int getCurrency() {
        return currency;
    }

    /**
     * Not declared in CustomerInfo, so callers holding only the interface cannot reach it.
     */
    public String getCustId() {
        return custId;
    }

    @Override
    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getTags() {
        return tags;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void setSex(short sex) {
        this.sex = sex;
    }

    @Override
    public void setCredit(int credit) {
        this.credit = credit;
    }
}
