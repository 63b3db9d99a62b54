/*
 * Full-screen picker for industry directions. The static industry list fills a column of radio
 * buttons, and the checked industry's directions appear as tags in a flow layout. Tapping a tag
 * toggles its tempChecked flag and its entry in mDirectionMap; the selection is capped at six and
 * shown in a counter. Back clears tempChecked on entries not yet confirmed, while submit marks
 * every entry isChecked and hands them to the action listener inside a new Industry. getInstance
 * and setInitDate must both run before the view is created, because initView reads their lists.
 */
package com.elrefen.mouzhe2.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrefen.mouzhe2.Adapter.TagAdapter;
import com.elrefen.mouzhe2.Bean.Direction;
import com.elrefen.mouzhe2.Bean.Industry;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.Utils.Tools;
import com.elrefen.mouzhe2.View.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述 行业方向 对话框
 */

public class SelectIndustryDialog extends BaseDialogFragment {

    private static final String TAG = "SelectIndustryDialog";

    private FragmentActivity context;
    /**
     * Static, so every instance shares it and each getInstance call replaces it; initView expects
     * it to hold at least one industry.
     */
    private static List<Industry> mIndustryList;
    private int mScrollViewHeightHalf;
    private ScrollView mScrollView;
    private int mRadioButtonHeight;
    private TextView mTextViewSelectNum;
    /**
     * Directions to preselect; initView adds each one through addDirection, so the six-item cap
     * applies to them as well.
     */
    private List<Direction> mTempDirectionList;
    /**
     * Directions of the currently checked industry. The adapter's constructor and setData set it,
     * and both the tag click listener and the adapter read it, so a position means the same item
     * in each.
     */
    private List<Direction> mDirectionList;
    private RadioGroup mRadioGroup;
    private FlexboxAdapter mFlexboxAdapter;
    /**
     * Current selection keyed by direction id; adding a direction whose id is already present
     * replaces that entry without raising the count.
     */
    private Map<String, Direction> mDirectionMap = new HashMap<>();



    public static SelectIndustryDialog getInstance(List<Industry> mIndustryList) {
        SelectIndustryDialog.mIndustryList = mIndustryList;
        return new SelectIndustryDialog();
    }

    public void setInitDate(List<Direction> tempDirectionList) {
        mTempDirectionList = tempDirectionList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen device-default light theme without an action bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_industry_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);

