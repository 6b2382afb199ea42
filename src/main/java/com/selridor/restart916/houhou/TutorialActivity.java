/*
 * Shows the tutorial as a swipeable pager of six TutorialImagePage fragments and logs a show event
 * through GATrackerManager; leaving the tutorial is handled by the last page's finish button.
 */
package com.selridor.restart916.houhou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.selridor.restart916.houhou.util.GATrackerManager;

public class TutorialActivity extends FragmentActivity
{

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);

        viewPager = (ViewPager)findViewById(R.id.tutorialActivity_viewPager);

        TutorialViewPagerAdapter adapter = new TutorialViewPagerAdapter(getSupportFragmentManager());
        // Keeping two pages on each side alive means up to five page fragments, each with its
        // loading icon and image, exist at once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        GATrackerManager.addEventTracker(this, "initView", "show", "TutorialPageViewController");
    }
    
    class TutorialViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Six pages matches TutorialImagePage, which loads hou_c_tutorial_<index> and treats index
         * 5 as the last page.
         */
        int pageCount = 6;

        public TutorialViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {

            if(position < 0 || pageCount <= position)
                return null;

            TutorialImagePage result = TutorialImagePage.newInstance(position);
            return result;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
