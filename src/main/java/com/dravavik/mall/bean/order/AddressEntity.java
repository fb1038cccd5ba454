package com.dravavik.mall.bean.order;

import com.google.gson.annotations.SerializedName;
import com.google.gson.n;

import com.dravavik.mall.model.ShopItem;

/**
 * onResult never touches check, so check keeps its value when the address is refilled.
 */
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
    /**
     * The default flag arrives as an int under "isdef". Only 1 means default.
     */
    @SerializedName("isdef")
    private int isDef;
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

    /**
     * Every field except id and receiver becomes "" when its key is absent. isdef becomes 0, which
     * isDef reports as false. id and receiver have no fallback, so the payload must carry them.
     */
    @Override
    public void onResult(n json) {
        this.id = json.e("id").z();;
        this.receiver = json.e("receiver").z();
        this.phone = json.e("phone") == null ? "" : json.e("phone").z();
        this.country = json.e("country") == null ? "" : json.e("country").z();
        this.city = json.e("city") == null ? "" :json.e("city").z();
        this.state = json.e("state") == null ? "" : json.e("state").z();
        this.county = json.e("county") == null ? "" : json.e("county").z();
        this.street = json.e("street") == null ? "" :json.e("street").z();
        this.address = json.e("address") == null ? "" :json.e("address").z();
        this.zip = json.e("zip") == null ? "" : json.e("zip").z();
        this.email = json.e("email") == null ? "" : json.e("email").z();
        this.isDef = json.e("isdef") == null ? 0 : json.e("isdef").o();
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

    /**
     * Any stored value other than 1, such as 2 or -1, reads as false.
     */
    @Override
    public boolean isDef() {
        return isDef == 1;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Writes 1 or 0, so true survives a round trip through isDef.
     */
    @Override
    public void setIsDef(boolean isDef) {
        this.isDef = isDef ? 1 : 0;
    }
}
