/*
 * Supplies theme tabs to a pager. Position 0 creates a PatternThemeFragment and position 1 a
 * PinThemeFragment, and getCount reports the tab count passed to the constructor.
 */
package aldetra.studio.com.applock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import aldetra.studio.com.applock.fragment.PatternThemeFragment;
import aldetra.studio.com.applock.fragment.PinThemeFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    int mNumOfTabs;

    public TabsPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;

    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // Only positions 0 and 1 produce a fragment, so the count given should not exceed two.
        switch (i) {
            case 0:
                fragment = new PatternThemeFragment();
                break;
            case 1:
                fragment = new PinThemeFragment();
                break;
        }
        return fragment;
    }


    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
