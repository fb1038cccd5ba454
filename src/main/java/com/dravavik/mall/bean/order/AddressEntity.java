/*
 * Holds a postal address record that is filled either field by field through setters or all at
 * once from a JSON object in onResult. The default-address flag is stored as an int and read from
 * the isdef key, by Gson through @SerializedName and by onResult. isDef and setIsDef expose it as
 * a boolean. The check flag is local state that onResult leaves untouched.
 */
package com.dravavik.mall.bean.order;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import com.dravavik.mall.model.ShopItem;

public class AddressEntity implements AddressContract, ShopItem {
    private static final long serialVersionUID = -4376181813158154014L;
    private String county;
    private String email;
    private String phone;
    private String zip;
    private String city;
    private String address;
    private String country;
    private String id;
    private String state;
    private String receiver;
    private String street;
    @SerializedName("isdef")
    private int isDef;
    /**
     * Not part of the address data: onResult never reads or writes it, only setCheck does.
     */
    private boolean check;



    @Override
    public String getCounty() {
        return county;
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
        // id and receiver are read without a presence check. json.get returns null for an absent
        // key, so getAsString throws a NullPointerException and the fields after it keep their old
        // values.
        this.id = json.get("id").getAsString();;
        this.receiver = json.get("receiver").getAsString();
        // Each optional key falls back to "" only when it is absent. A key present with a JSON
        // null yields JsonNull, not null, and its getAsString throws.
        this.phone = json.get("phone") == null ? "" : json.get("phone").getAsString();
        this.country = json.get("country") == null ? "" : json.get("country").getAsString();
        this.city = json.get("city") == null ? "" :json.get("city").getAsString();
        this.state = json.get("state") == null ? "" : json.get("state").getAsString();
        this.county = json.get("county") == null ? "" : json.get("county").getAsString();
        this.street = json.get("street") == null ? "" :json.get("street").getAsString();
        this.address = json.get("address") == null ? "" :json.get("address").getAsString();
        this.zip = json.get("zip") == null ? "" : json.get("zip").getAsString();
        this.email = json.get("email") == null ? "" : json.get("email").getAsString();
        // An absent isdef yields 0, so isDef() returns false. getAsInt also accepts a numeric
        // string, so "1" counts as default.
        this.isDef = json.get("isdef") == null ? 0 : json.get("isdef").getAsInt();
    }


    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isCheck() {
        return check;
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
    public String getId() {
        return id;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getReceiver() {
        return receiver;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    @Override
    public void setCounty(String county) {
        this.county = county;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean isDef() {
        return isDef == 1;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void setIsDef(boolean isDef) {
        // true is stored as 1 and false as 0, so setIsDef followed by isDef returns the same
        // value.
        this.isDef = isDef ? 1 : 0;
    }
}
