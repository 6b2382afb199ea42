/*
 * Supplies the four tab pages. getItem builds each page once and caches it by position until
 * destroyItem drops it, so repeated calls return the instance the pager holds. Positions outside 0
 * to 3 return null.
 */
package com.selridor.restart916.houhou;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selridor.restart916.houhou.Fragment.HouCommonFragment;
import com.selridor.restart916.houhou.Fragment.HouMapFragment;
import com.selridor.restart916.houhou.Fragment.IntegratedViewPager;
import com.selridor.restart916.houhou.Fragment.SetupPageFragment;

import java.util.HashMap;

public class HouTabViewPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The page getItem built most recently.
	 */
	HouCommonFragment currentFragment;

	int pageCount = 4;

	public HouTabViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	private HashMap<Integer, HouCommonFragment> mPageReferenceMap = new HashMap<Integer, HouCommonFragment>();

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Removing the entry makes the next getItem for this position build a new fragment.
		mPageReferenceMap.remove(Integer.valueOf(position));
	}

	@Override
	public HouCommonFragment getItem(int position) {

		if (position < 0 || pageCount <= position)  {
			return null;
		} else if (mPageReferenceMap.containsKey(position)) {
			return mPageReferenceMap.get(position);
		}

		//프레그먼트 set
		switch (position) {
			case 0:
				currentFragment = IntegratedViewPager.newInstance(position);
				break;
			case 1:
				currentFragment = IntegratedViewPager.newInstance(position);
				break;
			case 2:
				currentFragment = HouMapFragment.newInstance();
				break;
			case 3:
				currentFragment = SetupPageFragment.newInstance();
				break;
		}
		
		// Only newly built pages reach here; cached hits return earlier.
		mPageReferenceMap.put(position, currentFragment);
		
		return currentFragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
}
