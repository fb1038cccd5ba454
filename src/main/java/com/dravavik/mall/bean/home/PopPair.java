/*
 * Groups two SubjectItem entries into one ShopItem so they travel as a single entry. Either slot
 * stays null until its setter is called.
 */
package com.dravavik.mall.bean.home;

import com.dravavik.mall.model.ShopItem;

public class PopPair implements ShopItem{
    private static final long serialVersionUID = -477178388365006738L;
    private SubjectItem pop1;
    private SubjectItem pop2;

    public SubjectItem getPop1() {
        return pop1;
    }

    public SubjectItem getPop2() {
        return pop2;
    }

    public void setPop1(SubjectItem pop1) {
        this.pop1 = pop1;
    }

    public void setPop2(SubjectItem pop2) {
        this.pop2 = pop2;
    }
}
