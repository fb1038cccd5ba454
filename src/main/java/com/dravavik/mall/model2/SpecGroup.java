/*
 * A named specification group with an id, a default flag, a sort order and a list of SpecValueData
 * values.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;
import java.util.List;

public class SpecGroup implements ShopItem {

    private static final long serialVersionUID = 6726081516061316899L;

    private String id;
    private String name;
    private boolean isDefault;
    /**
     * Stored as an int but read and written as a boolean. setHasPic writes 1 or 0, and isHasPic is
     * true only for exactly 1, so a stored 2 reads as false.
     */
    private int hasPic;
    private int sort;
    private List<SpecValueData> values;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isHasPic() {
        return hasPic == 1;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setHasPic(boolean hasPic) {
        this.hasPic = hasPic ? 1 : 0;
    }

    public int getSort() {
        return sort;
    }

    public List<SpecValueData> getValues() {
        return values;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Keeps the caller's list reference.
     */
    public void setValues(List<SpecValueData> values) {
        this.values = values;
    }
}
