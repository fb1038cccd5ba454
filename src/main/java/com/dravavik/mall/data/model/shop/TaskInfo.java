/*
 * Holds one task entry, exposed through getters: coin reward, finish state, count, picture, sort
 * key, name and type. Snake_case keys map to camelCase fields through SerializedName, and the sort
 * key is exposed as an int.
 */
package com.dravavik.mall.data.model.shop;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.annotations.SerializedName;

public class TaskInfo implements ShopItem {

    private static final long serialVersionUID = -908338178315313017L;

    /**
     * Gson fills this from coin_number; taskName and taskType likewise come from task_name and
     * task_type.
     */
    @SerializedName("coin_number")
    private String coinNumber;

    private String finish;
    private String id;
    private String number;
    private String pic;
    private String sort;
    @SerializedName("task_name")
    private String taskName;
    @SerializedName("task_type")
    private String taskType;

    /**
     * @return the coinNumber
     */
    public String getCoinNumber() {
        return coinNumber;
    }

    /**
     * @return the finish
     */
    public String getFinish() {
        return finish;
    }

    /**
     * @return the number
     */
    public String getNumber() {
        return number;
    }

    /**
     * @return the pic
     */
    public String getPic() {
        return pic;
    }

    public int getSortInt() {
        // Integer.valueOf is unboxed to int. Null, empty, non-numeric or out-of-range text yields
        // 0, e.g. "3" gives 3 and "" gives 0, so every unparsable entry shares the value 0.
        int i = 0;
        try {
            i = Integer.valueOf(sort);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * @return the taskName
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * @return the taskType
     */
    public String getTaskType() {
        return taskType;
    }

    public String getId() {
        return id;
    }
}
