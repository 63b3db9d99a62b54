/*
 * Shows favourite articles and favourite roles as two ViewPager pages tied to a two-button radio
 * group. PagerListener checks the matching button and records the page when one is selected.
 * FavouriteCheckedChangeListener moves the pager to the checked button's position. Button order in
 * rg_favourite must match the fragment order.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elrefen.mouzhe2.Adapter.FavouriteAdapter;
import com.elrefen.mouzhe2.Fragment.FavouriteArticleFragment;
import com.elrefen.mouzhe2.Fragment.FavouriteRoleFragment;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;

/**
 * 我喜欢的
 */
public class FavouriteActivity extends BaseActivity {

    private Toolbar mToolbar;

    private RadioGroup mRadioGroup;
    private RadioButton mRadioButtonArticle, mRadioButtonRole;

    private ArrayList<Fragment> mFragmentList;
    private ViewPager mViewPager;
    private FavouriteAdapter mFavouriteAdapter;

    /**
     * Last page reported by PagerListener, starting at 0 for the first page.
     */
    private int mCurrentIndex;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favourite);
        isHostActivity = true;

        context = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mFragmentList = new ArrayList<>();
        mFragmentList.add(new FavouriteArticleFragment());
        mFragmentList.add(new FavouriteRoleFragment());

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The page listener is attached before the adapter, so it is already in place when the
        // pager gets its pages.
        mViewPager.addOnPageChangeListener(new PagerListener());
        mFavouriteAdapter = new FavouriteAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFavouriteAdapter);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_favourite);
        mRadioButtonArticle = (RadioButton) findViewById(R.id.rb_favourite_article);
        mRadioButtonRole = (RadioButton) findViewById(R.id.rb_favourite_role);

        mRadioGroup.setOnCheckedChangeListener(new FavouriteCheckedChangeListener());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavouriteActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private class PagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
            mCurrentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class FavouriteCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The target page is the checked button's position among the group's direct children;
            // for example, checking the second button gives index 1, the role page.
            int index = group.indexOfChild(group.findViewById(checkedId));
            // When the checked button's index equals the last recorded page, the pager call is
            // skipped.
            if (index != mCurrentIndex) {
                mViewPager.setCurrentItem(index);
            }
        }
    }
}
