/*
 * Pairs a ViewPager with the names of its pages. Since equality and hashing depend on the pager
 * alone, these infos can key hash sets and maps.
 */
package io.draveza.service.main.model;

import android.support.v4.view.ViewPager;

/**
 * A tracked view pager and its page names. Two infos of the same pager are equal.
 */
public class PagerInfo {
    private final ViewPager viewPager;
    private final String[] pageNames;

    public PagerInfo(ViewPager viewPager, String[] pageNames) {
        this.viewPager = viewPager;
        this.pageNames = pageNames;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public String[] getPageNames() {
        return pageNames;
    }

    /**
     * The context's class stands for the activity. getCanonicalName gives null for an anonymous or
     * local class.
     */
    public String getActivityName() {
        return viewPager.getContext().getClass().getCanonicalName();
    }

    @Override
    public boolean equals(Object other) {
        // Compares pagers by identity, so two infos with different page names still match when
        // they wrap the same view.
        return other instanceof PagerInfo && ((PagerInfo) other).viewPager == viewPager;
    }

    @Override
    public int hashCode() {
        return viewPager.hashCode();
    }
}
