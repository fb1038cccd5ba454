/*
 * Declares get and set operations for a postal address record, plus a default-address flag. It
 * extends JsonResultListener, so an implementation can also fill itself from a JSON result;
 * AddressEntity implements it that way.
 */
package com.dravavik.mall.bean.order;

import com.dravavik.mall.model.JsonResultListener;

public interface AddressContract extends JsonResultListener{

    String getCounty();

    String getEmail();

    String getPhone();

    String getZip();

    String getCity();

    String getAddress();

    void setState(String state);

    void setIsDef(boolean isDef);

    String getCountry();

    void setAddress(String address);

    void setCountry(String country);

    void setZip(String zip);

    void setPhone(String phone);

    void setCity(String city);

    String getId();

    String getState();

    String getReceiver();

    String getStreet();

    void setStreet(String street);

    void setReceiver(String receiver);

    void setCounty(String county);

    boolean isDef();
}
