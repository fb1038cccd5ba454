/*
 * Customer contract combining JSON population from JsonResultListener with getters and setters for
 * profile, contact, location, currency, tags and credit values. Every value has both a getter and
 * a setter except id, which has only a getter, so id cannot be changed through this interface.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.JsonResultListener;

public interface CustomerInfo extends JsonResultListener {

    void setState(String state);

    void setCredit(int credit);

    void setSex(short sex);

    String getDevno();
    String getAvatar();
    int getCredit();
    short getSex();
    String getEmail();
    String getPhone();
    String getZip();
    String getCity();

    String getAddress();

    String getCountry();

    void setAddress(String address);
    /**
     * Currency is an int here, while CurrencyInfo exposes its id as a short.
     */
    void setCurrency(int currency);
    void setCountry(String country);

    void setZip(String zip);
    void setPhone(String phone);
    void setCity(String city);
    String getAccount();


    void setAvatar(String avatar);
    void setDevno(String devno);
    void setEmail(String email);
    void setPassword(String password);
    String getTags();
    void setName(String name);
    int getCurrency();

    void setTags(String tags);

    void setAccount(String account);

    void setBirthday(String birthday);

    String getBirthday();

    String getId();
    String getName();
    String getPassword();
    String getState();
}
