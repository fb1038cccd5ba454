/*
 * Shows the user's income over a chosen 7, 30 or 90 day range as a line chart above a list of
 * income items. initView creates the view model and inflates a header view holding the range tabs
 * and chart container. initListener finds those widgets, and createAdapter attaches the header to
 * the list. Picking a range recolours the tabs and calls requestData, which sends the day count to
 * DistributionViewModel. The statusResult observer from initEvent draws the chart from the
 * returned labels and values and passes the items to the list.
 */
package com.dravavik.mall.mvvm.v.extension;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.extension.OrderDetailAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.income.ChartData2;
import com.dravavik.mall.bean.income.ChartItem;
import com.dravavik.mall.mvvm.vm.DistributionViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益详情
 *
 */
public class OrderDetailActivity extends BaseRecyclerViewActivity<ChartItem> implements View.OnClickListener {

    /**
     * Range tabs that live inside the header view, not in the activity layout.
     */
    private TextView days7Tab, days30Tab, days90Tab;
    public static final int RANGE_7_DAYS = 7;
    public static final int RANGE_30_DAYS = 30;
    public static final int RANGE_90_DAYS = 90;

    private LineChart lineChart;
    private LinearLayout chartContainer;

    private View topView;


    /**
     * Day count sent with each request; it starts at 7 and changes only through selectRange.
     */
    private int selectedDays = RANGE_7_DAYS;//默认选择7天
    private DistributionViewModel viewModel;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleText(getResources().getString(R.string.income_detail));


    }


    @Override
    protected void initView() {
        super.initView();

        viewModel = ViewModelProviders.of(this).get(DistributionViewModel.class);


        // Inflated without a parent because createAdapter makes it the adapter's header view;
        // initListener looks up the tabs and chart container inside it.
        topView = inflater.inflate(R.layout.layout_order_detail_top, null);

    }

    @Override
    protected void initData() {
        super.initData();
        initChart(this);
    }

    @Override
    protected void initListener() {
        super.initListener();

        days7Tab = topView.findViewById(R.id.t7Days);
        days30Tab = topView.findViewById(R.id.t30Days);
        days90Tab = topView.findViewById(R.id.t90Days);
        chartContainer = topView.findViewById(R.id.chartLl);

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        //查询选中的日期 默认7
        days7Tab.setOnClickListener(this);
        days30Tab.setOnClickListener(this);
        days90Tab.setOnClickListener(this);

        viewModel.statusResult.observe(this, listResult -> {

            // Called with the same key that showLoading gets in requestData.
            showMessageDialog(tag + "_getOrderIncome");
            if (listResult.getValue() != null) {
                ChartData2 chartData = listResult.getValue();
                List<ChartItem> chartItems = chartData.getItems();
                // A response without items is treated as an error even if labels and values are
                // present.
                if (chartItems == null) {
                    showError(listResult);
                    return;
                }

                List<String> dates = chartData.getLabels();
                List<List<Float>> datas = chartData.getValues();

                // The chart is drawn only when there is at least one series and the labels match
                // the first series one to one, e.g. 7 labels for 7 values. Otherwise the earlier
                // chart stays, and the list is still updated.
                if (dates != null && datas != null && !datas.isEmpty() && datas.get(0) != null && dates.size() == datas.get(0).size()) {
                    showChart(datas, dates);
                }
                onLoadResult(true, chartItems, chartItems.size());

            } else {
                showError(listResult);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t30Days:
                selectRange(RANGE_30_DAYS);
                break;
            case R.id.t90Days:
                selectRange(RANGE_90_DAYS);
                break;
            case R.id.t7Days:
                selectRange(RANGE_7_DAYS);
                break;
        }
    }

    /**
     * Stores the range and shows its tab as white text on the top bar colour, the other two the
     * other way round. It then reloads for the new range. A value other than the three constants
     * changes no tab but is still sent.
     */
    void selectRange(int rangeType) {
        selectedDays = rangeType;
        switch (selectedDays) {
            case RANGE_7_DAYS:
                days7Tab.setTextColor(getResources().getColor(R.color.white));
                days7Tab.setBackgroundColor(getResources().getColor(R.color.top_bar_background));
                days30Tab.setTextColor(getResources().getColor(R.color.top_bar_background));
                days30Tab.setBackgroundColor(getResources().getColor(R.color.white));
                days90Tab.setTextColor(getResources().getColor(R.color.top_bar_background));
                days90Tab.setBackgroundColor(getResources().getColor(R.color.white));

                break;
            case RANGE_30_DAYS:
                days7Tab.setTextColor(getResources().getColor(R.color.top_bar_background));
                days7Tab.setBackgroundColor(getResources().getColor(R.color.white));
                days30Tab.setTextColor(getResources().getColor(R.color.white));
                days30Tab.setBackgroundColor(getResources().getColor(R.color.top_bar_background));
                days90Tab.setTextColor(getResources().getColor(R.color.top_bar_background));
                days90Tab.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case RANGE_90_DAYS:
                days7Tab.setTextColor(getResources().getColor(R.color.top_bar_background));
                days7Tab.setBackgroundColor(getResources().getColor(R.color.white));
                days30Tab.setTextColor(getResources().getColor(R.color.top_bar_background));
                days30Tab.setBackgroundColor(getResources().getColor(R.color.white));
                days90Tab.setTextColor(getResources().getColor(R.color.white));
                days90Tab.setBackgroundColor(getResources().getColor(R.color.top_bar_background));
                break;
        }

        requestData();

    }

    @Override
    protected void createAdapter() {
        adapter = new OrderDetailAdapter();
        adapter.setHeaderView(topView);
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }


    @Override
    protected void requestData() {
        showLoading(tag + "_getOrderIncome", false);
        // The day count travels as a string, e.g. "30".
        viewModel.loadDistributorStatus(tag + "_getOrderIncome", selectedDays + "");
    }

    /**
     * Configures a chart built in code rather than in a layout. It hides the right axis, starts
     * both axes at 0 and gives one x label per whole index. It allows dragging without zoom, draws
     * a top-centred legend inside the chart and plays a two-second entry animation. The chart
     * stays unattached until showChart places it in its container.
     */
    private void initChart(Context context) {

        lineChart = new LineChart(context);

        Description desc = new Description();
        desc.setText("");
        lineChart.setDescription(desc);

        lineChart.setNoDataText(getResources().getString(R.string.no_data));
        lineChart.setNoDataTextColor(getResources().getColor(R.color.assist_text));
        lineChart.setBackgroundResource(R.color.transparent);
        lineChart.setDrawGridBackground(false);

        lineChart.setDrawBorders(false);


        // x轴相关属性

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true); //设置 x 轴可见性

        xAxis.setDrawAxisLine(false); //设置 x 轴是否绘制坐标线
        xAxis.setAxisLineColor(getResources().getColor(R.color.divider_line)); //设置轴线的颜色

        xAxis.setDrawGridLines(false);  //是否绘制网格线

        xAxis.setDrawLabels(true);  //设置 x 轴上的标签名字是否显示
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  //设置 x 轴值显示在底部

        xAxis.setTextSize(10);

        xAxis.setSpaceMin(1); // 在最小值旁边添加空间

        xAxis.setTextColor(getResources().getColor(R.color.assist_text));

        xAxis.enableGridDashedLine(4f, 0f, 0); //设置虚线样式的网格线

        xAxis.setAvoidFirstLastClipping(true); //如果设置为true，第一个和最后一个标签条目将停止在屏幕边缘之内
        xAxis.setLabelRotationAngle(0);//标签 倾斜角度

        xAxis.disableGridDashedLine();

        // With granularity 1, labels fall only on whole x values, which are the series indexes
        // that showChart assigns and maps to dates.
        xAxis.setGranularity(1);  // 标签最小间隔为1
        xAxis.setGranularityEnabled(true);

        xAxis.setAxisMinimum(0);

        // y轴相关
        lineChart.getAxisRight().setEnabled(false);

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setTextSize(10);
        yAxis.setSpaceMin(1);
        yAxis.setAxisMinimum(0);

        yAxis.setDrawAxisLine(false);  //是否绘制坐标轴的线，即含有坐标的那条线

        yAxis.setTextColor(getResources().getColor(R.color.assist_text));
        yAxis.setGridColor(getResources().getColor(R.color.divider_line));

        yAxis.enableGridDashedLine(4f, 0, 0); //设置虚线的网格线

        yAxis.setDrawZeroLine(false); // y轴线是否在Y轴0位置显示，不受限制

        // 触摸交互
        lineChart.setDragEnabled(true);  //设置 Chart 视图上拖拽功能是否可用
        lineChart.setScaleXEnabled(false); //设置 X 轴缩放功能是否可用
        lineChart.setScaleYEnabled(false); //设置 Y 轴缩放功能是否可用
        lineChart.setDoubleTapToZoomEnabled(false); //设置双击缩放功能是否可用
        lineChart.setHighlightPerDragEnabled(true);   //拖拽时是否高亮

        lineChart.setDragDecelerationEnabled(true); //拖拽是否惯性滑动, 灵敏度
        lineChart.setDragDecelerationFrictionCoef(0.99f); //摩擦系数(0~1)数值越小，惯性滑动距离越短

        // 图例
        Legend l = lineChart.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setTextSize(10);
        l.setFormSize(16);
        l.setForm(Legend.LegendForm.LINE);
        l.setWordWrapEnabled(true);

        l.setTextColor(getResources().getColor(R.color.assist_text));


        // 动画
        lineChart.animateXY(2000, 2000);

    }

    private void showChart(List<List<Float>> datas, List<String> dates) {
        // Nothing is drawn unless initChart has already created the chart.
        if (lineChart == null) return;

        // The chart is removed and re-added on each result, so the container holds exactly one
        // chart filling its space (-1 is MATCH_PARENT).
        chartContainer.removeAllViews();
        chartContainer.addView(lineChart, new ViewGroup.LayoutParams(-1, -1));


        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Each inner list becomes one line whose point x is its index in that list, the same index
        // the axis formatter turns into a date label.
        for (int i = 0; i < datas.size(); i++) {
            List<Float> newvList = datas.get(i);
            String dataName = "";
            try {
                // Every line gets this same legend name and colour; if the lookup throws, the name
                // stays empty.
                String chartName = getResources().getString(R.string.orderDetail_expectIncome);
                dataName = chartName;
            } catch (Exception idx) {
                idx.printStackTrace();
            }
            //区分线的图名

            List<Entry> entryList = new ArrayList<>();
            for (int index = 0; index < newvList.size(); index++) {
                // BarEntry extends Entry, so it carries the same x and y into a line set.
                entryList.add(new BarEntry(index, newvList.get(index)));
            }
            LineDataSet set1 = new LineDataSet(entryList, dataName);

            set1.setColor(getResources().getColor(R.color.top_bar_background));

            /*
             *
             * 创建线集
             * */
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setLineWidth(1f);
            set1.setDrawCircles(false);//数据点绘圆,false 取消静态显示
            set1.setCircleRadius(1f);//设置数据点圆点的大小

            set1.setHighlightEnabled(false);//是否禁用点击高亮线
            set1.setValueTextSize(8f);
            set1.setDrawCircleHole(false);

            // 填充折线下方区域
            set1.setDrawFilled(true);
            // From API 18 the area under the line is filled with a drawable, below that with a
            // plain colour; both use the same translucent red.
            if (Build.VERSION.SDK_INT >= 18) {//填充背景色
                set1.setFillDrawable(new ColorDrawable(Color.argb(51, 255, 15, 42)));
            } else {
                set1.setFillColor(Color.argb(51, 255, 15, 42));
            }

            //         添加线
            dataSets.add(set1); // add the data sets
        }
        XAxis xAxis2 = lineChart.getXAxis();

        xAxis2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Turns an x value into its date label; values at or past the end of dates give no
                // label, e.g. x = 7 with 7 labels.
                int index = (int) Math.abs(value);
                if (dates == null || index >= dates.size()) {
                    return "";
                }
                return dates.get(index);
            }
        });
        // The axis runs to dates.size(), one step past the last index, so the final point is not
        // drawn on the edge.
        xAxis2.setAxisMaximum(dates.size());  //设置 x 轴最大值
        LineData lineData = new LineData(dataSets);

        //数值不显示在柱上
        lineData.setDrawValues(false);
        lineChart.setData(lineData);
        // Keeps the whole span from 0 to the label count on screen at once.
        lineChart.setVisibleXRange(0, dates.size());
        int i = dates.size();

        // Forces a redraw with the new data.
        lineChart.invalidate();
    }

}
