/*
 * Chart data contract: rows of float values, their string labels, and the raw items they were
 * built from.
 */
package com.dravavik.mall.bean.income;

import java.util.List;

/**
 * <pre>
 * description: 历史收益图表数据
 * </pre>
 */
public interface ChartData2 {
    List<List<Float>> getValues();
    List<String> getLabels();
    List<ChartItem> getItems();
}
