/*
 * Base activity that puts a subclass's layout inside a shared frame made of a toolbar and a
 * content area. It also keeps each instance in App's list from onCreate until onDestroy. onCreate
 * runs the hooks initView, initData and initListener in that order, so subclasses set their layout
 * in initView before the later hooks look up views. Both setContentView overrides and the toolbar
 * helpers inflate the frame lazily through initBaseView and then reuse the same views.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.R;

/**
 * @描述: 所有界面的基类. 界面布局放在activity_base的base_content中, 顶部标题栏默认隐藏,
 * 调用setToolbarTitle/setToolbarRightText后显示
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context context;
    /**
     * 是否是承载Fragment的界面
     */
    protected boolean isHostActivity;

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private TextView mToolbarRight;
    private FrameLayout mBaseContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The instance is registered here and removed in onDestroy, so App's list holds only
        // activities that have been created and not yet destroyed.
        App.getList().add(this);
        initView(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        App.getList().remove(this);
        super.onDestroy();
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * @描述: 加载基类布局(标题栏 + 内容区), 只加载一次
     */
    private void initBaseView() {
        // This guard makes the frame inflate only once. Later calls from setContentView or the
        // toolbar helpers reuse the same views.
        if (mBaseContent != null) {
            return;
        }
        // The call goes to super because this class's own setContentView calls initBaseView, which
        // would recurse.
        super.setContentView(R.layout.activity_base);
        mToolbar = (Toolbar) findViewById(R.id.base_toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarRight = (TextView) findViewById(R.id.toolbar_right_layout);
        mBaseContent = (FrameLayout) findViewById(R.id.base_content);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        initBaseView();
        // Clearing first lets a second call replace the content instead of stacking two layouts.
        mBaseContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mBaseContent, true);
    }

    @Override
    public void setContentView(View view) {
        initBaseView();
        mBaseContent.removeAllViews();
        mBaseContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    protected void setToolbarTitle(String title) {
        initBaseView();
        mToolbar.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(title);
    }

    /**
     * @描述: 显示标题栏右侧文字, 点击事件交给当前界面的onClick(id为toolbar_right_layout)
     */
    protected TextView setToolbarRightText(int resId) {
        initBaseView();
        mToolbar.setVisibility(View.VISIBLE);
        mToolbarRight.setText(resId);
        mToolbarRight.setVisibility(View.VISIBLE);
        // Clicks go to this activity's onClick, which subclasses override and match against the
        // toolbar_right_layout id.
        mToolbarRight.setOnClickListener(this);
        return mToolbarRight;
    }

    protected void hideToolbar() {
        initBaseView();
        mToolbar.setVisibility(View.GONE);
    }

    public void navigateActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void navigateActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // putExtras copies the bundle's entries into the intent.
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void replaceFm(int containerViewId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commit();
    }

    /**
     * @描述: 返回(标题栏返回键, 布局中的onClick="back")
     */
    public void back(View v) {
        finish();
    }
}
