/*
 * Lists three-hourly forecast entries in a list view. refreshImage reads a stored ThreeHourDataSet
 * through HouFileManager, copies its today map into threeHourDatas in key order and notifies the
 * adapter, which binds one row per entry. It runs on each onCreateView and on callRefresh, and if
 * nothing is stored the list keeps its previous rows. getShareView hands out the card layout.
 */
package com.selridor.restart916.houhou.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.ThreeHourDataSet;
import com.selridor.restart916.houhou.TodayThreeHourData;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.CustomTypefaceSpan;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SetCardBackgroundImage;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class InfoThreeHourlyFragment extends HouCommonFragment {
    private static final String TAG = "InfoThreeHourlyFragment";

    private View rootView;
    private ScalableLayout shareView;

    private ListView listView;


    /**
     * Holds one row's views as the convertView tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView mainImage;
        public TextView mainText;
        public TextView subTimeText;
        public TextView subTempText;
        public TextView subWindText;
        public TextView subHumidityText;
    }

    private ArrayList<TodayThreeHourData> threeHourDatas = null;

    /**
     * The count is 0 while threeHourDatas is null, so the list is empty before the first load.
     * getItem returns the position, and every item id is 0.
     */
    private BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return threeHourDatas == null ? 0 : threeHourDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // New rows are inflated and given the Jua font once, while recycled rows reuse their
            // stored holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_hourly_item, null);
                viewHolder = new ViewHolder();

                viewHolder.mainImage = (ImageView) convertView.findViewById(R.id.hourly_items_mainImage);
                viewHolder.mainText = (TextView) convertView.findViewById(R.id.hourly_items_mainText);
                viewHolder.subTimeText = (TextView) convertView.findViewById(R.id.hourly_items_subTimeText);
                viewHolder.subTempText = (TextView) convertView.findViewById(R.id.hourly_items_subTempText);
                viewHolder.subWindText = (TextView) convertView.findViewById(R.id.hourly_items_subWindText);
                viewHolder.subHumidityText = (TextView) convertView.findViewById(R.id.hourly_items_subHumidityText);

                TextView[] textViews = {viewHolder.mainText, viewHolder.subTimeText, viewHolder.subTempText, viewHolder.subWindText, viewHolder.subHumidityText};
                CustomFontManager.instance().setJuaFont(textViews);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TodayThreeHourData threeHourData = threeHourDatas.get(i);

            // The drawable is found by name from the entry's icon, and getIdentifier returns 0
            // when no drawable has that name.
            int resId = getActivity().getResources().getIdentifier("hou_2p_timebt_" + threeHourData.icon, "drawable", getActivity().getPackageName());



            viewHolder.mainImage.setImageResource(resId);

            // For temp "23", the text is "23°", and the span covers index 2 to 3, so only the
            // degree sign gets the sans-serif face.
            String resultWording = threeHourData.temp;
            Spannable span = new SpannableString(resultWording  + "\u00B0");
            span.setSpan(new CustomTypefaceSpan("sans-serif", Typeface.SANS_SERIF), resultWording.length(), resultWording.length() +1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            viewHolder.mainText.setText(threeHourData.iconWord);
            viewHolder.subTimeText.setText(threeHourData.dateWord);
            viewHolder.subTempText.setText(span);
            viewHolder.subWindText.setText(threeHourData.windWord);
            viewHolder.subHumidityText.setText(threeHourData.rehWord);

            return convertView;
        }
    };

    public static InfoThreeHourlyFragment newInstance() {
        InfoThreeHourlyFragment fragment = new InfoThreeHourlyFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // refreshImage notifies the adapter that initUI has just attached to listView.
        rootView = initUI(inflater, container);
        refreshImage();
        return rootView;
    }

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.info_hourly, container, false);

        // The card background is set before card_background is looked up as the share view.
        SetCardBackgroundImage.instance().set(view, getActivity());
        shareView = (ScalableLayout) view.findViewById(R.id.card_background);

        listView = (ListView) view.findViewById(R.id.info_hourly_list);
        listView.setAdapter(baseAdapter);

        return view;
    }

    private void refreshImage() {
        HouFileManager houFileManager = new HouFileManager();

        ThreeHourDataSet threeHourDataSet = (ThreeHourDataSet) houFileManager.getThreeHourDataObject(getActivity());

        // With no stored data it returns before hiding the loading dialog, and the list keeps its
        // earlier rows.
        if (threeHourDataSet == null) return;

        Map<String, TodayThreeHourData> todayThreeHourDataMap = threeHourDataSet.todayThreeHourDataSet.todayThreeHourDataMap;

        // A fresh list each time, so rows from an earlier load are replaced rather than appended
        // to.
        threeHourDatas = new ArrayList<>();
        threeHourDatas.clear();

        // sorted by key
        TreeMap<String, TodayThreeHourData> map = new TreeMap<String, TodayThreeHourData>(todayThreeHourDataMap);

        // TreeMap orders string keys character by character, so "0900" comes before "1200" and
        // "12" comes before "9".
        Set<String> keys = map.keySet();
        for (String key : keys) {
            threeHourDatas.add(map.get(key));
        }

        // Rows are rebound first, and the loading dialog is hidden only after a load that found
        // data.
        baseAdapter.notifyDataSetChanged();

        HouLoadingAnimationDialog.instance().hide(TAG);
    }

    @Override
    public void callRefresh() {
        // Reloads from storage and rebinds the list.
        refreshImage();
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();
        GATrackerManager.addEventTracker(getActivity(), "initView", "show", "InfoThreeHourly");
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }

    @Override
    public View getShareView() {
        return shareView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
