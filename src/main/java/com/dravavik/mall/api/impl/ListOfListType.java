package com.dravavik.mall.api.impl;

import com.dravavik.mall.bean.income.ReferMember;
import com.google.gson.reflect.TypeToken;

import java.util.List;

// Type token for parsing the nested lists of refer members
class ListOfListType extends TypeToken<List<List<ReferMember>>> {
    /**
     * Subclassing TypeToken keeps List<List<ReferMember>> available to Gson at runtime.
     */
    final AccountApi accountApi;

    ListOfListType(AccountApi accountApi) {
        this.accountApi = accountApi;
    }
}
