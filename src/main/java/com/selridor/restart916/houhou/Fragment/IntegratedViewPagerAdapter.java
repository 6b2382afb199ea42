/*
 * Turns each entry of the card list it shares with IntegratedViewPager into a card fragment chosen
 * by its numeric card type, and records the fragments it builds by position so the host can reach
 * them through getCurrItem. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged
 * makes the pager rebuild every page from the current list.
 */
package com.selridor.restart916.houhou.Fragment;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selridor.restart916.houhou.CardDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.Assert;

public class IntegratedViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "IntegratedViewPagerAdapter";

    private ArrayList<CardDataSet> cardDataSets;
    /**
     * Filled by getItem and never pruned, since destroyItem only calls super; a position keeps the
     * last fragment built for it.
     */
    HashMap<Integer, HouCommonFragment> fragmentsByPosition = new HashMap<>();


    public IntegratedViewPagerAdapter(FragmentManager fm, ArrayList<CardDataSet> cardDataSets) {
        super(fm);
        this.cardDataSets = cardDataSets;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public HouCommonFragment getCurrItem(int position) {
        HouCommonFragment curr = null;
        if (fragmentsByPosition.containsKey(position)) {
            curr = fragmentsByPosition.get(position);
        }
        return curr;
    }

    @Override
    public HouCommonFragment getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && cardDataSets.size() > position) {
            HouCommonFragment fragment = getHouCommonFragment(cardDataSets.get(position));
            // Card types without a case give null and fail this assertion.
            Assert.assertNotNull(fragment);
            if (fragmentsByPosition.containsKey(position)) {
                fragmentsByPosition.remove(position);
            }
            fragmentsByPosition.put(position, fragment);
            return fragment;
        } else {
            return null;
        }
    }

    @Nullable
    private HouCommonFragment getHouCommonFragment(CardDataSet cardDataSet) {
        HouCommonFragment fragment = null;
        // A non-numeric type throws NumberFormatException. Only types 10 and 11 receive the card
        // data; the other types are built without it.
        int cardType = Integer.parseInt(cardDataSet.cardType);
        switch (cardType){
            // 오늘어제내일 카드
            case 0: fragment = new YesterdayTodayTomorrowCardFragment(); break;
            // 호우 카드
            case 1: fragment = new HouFragment(); break;
            // 대기 오염 카드
            case 2: fragment = new AirCardFragment(); break;
            // Push Message 카드
            case 3: fragment = new PushMsgCardFragment(); break;
            // 자외선 카드
            case 4: fragment = new UltravioletCardFragment(); break;
            case 5: fragment = new MosquitoCardFragment(); break;

            // Contents 카드
            case 10: fragment = ContentsCardFragment.newInstance(cardDataSet); break;

            // Contents 카드 : full image
            case 11: fragment = ContentFullImageFragment.newInstance(cardDataSet); break;

            case 20: fragment = new TomorrowRainCardFragment(); break;
            // 3시간 간격 날씨 카드
            case 21: fragment = new InfoThreeHourlyFragment(); break;
            // 주간 날씨 카드
            case 22: fragment = new InfoWeeklyFragment(); break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Includes the two wrap copies, so five cards give seven pages.
        return cardDataSets.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
