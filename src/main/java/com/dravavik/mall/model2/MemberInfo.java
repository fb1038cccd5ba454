/*
 * Plain holder of a name, a nick and an int with getters and setters. Nothing is checked, so null
 * strings and any int value pass through.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;

public class MemberInfo implements ShopItem {

    private static final long serialVersionUID = -3791558220230912495L;

    private String name;
    private String nick;
    private int num;

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
