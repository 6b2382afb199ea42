/*
 * Shows a weekly weather card: stored week data is loaded, sorted by date and shown three ways, as
 * a detail area for one day, a two-line max/min temperature chart, and a horizontal list of day
 * icons. refreshImage drives the flow, filling the detail views with the first day, building the
 * chart and refreshing the list. The chart listener and the list item clicks both go through
 * updateDataViews and chartSelectPosition, so either one moves the selection border in the list.
 * The chart and the list are both capped at CHART_MAX_COUNT, so chart x index i and list position
 * i name the same WeekData.
 */
package com.selridor.restart916.houhou.Fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.WeekData;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.CustomTypefaceSpan;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SetCardBackgroundImage;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class InfoWeeklyFragment extends HouCommonFragment{
    /**
     * Used both as the log tag and as the key for hiding the loading dialog in refreshImage.
     */
    private static final String TAG = "InfoWeeklyFragment";

    private View rootView;
    private ScalableLayout shareView;

    private TextView maxTempText;
    private TextView minTempText;
    private TextView mainDateText;
    private ImageView mainGifImage;
    private TextView mainText;
    private TextView subText;

    /**
     * Null until refreshImage finds stored data; getItemCount returns 0 while it is null, so the
     * adapter never reads it early.
     */
    private ArrayList<WeekData> weekDatas = null;

    /**
     * Index of the selected day, shared by the chart listener and the list click handler;
     * onBindViewHolder shows the border only on the item at this index.
     */
    private int chartSelectPosition = 0;

    private LineChart mChart;

    /**
     * Caps the chart's x labels, its entries and the list's item count at 6, which keeps chart x
     * index and list position aligned.
     */
    private final int CHART_MAX_COUNT = 6;

    public InfoWeeklyFragment() {}

    /**
     * The arguments bundle is empty; the fragment reads its data from storage in refreshImage
     * instead.
     */
    public static InfoWeeklyFragment newInstance() {
        InfoWeeklyFragment fragment = new InfoWeeklyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run first because refreshImage writes into the views and mChart that it
        // looks up.
        rootView = initUI(inflater, container);
        refreshImage();
        return rootView;
    }

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.info_weekly, container, false);

        SetCardBackgroundImage.instance().set(v, getActivity());

        mainGifImage = (ImageView) v.findViewById(R.id.info_weekly_image);
        mainDateText = (TextView) v.findViewById(R.id.info_weekly_dateText);

        minTempText = (TextView) v.findViewById(R.id.info_weekly_minTemp);
        maxTempText = (TextView) v.findViewById(R.id.info_weekly_maxTemp);
        mainText = (TextView) v.findViewById(R.id.info_weekly_mainText);
        subText = (TextView) v.findViewById(R.id.info_weekly_subText);

        TextView[] tvs = {mainDateText, minTempText, maxTempText, mainText, subText};
        CustomFontManager.instance().setJuaFont(tvs);
        mChart = (LineChart) v.findViewById(R.id.info_weekly_chart);

        shareView = (ScalableLayout) v.findViewById(R.id.card_background);

        RecyclerView mList = (RecyclerView) v.findViewById(R.id.info_weekly_list);
        // adapter is a field initializer, so it already exists here; it reports 0 items until
        // weekDatas is set.
        mList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mList.setLayoutManager(layoutManager);
        return v;
    }

    private void updateDataViews(WeekData data) {
        // Returns when the fragment has no activity, because getResources and Glide.with(this)
        // need one.
        if (getActivity() == null) {
            return;
        }

        int imageId = data.getImageId(getResources(), 0);
        // Only the trailing degree sign gets the sans-serif span, while the digits keep the font
        // set in initUI. For tamax "27" the text is "27°" and the span covers [2, 3).
        Spannable spannableMaxTemp = new SpannableString(data.tamax + "°");
        spannableMaxTemp.setSpan(new CustomTypefaceSpan("sans-serif", Typeface.SANS_SERIF), data.tamax.length(), data.tamax.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable spannableMinTemp = new SpannableString(data.tamin + "°");
        spannableMinTemp.setSpan(new CustomTypefaceSpan("sans-serif", Typeface.SANS_SERIF), data.tamin.length(), data.tamin.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        maxTempText.setText(spannableMaxTemp);
        minTempText.setText(spannableMinTemp);
        mainDateText.setText(data.getWeekDate() + "," + data.getWeekText());
        // Writes the converted message back into the WeekData, so later calls for the same day
        // find no "<br>" left.
        data.mainMsg = data.mainMsg.replace("<br>", "\n");
        mainText.setText(data.mainMsg);
        subText.setText(data.subMsg);
        // Loads the day's image resource as an animated GIF, caching it on disk and showing a
        // thumbnail at 0.1 of full size while it loads.
        Glide.with(this)
                .load(imageId)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .into(mainGifImage);
    }

    private void refreshImage() {
        HouFileManager manager = new HouFileManager();
        // When nothing is stored, obj is null and nothing in the body runs, so the loading dialog
        // is not hidden here.
        Object obj = manager.getWeekDataObject(getActivity());
        if (obj != null) {
            ArrayList<WeekData> weekDatas = (ArrayList<WeekData>) obj;
            // Sorts in place in ascending date order, so index 0 is the earliest day and becomes
            // the first detail shown.
            Collections.sort(weekDatas, new Comparator<WeekData>() {
                @Override
                public int compare(WeekData lhs, WeekData rhs) {
                    return lhs.date.compareTo(rhs.date);
                }
            });
            this.weekDatas = weekDatas;
            // An empty list leaves the detail area as it is.
            if (weekDatas.size() > 0) updateDataViews(weekDatas.get(0));

            // The chart is built from this same sorted list, which the chart listener later
            // indexes by x position.
            initChart(weekDatas);
            mChart.invalidate();

            adapter.notifyDataSetChanged();

            // Hides the dialog under TAG; an empty list also hides a second key built from TAG
            // plus the condition text.
            HouLoadingAnimationDialog.instance().hide(TAG);
            if (weekDatas.size() == 0) {
                HouLoadingAnimationDialog.instance().hide(TAG + "weekDatas.size() == 0");
            }
        }
    }

    private void initChart(final ArrayList<WeekData> list) {
        // Returns without building the chart when detached, since the chart needs resources and an
        // activity for colors.
        if (getActivity() == null) {
            return;
        }

        // 화면 폭을 얻어옴. (dp 단위가 아닌 픽셀 단위의 길이를 가져오는 것. 이 점 참고)
        int w = getResources().getDisplayMetrics().widthPixels;

        // 차트 뷰의 여백을 조정.
        mChart.setViewPortOffsets(w/7.3f, w/20, w/7.5f, 0);

        mChart.setDescription("");
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(false); // drag 동작 금지
        mChart.setScaleEnabled(false); // scale 동작 금지
        mChart.setPinchZoom(false); // 핀치 줌 금지

        // 그리드 배경 제거
        mChart.setDrawGridBackground(false);

        // right 축을 제거함.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // 하단 legend 제거.
        Legend legend =  mChart.getLegend();
        legend.setEnabled(false);

        // Only the Y axis animates, over 2000 ms; an X duration of 0 means no horizontal
        // animation.
        mChart.animateXY(0,2000);

        // x label 완전히 제거.
        XAxis x = mChart.getXAxis();
        x.setEnabled(false);

        // y label 완전히 제거.
        YAxis y = mChart.getAxisLeft();
        y.setEnabled(false);

        // 이 메소드 까지 호출하면 차트에 데이터를 보여줌.
        chartSetData(list);

        mChart.invalidate();

        // The listener closes over list, so e.getXIndex() maps straight to the WeekData at that
        // sorted position; it then updates the detail views and moves the list border to match the
        // chart.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                WeekData data = list.get(e.getXIndex());
                updateDataViews(data);
                chartSelectPosition = e.getXIndex();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected() {
                Log.d(TAG, "onNothingSelected");
            }
        });
    }

    private void chartSetData(ArrayList<WeekData> list) {

        // x label title
        ArrayList<String> xVals = new ArrayList<>();

        // Always adds six x labels "0" to "5", even when the list holds fewer days.
        for (int i=0; i<CHART_MAX_COUNT; i++) {
            xVals.add(String.valueOf(i));
        }

        // y value
        ArrayList<ILineDataSet> yValues = new ArrayList<>();
        ArrayList<Entry> weekDataChartMaxTemp = new ArrayList<>();
        ArrayList<Entry> weekDataChartMinTemp = new ArrayList<>();
        int index = 0;

        for (int i = 0; i < CHART_MAX_COUNT && i < list.size(); i++) {
            // Takes at most CHART_MAX_COUNT entries. Each tamax and tamin must parse as a plain
            // integer, or Integer.parseInt throws NumberFormatException. The x index equals the
            // list index, which the value-selection listener depends on.
            weekDataChartMaxTemp.add(new Entry(Integer.parseInt(list.get(i).tamax), index));
            weekDataChartMinTemp.add(new Entry(Integer.parseInt(list.get(i).tamin), index));
            index++;
        }

        // for dash line
        float density = getResources().getDisplayMetrics().density;

        // DataSets 설정.
        LineDataSet set1 = new LineDataSet(weekDataChartMaxTemp, "maxTemp");
        set1.setValueFormatter(new CustomValueFormatterJua());
        set1.enableDashedLine(density * 4, density * 2, 0);
        set1.setDrawCubic(true);
        set1.setCubicIntensity(density/15);
        set1.setLineWidth(density/2);
        set1.setColor(ContextCompat.getColor(getActivity(), R.color.h_E06961));
        set1.setDrawCircles(true);
        set1.setCircleRadius(density);
        // The outer circle is transparent and only the hole is colored, so each point shows as a
        // dot in the line's color.
        set1.setCircleColor(Color.TRANSPARENT);
        set1.setCircleColorHole(ContextCompat.getColor(getActivity(), R.color.h_E06961));
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setDrawVerticalHighlightIndicator(false);

        // set2
        LineDataSet set2 = new LineDataSet(weekDataChartMinTemp, "minTemp");
        set2.setValueFormatter(new CustomValueFormatterJua());
        set2.enableDashedLine(density * 4, density * 2, 0);
        set2.setDrawCubic(true);
        set2.setCubicIntensity(density / 15);
        set2.setLineWidth(density/2);
        set2.setColor(ContextCompat.getColor(getActivity(), R.color.h_94AAC0));
        set2.setDrawCircles(true);
        set2.setCircleRadius(density);
        set2.setCircleColor(Color.TRANSPARENT);
        set2.setCircleColorHole(ContextCompat.getColor(getActivity(), R.color.h_94AAC0));
        set2.setDrawHorizontalHighlightIndicator(false);
        set2.setDrawVerticalHighlightIndicator(false);

        yValues.add(set1);
        yValues.add(set2);

        // Both sets share one x label list; set1 draws the max temperatures and set2 the min.
        LineData data = new LineData(xVals, yValues);

        data.setValueTextSize(13f);
        data.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.h_B39B9B9B));
        data.setDrawValues(true);
        data.setValueTypeface(CustomFontManager.instance().getJuaFont());

        mChart.setData(data);
    }

    @Override
    public void callRefresh() {
        refreshImage();
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();
        // Redraws the chart, which needs mChart to exist, so onCreateView must have run before
        // this.
        mChart.invalidate();
        // 창이 표시되고 나서 GA Tracking.
        GATrackerManager.addEventTracker(getActivity(), "initView", "show", "InfoWeeklyWeather");
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }

    @Override
    public View getShareView() {
        // Returns the card_background layout found in initUI; it is null before onCreateView.
        return shareView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Formats point labels as whole numbers: "###" has no fraction digits, so values are rounded.
     * A value of -3 gives "-" plus "3", which is "-3".
     */
    private class CustomValueFormatterJua implements ValueFormatter {
        private DecimalFormat mFormat;

        public CustomValueFormatterJua() {
            mFormat = new DecimalFormat("###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if (value < 0) {
                return "-" + mFormat.format(Math.abs(value));
            }
            return mFormat.format(Math.abs(value));
        }
    }

    private RecyclerView.Adapter adapter = new RecyclerView.Adapter<ListItemViewHolder>() {

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.info_weekly_item, viewGroup, false);
            return new ListItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ListItemViewHolder listItemViewHolder, final int i) {
            // Safe to index because getItemCount never reports more items than weekDatas holds.
            WeekData item = weekDatas.get(i);
            listItemViewHolder.itemText.setText(item.getWeekText());
            int imageId = item.getImageId(getResources(), 2);
            listItemViewHolder.itemImage.setImageResource(imageId);
            listItemViewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the bind position i, updates the detail views, and rebinds every
                    // item so only the tapped one shows its border.
                    WeekData item = weekDatas.get(i);
                    updateDataViews(item);
                    chartSelectPosition = i;
                    adapter.notifyDataSetChanged();
                }
            });

            // Both branches set visibility, because recycled holders keep whatever state they last
            // had.
            if (i == chartSelectPosition) {
                listItemViewHolder.itemImageBorder.setVisibility(View.VISIBLE);
            } else {
                listItemViewHolder.itemImageBorder.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while there is no data, otherwise the list size capped at CHART_MAX_COUNT,
            // to match the chart entries.
            if (weekDatas == null) {
                return 0;
            } else if (weekDatas.size() > CHART_MAX_COUNT){
                return CHART_MAX_COUNT;
            } else {
                return weekDatas.size();
            }
        }
    };

    /**
     * Holds the day label, the icon and the selection border of one list item, and applies the Jua
     * font to the label once, when the holder is created.
     */
    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        TextView itemText;
        ImageView itemImage;
        ImageView itemImageBorder;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView)itemView.findViewById(R.id.weekly_item_text);
            itemImage = (ImageView)itemView.findViewById(R.id.weekly_item_image);
            itemImageBorder = (ImageView)itemView.findViewById(R.id.weekly_item_imageBorder);
            CustomFontManager.instance().setJuaFont(itemText);
        }

    }
}
