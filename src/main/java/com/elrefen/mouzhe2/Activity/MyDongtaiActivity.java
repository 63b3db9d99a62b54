/*
 * Shows a toolbar whose navigation button finishes the activity, and places an
 * ArticleDynamicFragment into rl_root at start. Four tab methods, reached through onClick by image
 * id, switch a ViewPager to pages 0 to 3 without animation, skipping the call when curIndex
 * already equals that page.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.elrefen.mouzhe2.Fragment.ArticleDynamicFragment;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class MyDongtaiActivity extends BaseActivity {
    private Toolbar toolbar_mzq_article;
    private ImageView iv_dongtai_wenzhang, iv_dongtai_huati, iv_dongtai_haoyou, iv_dongtai_system;
    private ViewPager viewPager;
    private List<Fragment> viewList;

    /**
     * Page indices 0 to 3 used by the four tab methods.
     */
    private final int TAB_1 = 0, TAB_2 = 1, TAB_3 = 2, TAB_4 = 3;
    /**
     * Starts at 4, outside 0..3, so the first call of any tab method never matches and always
     * moves the pager.
     */
    private int curIndex = 4;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_dongtai);
        this.isHostActivity = true;

        toolbar_mzq_article = (Toolbar)findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(toolbar_mzq_article);
        toolbar_mzq_article.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The fragment goes into rl_root at creation, so the activity opens straight on the
        // article feed.
        replaceFm(R.id.rl_root, new ArticleDynamicFragment());


    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        toolbar_mzq_article.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Puts every tab image back to its normal drawable.
     */
    protected void resetTabBtn() {
        iv_dongtai_wenzhang.setImageResource(R.drawable.dongtai_wenzhang);
        iv_dongtai_huati.setImageResource(R.drawable.dongtai_huati);
        iv_dongtai_haoyou.setImageResource(R.drawable.dongtai_haoyou);
        iv_dongtai_system.setImageResource(R.drawable.dongtai_system);
    }
    public void wenzhangClick(){
        if (curIndex != TAB_1) {
            viewPager.setCurrentItem(TAB_1, false);
        }
    }
    public void huatiClick() {
        if (curIndex != TAB_2) {
            viewPager.setCurrentItem(TAB_2, false);
        }
    }
    public void haoyouClick(){
        if (curIndex != TAB_3) {
            viewPager.setCurrentItem(TAB_3, false);
        }
    }
    public void systemClick() {
        if (curIndex != TAB_4) {
            viewPager.setCurrentItem(TAB_4, false);
        }
    }

    /**
     * Routes a tap on one of the four tab images to its tab method; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dongtai_wenzhang:
                wenzhangClick();
                break;
            case R.id.iv_dongtai_huati:
                huatiClick();
                break;
            case R.id.iv_dongtai_haoyou:
                haoyouClick();
                break;
            case R.id.iv_dongtai_system:
                systemClick();
                break;
        }
    }

}
