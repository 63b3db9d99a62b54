/*
 * Passes the fragment manager and page fragments straight to ViewPagerAdapter and adds no behavior
 * of its own.
 */
package com.elrefen.mouzhe2.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:收藏的适配器
 */
public class FavouriteAdapter extends ViewPagerAdapter {
    public FavouriteAdapter(FragmentManager supportFragmentManager, List<Fragment> listFragment) {
        super(supportFragmentManager,listFragment);
    }
}
