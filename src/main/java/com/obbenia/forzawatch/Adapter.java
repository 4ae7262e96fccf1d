/*
 * Supplies the two pages of a fragment pager: page 0 is the DrawFragment and page 1 the
 * MainFragment, each obtained from its class's getInstance factory.
 */
package com.obbenia.forzawatch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Adapter extends FragmentPagerAdapter {

    private static final int COUNT = 2;

    public Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return DrawFragment.getInstance();
            case 1:
                return MainFragment.getInstance();
        }
        // Any position other than 0 or 1 also gets a DrawFragment, though getCount limits the
        // pager to positions 0 and 1.
        return DrawFragment.getInstance();
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
