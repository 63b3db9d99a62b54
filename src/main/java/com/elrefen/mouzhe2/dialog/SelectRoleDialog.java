/*
 * Shows a full-screen picker where the user chooses one role and up to six industry directions,
 * then hands both back through the action listener. getInstance stores the industry and role lists
 * in static fields, and setInitDate supplies directions to preselect; both must happen before the
 * view is built, because initView reads all three. A left column of radio buttons switches which
 * industry's directions fill the tag flow layout. Tapping a tag toggles it in an id-keyed map.
 * Each direction carries two flags: tempChecked marks a choice made in the dialog, and isChecked
 * is set only on submit, so onDismiss can drop choices that were never submitted.
 */
package com.elrefen.mouzhe2.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.elrefen.mouzhe2.Bean.Role;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.Utils.Tools;
import com.elrefen.mouzhe2.View.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户选择 行业
 *
 */
public class SelectRoleDialog extends BaseDialogFragment {

    private static final String TAG = "SelectIndustryDialog";

    private FragmentActivity context;
    private TagFlowLayout mFlexboxLayout;
    private RadioGroup mRadioGroup;
    private RadioGroup mRadioGroupRole;
    // 行业方向（完整列表）
    private static List<Industry> mIndustryList;
    // 行业方向（当前显示列表）
    private List<Direction> mDirectionList;
    // 角色（完整列表）
    private static List<Role> mRoleList;
    // 已选择的角色
    private Role mSelectRole = new Role();
    // 已选择的行业方向，最多6个
    private Map<String, Direction> mDirectionMap = new HashMap<>();
    /**
     * Directions to mark as selected when the view is built; initView loops over this list, so it
     * must be non-null by then.
     */
    private List<Direction> mTempDirectionList;
    // 滚动视图
    private ScrollView mScrollView;
    // 一半高度
    private int mScrollViewHeightHalf;
    // 行业方向标签流式布局
    private FlexboxAdapter mFlexboxAdapter;
    /**
     * Pixel height shared by every industry button (50dp); the scroll offset for the checked
     * button is computed from it.
     */
    private int mRadioButtonHeight;
    private TextView mTextViewSelectNum;

    /**
     * The lists are read from keys equal to the simple class names ("Industry", "Role") and kept
     * in static fields, so every instance shares the most recent lists.
     */
    public static SelectRoleDialog getInstance(Map<String, Object> map) {
        mIndustryList = (List<Industry>) map.get(Industry.class.getSimpleName());
        mRoleList = (List<Role>) map.get(Role.class.getSimpleName());
        return new SelectRoleDialog();
    }

