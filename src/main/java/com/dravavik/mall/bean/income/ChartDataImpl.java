/*
 * Turns a list of ChartItem into chart series: getValues yields a single row of earnings floats
 * and getLabels the time strings, both read from the list stored by setRawData. Both return null
 * rather than an empty list when no list was set or it is empty. getItems hands back the very list
 * given to setRawData, which is stored without copying.
 */
package com.dravavik.mall.bean.income;

import android.text.TextUtils;

import com.dravavik.mall.model.ShopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * description: 历史收益图表数据
 * </pre>
 */
public class ChartDataImpl implements ChartData2, ShopItem {
    private static final long serialVersionUID = 6509462833409715208L;

    private List<ChartItem> rawData;

    @Override
    public List<List<Float>> getValues() {
        List<List<Float>> values = null;
        if (this.rawData != null && this.rawData.size() > 0) {
            values = new ArrayList<>();
            List<Float> row = new ArrayList<>();
            for (ChartItem item : rawData) {
                if (item != null) {
                    try {
                        // Each non-null item adds one point, and an earnings string that is null
                        // or not a number adds 0f, so items "12.5" and "x" give [[12.5, 0.0]].
                        row.add(Float.parseFloat(item.getEarningsIncome()));
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                        row.add(0f);
                    }
                }
            }
            values.add(row);
        }
        return values;
    }

    @Override
    public List<ChartItem> getItems() {
        return this.rawData;
    }

    @Override
    public List<String> getLabels() {
        List<String> labels = null;
        if (this.rawData != null && this.rawData.size() > 0) {
            labels = new ArrayList<>();
            for (ChartItem product : rawData) {
                // Null items and items with an empty time are skipped, so the label count can be
                // smaller than the point count when an item has earnings but no time.
                if (product != null && !TextUtils.isEmpty(product.getTime())) {
                    labels.add(product.getTime());
                }
            }
        }
        return labels;
    }

    public void setRawData(List<ChartItem> rawData) {
        this.rawData = rawData;
    }
}
