/*
 * Passes the fragment manager and fragment list straight to ViewPagerAdapter, so its pages are the
 * list's fragments in order.
 */
package com.elrefen.mouzhe2.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * @描述: 编辑资料页的Fragment适配器
 */
public class DongtaiPageAdapter extends ViewPagerAdapter {

    public DongtaiPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