    public void setInitDate(List<Direction> tempDirectionList) {
        mTempDirectionList = tempDirectionList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_role_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);


        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the half height is measured once; it stays 0
                // until that first layout pass.
                mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // A scroll view 800px tall gives 400, the offset that later centres the checked
                // industry button.
                mScrollViewHeightHalf = mScrollView.getHeight() / 2;
            }
        });

        // 初始化选择行业按钮
        mRadioButtonHeight = Tools.dip2px(context, 50);
        // 初始化RadioButton
        mTextViewSelectNum = (TextView) view.findViewById(R.id.tv_select_num);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_industry);
        // 设置行业标签
        for (int i = 0; i < mIndustryList.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setBackgroundResource(R.drawable.rb_richedit_bg_selector);
            radioButton.setButtonDrawable(R.drawable.rb_richedit_bg_selector);
            radioButton.setText(mIndustryList.get(i).name);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRadioButtonHeight));
            mRadioGroup.addView(radioButton);
        }
        ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroupCheckedListener());

        // 角色 字段
        mRadioGroupRole = (RadioGroup) view.findViewById(R.id.rb_role);
        mRadioGroupRole.setOnCheckedChangeListener(new RoleCheckedListener());

        // 设置角色标签
        int groupCount = mRadioGroupRole.getChildCount();
        int rloeCount = mRoleList.size();
        // Role buttons come from the layout; their text is replaced only when the button count
        // matches the role count exactly, otherwise they keep their layout text.
        if (groupCount == rloeCount) {
            for (int i = 0; i < groupCount; i++) {
                RadioButton radioButtonRole = (RadioButton) mRadioGroupRole.getChildAt(i);
                radioButtonRole.setText(mRoleList.get(i).name);
            }
        }

        // 初始化标签流式布局
        mFlexboxLayout = (TagFlowLayout) view.findViewById(R.id.id_flexbox);
        // The adapter constructor also points mDirectionList at this list, which the tag click
        // handler reads.
        mFlexboxAdapter = new FlexboxAdapter(mIndustryList.get(0).directionList);
        mFlexboxLayout.setAdapter(mFlexboxAdapter);
        mFlexboxLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(ViewGroup parent, View view, int position) {
                Logger.i(TAG, "onTagClick");
                // The position indexes the list of the industry currently shown, not the full set.
                Direction direction = mDirectionList.get(position);
                if (direction.tempChecked) {
                    removeDirection(direction);
                } else {
                    addDirection(direction);
                }
            }
        });

        // 设置行业标签为已选择
        for (Direction direction : mTempDirectionList) {
            // Preselected directions go through the same path as taps, so the six-item limit and
            // the count label apply to them too.
            addDirection(direction);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_submit:
                // A direction is checked for first, so with neither chosen only the direction
                // message appears.
                if (mDirectionMap.isEmpty()) {
                    ToastUtils.showToast(context, "请选择行业方向");
                    break;
                }
                if (TextUtils.isEmpty(mSelectRole.id) || TextUtils.isEmpty(mSelectRole.name)) {
                    ToastUtils.showToast(context, "请选择角色");
                    break;
                }
                // 汇总选中的行业方向
                Industry industry = new Industry();
                // HashMap iteration order is unspecified, so the submitted list need not follow
                // the order of selection.
                for (String key : mDirectionMap.keySet()) {
                    Direction direction = mDirectionMap.get(key);
                    if (!direction.isChecked) {
                        // Marking a direction as submitted makes onDismiss keep its tempChecked
                        // highlight.
                        direction.isChecked = true;
                    }
                    industry.directionList.add(direction);
                }

                Map<String, Object> map = new HashMap<>();
                map.put(Industry.class.getSimpleName(), industry);
                map.put(Role.class.getSimpleName(), mSelectRole);
                // The dialog is not dismissed here; it stays open after the result is handed on.
                mOnActionListener.onAction(map);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 未提交就关闭(返回箭头或返回键)时, 未提交的选择不再标为已选
        for (String key : mDirectionMap.keySet()) {
            Direction direction = mDirectionMap.get(key);
            if (!direction.isChecked) {
                direction.tempChecked = false;
            }
        }
    }

    /**
     * 添加选中行业方向
     */
    private void addDirection(Direction direction) {
        // The limit is six entries; with six already chosen, a seventh tap only shows the toast
        // and changes nothing.
        if (mDirectionMap.size() < 6) {
            direction.tempChecked = true;
            mDirectionMap.put(direction.id, direction);
            setSelectNum();
            mFlexboxAdapter.notifyDataSetChanged();
        } else if (mDirectionMap.size() >= 6) {
            ToastUtils.showToast(context, "最多选择6项");
        }
    }

    /**
     * 移除选中行业方向
     */
    private void removeDirection(Direction direction) {
        // Removal is by id, so the map entry for this direction goes even if another object with
        // the same id was stored.
        if (mDirectionMap.size() > 0) {
            direction.tempChecked = false;
            mDirectionMap.remove(direction.id);
            setSelectNum();
            mFlexboxAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置选取的数量
     */
    private void setSelectNum() {
        // Three chosen directions show as "(3/6)".
        mTextViewSelectNum.setText("(" + mDirectionMap.size() + "/6)");
    }

    /**
     * 流式布局适配器
     */
    private class FlexboxAdapter extends TagAdapter<Direction> {

        private final LayoutInflater mInflater;

        /**
         * Writes the outer mDirectionList, which getItem and getCount read instead of the list
         * passed to super.
         */
        public FlexboxAdapter(List<Direction> directionList) {
            super(directionList);
            mInflater = LayoutInflater.from(context);
            mDirectionList = directionList;
        }

        // 更新当前行业方向列表
        public void setData(List<Direction> directionList) {
            // Only swaps the outer list; the caller must call notifyDataSetChanged for the tags to
            // redraw.
            mDirectionList = directionList;
        }

        @Override
        public View getView(ViewGroup parent, int position, Direction direction) {
            // A new tag view is inflated on each call, with its background chosen by tempChecked.
            TextView tagView = (TextView) mInflater.inflate(R.layout.layout_tag, parent, false);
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

    /**
     * 选择角色
     */
    private class RoleCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The role is chosen by the checked button's index within the group; a button past the
            // end of the role list chooses no role.
            int selectIndex = group.indexOfChild(group.findViewById(checkedId));
            Role role = selectIndex < mRoleList.size() ? mRoleList.get(selectIndex) : new Role();
            // The fields are copied into the same mSelectRole object, so the submit check and the
            // result map always see this one instance.
            mSelectRole.id = role.id;
            mSelectRole.name = role.name;
        }
    }

    /**
     * RadioGroup选择监听器，用于选择列表：左边RadioButton、右边标签
     */
    private class RadioGroupCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int checkedButtonIndex = group.indexOfChild(group.findViewById(checkedId));
            // The checked index picks the industry because the buttons were added in industry list
            // order.
            List<Direction> mCurrDirectionList = mIndustryList.get(checkedButtonIndex).directionList;
            mFlexboxAdapter.setData(mCurrDirectionList);
            mFlexboxAdapter.notifyDataSetChanged();
            if (checkedButtonIndex >= 0) {
                // Index 4 with 150px buttons and a 400px half height gives top 600 and a scroll to
                // 200, centring the button; early buttons give negative targets, which ScrollView
                // clamps to 0.
                int checkedButtonTop = checkedButtonIndex * mRadioButtonHeight;
                mScrollView.smoothScrollTo(0, checkedButtonTop - mScrollViewHeightHalf);
            }

        }
    }
}
