/*
 * Expands a SKU map keyed by comma-joined spec values so partial selections can be looked up too.
 * Each proper non-empty subset of a key's values, kept in their original order, gets an entry
 * whose stock is summed across all SKUs containing that subset. The full key keeps the original
 * Sku. Example: red,L with stock 3 and red,M with stock 2 add red 5, L 3 and M 2.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.text.TextUtils;

import com.dravavik.mall.model2.Sku;
import com.dravavik.mall.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SkuMapBuilder {

    public static Map<String, Sku> expandSkuMap(Map<String, Sku> skuMap) {
        HashMap<String, Sku> expandedMap = new HashMap<>();
        if (skuMap != null && skuMap.size() > 0) {
            for (String key: skuMap.keySet()) {
                Sku sku = skuMap.get(key);
                String[] specArray = key.split(",");
                // A key of n values yields 2^n - 2 subsets covering every size from 1 to n - 1;
                // the full set is stored separately below.
                ArrayList<ArrayList<String>> subsets = buildSubsets(specArray);
                for (int i=0; i<subsets.size(); i++) {
                    ArrayList<String> subset = subsets.get(i);
                    mergeSku(expandedMap, subset, sku);
                }
                String origin = TextUtils.join(",", specArray);
                expandedMap.put(origin, sku);
            }
        }
        return expandedMap;
    }

    private static ArrayList<ArrayList<String>>  buildSubsets(String[] specArray) {
        if (specArray == null || specArray.length <= 0) {
            return null;
        }
        int n = specArray.length;
        ArrayList<ArrayList<String>> subsets = new ArrayList<>();
        for (int i=1; i<n; i++) {
            ArrayList<Integer[]> masks = buildMasks(n, i);
            for (int j=0; j<masks.size(); j++) {
                Integer[] mask = masks.get(j);
                ArrayList<String> subset = new ArrayList<>();
                for (int k=0; k<mask.length; k++) {
                    if (mask[k] == 1)  {
                        subset.add(specArray[k]);
                    }
                }
                subsets.add(subset);
            }
        }
        return subsets;
    }

    /**
     * Lists every n-slot mask with k ones, starting with the ones packed to the left. Each round
     * moves the first 1 that has a 0 after it one place right, then packs the ones before it back
     * to the left. For n=3 and k=2 this gives 110, 101, 011. buildSubsets calls it only with 0 < k
     * < n.
     */
    private static ArrayList<Integer[]> buildMasks(int n, int k) {
        if (k <= 0) {
            return new ArrayList<>();
        }
        ArrayList<Integer[]> list = new ArrayList<>();
        Integer[] mask = new Integer[n];
        for (int i=0; i<n; i++) {
            mask[i] = i < k ? 1 : 0;
        }
        list.add(mask.clone());

        boolean canContinue = true;
        do {
            int k0 = 0;
            for (int i=0; i<n-1; i++) {
                if (mask[i] == 1 && mask[i+1] == 0) {
                    for (int j=0; j<i; j++) {
                        mask[j] = j < k0 ? 1 : 0;
                    }
                    mask[i] = 0;
                    mask[i+1] = 1;
                    Integer[] newMask = mask.clone();
                    list.add(newMask);
                    // Stops once the last k slots are all ones, which is the final mask.
                    canContinue = TextUtils.join("", newMask)
                            .substring(n-k)
                            .contains("0");
                    break;
                }
                if (mask[i] == 1) {
                    k0++;
                }
            }
        } while (canContinue);
        return list;
    }

    /**
     * The first SKU to reach a subset key seeds it with a deep copy cleared of image, price, poId,
     * default flag and sort, keeping only its stock. Later SKUs only add their stock to it.
     */
    private static void mergeSku(HashMap<String,Sku> expandedMap, ArrayList<String> subset, Sku sku) {
        String key = TextUtils.join(",", subset);
        if (expandedMap.keySet().contains(key)) {
            Sku existSku = expandedMap.get(key);
            if (existSku == null) {
                existSku = new Sku();
            }
            existSku.setStock(existSku.getStock() + sku.getStock());
            //只计算库存，不合并其他属性。
        } else {
            Sku tempSku = AppUtils.deepCopy(sku);
            //复制一份，清除部分信息，保留库存
            tempSku.setCombImage("");
            tempSku.setPrice(0);
            tempSku.setPoId("");
            tempSku.setCombDefault(false);
            tempSku.setCombSort(-1);
            expandedMap.put(key, tempSku);
        }
    }
}