        mScrollView = ((ScrollView) view.findViewById(R.id.scroll_view));
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: the listener removes itself after the first layout, when the scroll
                // view's height is known.
                mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mScrollViewHeightHalf = mScrollView.getHeight() / 2;
            }
        });
        mTextViewSelectNum = (TextView) view.findViewById(R.id.tv_select_num);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_industry);
        // Fixed 50 dp row height, so a button's top is its index times this value; the checked
        // listener relies on this to scroll.
        mRadioButtonHeight = Tools.dip2px(context, 50);
        for (int i = 0; i < mIndustryList.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setBackgroundResource(R.drawable.rb_richedit_bg_selector);
            radioButton.setButtonDrawable(R.drawable.rb_richedit_bg_selector);
            radioButton.setText(mIndustryList.get(i).name);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, mRadioButtonHeight));

            mRadioGroup.addView(radioButton);
        }

        // 设置默认选中第一个 RadioButton
        ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroupCheckedListener());

        TagFlowLayout flexboxLayout = (TagFlowLayout) view.findViewById(R.id.id_flexbox);
        mFlexboxAdapter = new FlexboxAdapter(mIndustryList.get(0).directionList);
        flexboxLayout.setAdapter(mFlexboxAdapter);

        flexboxLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(ViewGroup parent, View view, int position) {
                Logger.i(TAG, "onTagClick");
                // The position indexes mDirectionList, the same list the tags were drawn from.
                Direction direction = mDirectionList.get(position);
                if (direction.tempChecked) {
                    removeDirection(direction);
                } else {
                    addDirection(direction);
                }
            }
        });

        for (Direction direction : mTempDirectionList) {
            addDirection(direction);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // Entries picked in this session but never submitted lose their highlight, while
                // confirmed ones keep it; the dialog closes without calling the listener.
                for (String key : mDirectionMap.keySet()) {
                    Direction direction = mDirectionMap.get(key);
                    if (!direction.isChecked) {
                        direction.tempChecked = false;
                    }
                }
                dismissAllowingStateLoss();
                break;
            case R.id.btn_submit:
                // The dialog is not dismissed here, and mOnActionListener must already be set.
                if (!mDirectionMap.isEmpty()) {
                    Industry industry = new Industry();
                    for (String key : mDirectionMap.keySet()) {
                        Direction direction = mDirectionMap.get(key);
                        if (!direction.isChecked) {
                            direction.isChecked = true;
                        }
                        industry.directionList.add(direction);
                    }
                    mOnActionListener.onAction(industry);
                }else{
                    ToastUtils.showToast(context,"请选择行业方向");
                }
                break;

            default:
                break;
        }
    }

    private class RadioGroupCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A button's index equals its industry's index because the buttons were added in list
            // order.
            int mCheckedButtonIndex = group.indexOfChild(group.findViewById(checkedId));
            List<Direction> mCurrDirectionList = mIndustryList.get(mCheckedButtonIndex).directionList;

            mFlexboxAdapter.setData(mCurrDirectionList);
            mFlexboxAdapter.notifyDataSetChanged();

            if (mCheckedButtonIndex >= 0) {
                // Scrolls so the checked button's top sits near the middle. With 150 px rows and
                // an 800 px viewport, index 4 gives 600 - 400 = 200. For the top rows the target
                // is negative and the view stays at the top.
                int checkedButtonTop = mCheckedButtonIndex * mRadioButtonHeight;
                mScrollView.smoothScrollTo(0, checkedButtonTop - mScrollViewHeightHalf);
            }
        }
    }

    private void addDirection(Direction direction) {
        // Six is the cap: a seventh tap only shows a toast and leaves the flags and the count
        // unchanged.
        if (mDirectionMap.size() < 6) {
            direction.tempChecked = true;
            mDirectionMap.put(direction.id, direction);
            setSelectNum();
            mFlexboxAdapter.notifyDataSetChanged();
        } else if (mDirectionMap.size() >= 6) {
            ToastUtils.showToast(context, "最多选择6项");
        }
    }

    private void removeDirection(Direction direction) {
        // Does nothing on an empty map; clearing tempChecked makes the tag redraw without its
        // highlight.
        if (mDirectionMap.size() > 0) {
            direction.tempChecked = false;
            mDirectionMap.remove(direction.id);
            setSelectNum();
            mFlexboxAdapter.notifyDataSetChanged();
        }
    }

    private void setSelectNum() {
        // Counter text such as "(3/6)".
        mTextViewSelectNum.setText("(" + mDirectionMap.size() + "/6)");
    }

    private class FlexboxAdapter extends TagAdapter<Direction> {
        private final LayoutInflater mInflater;

        public FlexboxAdapter(List<Direction> directionList) {
            super(directionList);
            mInflater = LayoutInflater.from(context);
            mDirectionList = directionList;
        }

        public void setData(List<Direction> directionList) {
            // Replaces only the dialog's mDirectionList, which getItem and getCount read, so a
            // notifyDataSetChanged call must follow, as it does in the checked listener.
            mDirectionList = directionList;
        }

        @Override
        public View getView(ViewGroup parent, int position, Direction direction) {
            TextView tagView = (TextView) mInflater.inflate(R.layout.layout_tag, parent, false);
            // The highlight comes from tempChecked, so every add or remove is followed by
            // notifyDataSetChanged to redraw the tags.
            if (direction.tempChecked) {
                tagView.setBackgroundResource(R.drawable.shape_tag_pressed);
            } else {
                tagView.setBackgroundResource(R.drawable.shape_tag_normal);
            }
            tagView.setText(direction.name);
            return tagView;
        }

        @Override
        public Direction getItem(int position) {
            return mDirectionList.get(position);
        }

        @Override
        public int getCount() {
            return mDirectionList.size();
        }
    }
}
