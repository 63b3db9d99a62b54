/*
 * Shows four profile-editing fragments in a ViewPager and keeps them in step with four radio
 * buttons. Swiping checks the radio button at the selected position and records that position.
 * Tapping a button moves the pager to its fixed index. Both directions rely on the fragment list,
 * the TABLE_INDEX constants and the radio group's children all being in the same order.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elrefen.mouzhe2.Adapter.DongtaiPageAdapter;
import com.elrefen.mouzhe2.Fragment.ExperienceFragment;
import com.elrefen.mouzhe2.Fragment.ExprienceFunnyFragment;
import com.elrefen.mouzhe2.Fragment.HobbyFragment;
import com.elrefen.mouzhe2.Fragment.PersonalInfoFragment;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;
import java.util.List;

public class EditeInfoActivity extends BaseActivity {
    private static final String TAG = EditeInfoActivity.class.getSimpleName();

    /**
     * These indexes match the order in which fragments are added to listFragment below.
     */
    private static final int TABLE_INDEX_0 = 0;
    private static final int TABLE_INDEX_1 = 1;
    private static final int TABLE_INDEX_2 = 2;
    private static final int TABLE_INDEX_3 = 3;

    private Toolbar toolbar_mzq_article;
    private RadioButton iv_tabInfo, iv_tabWork, iv_tabExp, iv_tabHobby;
    private ViewPager viewPager_info;

    private List<Fragment> listFragment;
    private RadioGroup mRadioGroupEditInfo;

    /**
     * Starts at 0, which is the pager's first page, and is updated only when a page is selected.
     */
    private int currentIndex;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edite_info);
        isHostActivity = true;

        toolbar_mzq_article = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(toolbar_mzq_article);
        toolbar_mzq_article.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listFragment = new ArrayList<>();
        listFragment.add(new PersonalInfoFragment());
        listFragment.add(new ExperienceFragment());
        listFragment.add(new ExprienceFunnyFragment());
        listFragment.add(new HobbyFragment());
        iv_tabInfo = (RadioButton) findViewById(R.id.iv_tabInfo);
        iv_tabWork = (RadioButton) findViewById(R.id.iv_tabWork);
        iv_tabExp = (RadioButton) findViewById(R.id.iv_tabExp);
        iv_tabHobby = (RadioButton) findViewById(R.id.iv_tabHobby);

        mRadioGroupEditInfo = (RadioGroup) findViewById(R.id.rg_edit_info);

        viewPager_info = (ViewPager) findViewById(R.id.viewPager_info);
        viewPager_info.setAdapter(new DongtaiPageAdapter(getSupportFragmentManager(), listFragment));

        viewPager_info.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRadioGroupEditInfo.getChildAt(position)).setChecked(true);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        iv_tabInfo.setOnClickListener(this);
        iv_tabWork.setOnClickListener(this);
        iv_tabExp.setOnClickListener(this);
        iv_tabHobby.setOnClickListener(this);

        // The toolbar's navigation icon simply closes this screen.
        toolbar_mzq_article.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditeInfoActivity.this.finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_tabInfo:
                // When the tab for the current page is tapped, the pager call is skipped.
                if (currentIndex != TABLE_INDEX_0)
                    viewPager_info.setCurrentItem(TABLE_INDEX_0);
                break;
            case R.id.iv_tabWork:
                if (currentIndex != TABLE_INDEX_1)
                    viewPager_info.setCurrentItem(TABLE_INDEX_1);
                break;
            case R.id.iv_tabExp:
                if (currentIndex != TABLE_INDEX_2)
                    viewPager_info.setCurrentItem(TABLE_INDEX_2);
                break;
            case R.id.iv_tabHobby:
                if (currentIndex != TABLE_INDEX_3)
                    viewPager_info.setCurrentItem(TABLE_INDEX_3);
                break;
        }
    }
}
