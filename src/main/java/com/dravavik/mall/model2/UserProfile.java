/*
 * Plain holder of a user's name, nick, avatar, an int minus and a long timer, each with a getter
 * and a setter.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;

public class UserProfile implements ShopItem {

    private static final long serialVersionUID = 6163886635999290576L;

    private String name;
    private String nick;
    private String avatar;
    private int minus;
    /**
     * A long, so values past the int range fit. No unit or check is applied here.
     */
    private long timer;

    public String getAvatar() {
        return avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public long getTimer() {
        return timer;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMinus() {
        return minus;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setMinus(int minus) {
        this.minus = minus;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }
}
