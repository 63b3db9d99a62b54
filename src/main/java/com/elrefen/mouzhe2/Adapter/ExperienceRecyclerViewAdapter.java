/*
 * Flattens a list of experience groups into one RecyclerView list, where each group takes
 * getItemCount positions. The first position of a group is a divider row showing the group's type,
 * and the rest are experience rows. getItemCount sums the group sizes. getItemViewType and getItem
 * both walk the groups, subtracting earlier sizes, to map a flat position to a group and an offset
 * inside it, and onBindViewHolder uses both to pick the layout and the data. A divider's add area
 * reports its position through the click listener, and a long press on an experience row hands
 * that Experience to the long-click listener.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.Bean.ExperienceGroup;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;

public class ExperienceRecyclerViewAdapter extends RecyclerView.Adapter<ExperienceRecyclerViewAdapter.BaseViewHolder> {

    private final static String TAG = ExperienceRecyclerViewAdapter.class.getSimpleName();
    /**
     * Called without a null check, so it must be set before a divider's add area is tapped.
     */
    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    /**
     * Like the click listener, called without a null check, so it must be set before an experience
     * row is long-pressed.
     */
    private OnItemLongClickListener onItemLongClickListener;
    private final ArrayList<ExperienceGroup> mExperienceGroupList;
    private final Context context;
    private final LayoutInflater mInflate;
    /**
     * Holds the type last returned by getItemViewType.
     */
    private int currentViewType;

    private static final int ITEM_TYPE_CONTENT = 0;
    private static final int ITEM_TYPE_DRIVER = 1;

    /**
     * The group list is kept by reference, not copied. context must be a FragmentActivity, or the
     * cast throws ClassCastException.
     */
    public ExperienceRecyclerViewAdapter(Context context, ArrayList experienceGroupsList) {
        mExperienceGroupList = experienceGroupsList;
        this.context = (FragmentActivity) context;
        mInflate = LayoutInflater.from(context);
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClickListener(Experience experience);
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Each of the two types gets its own layout; any other value leaves holder null.
        switch (viewType) {
            case ITEM_TYPE_CONTENT:
                ItemViewHolder itemViewHolder = null;
                if (itemViewHolder == null) {
                    itemViewHolder = new ItemViewHolder(mInflate.inflate(R.layout.item_experience, parent, false));
                }
                holder = itemViewHolder;
                break;
            case ITEM_TYPE_DRIVER:
                DriverViewHolder driverViewHolder = null;
                if (driverViewHolder == null) {
                    driverViewHolder = new DriverViewHolder(mInflate.inflate(R.layout.item_experience_divider, parent, false));
                }
                holder = driverViewHolder;
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // The branch follows the holder's own type, which getItemViewType gave for this position.
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_CONTENT:
                // Non-divider positions must map to Experience objects in their group, or this
                // cast throws.
                final Experience experience = (Experience) getItem(position);
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.tvUnitName.setText(experience.getUnitName());
                itemViewHolder.tvTime.setText(experience.getTime());
                itemViewHolder.tvTitle.setText(experience.getTitle());
                itemViewHolder.tvDescription.setText(experience.getDuty());
                itemViewHolder.rlRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemLongClickListener.onItemLongClickListener(experience);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                break;

            case ITEM_TYPE_DRIVER:
                final DriverViewHolder driverViewHolder = (DriverViewHolder) holder;
                // A group's entry at index 0 must be a String, which is the type text shown on the
                // divider.
                String type = (String) getItem(position);
                driverViewHolder.tvType.setText(type);
                driverViewHolder.layoutAddExperience.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type TextView is passed so the receiver can read which group's add
                        // area was tapped; position is the one captured at bind time.
                        mOnItemClickLitener.onItemClick(driverViewHolder.tvType, position);
                    }

                });

                break;
        }

    }

    @Override
    public int getItemCount() {
        // Example: groups of sizes 3 and 2 give 5 positions, with dividers at 0 and 3.
        int count = 0;
        if (mExperienceGroupList == null)
            return 0;
        for (ExperienceGroup experienceGroup : mExperienceGroupList) {
            count += experienceGroup.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        //判断当前item的类型
        if (mExperienceGroupList == null || position < 0 || position > getItemCount()) {
            currentViewType = ITEM_TYPE_DRIVER;
            return currentViewType;
        }
        // groupIndex is the flat position where the current group starts. groupItemPosition stays
        // 0, so the test below matches only the first position of a group.
        int groupIndex = 0;
        int groupItemPosition = 0;
        for (ExperienceGroup experienceGroup : mExperienceGroupList) {
            int groupItemCount = experienceGroup.getItemCount();
            int currentIndex = position - groupIndex;

            // Trace with sizes 3 and 2: position 3 gives offset 3 in the first group, then 0 in
            // the second, so it is a divider. Position 4 gives 4, then 1, and falls through to
            // content.
            if (currentIndex == groupItemPosition) {
                currentViewType = ITEM_TYPE_DRIVER;
                return currentViewType;

            }
            groupIndex += groupItemCount;
        }
        // No group starts at this position, so it is an experience row.
        currentViewType = ITEM_TYPE_CONTENT;
        return currentViewType;
    }

    /**
     * Uses the same walk as getItemViewType but stops at the first group whose size exceeds the
     * offset and returns that group's entry at the offset. It returns null for a null list, a
     * negative position, or an offset past every group.
     */
    private Object getItem(int position) {
        if (mExperienceGroupList == null || position < 0 || position > getItemCount())
            return null;
        //1.index和position组成一个循环（填满了整个列表），类似于一个圆，
        //最后，经过多次循环后剩下不满一个 圆 的那段路程就是当前的index
        int groupIndex = 0;//form experience start
        for (ExperienceGroup experienceGroup : mExperienceGroupList) {
            int groupItemCount = experienceGroup.getItemCount();
            int currentIndex = position - groupIndex;
            // Trace with sizes 3 and 2: position 4 leaves offset 4 in the first group, which is
            // not below 3, then offset 1 in the second, giving getGroupItem(1).
            if (currentIndex < groupItemCount) {
                return experienceGroup.getGroupItem(currentIndex);
            }
            groupIndex += groupItemCount;
        }

        return null;
    }

    /**
     * Common parent, so the adapter is typed on one holder class that both row kinds extend.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    //item的填充
    class ItemViewHolder extends BaseViewHolder {
        private final TextView tvUnitName;
        private final TextView tvTime;
        private final TextView tvTitle;
        private final TextView tvDescription;
        private final RelativeLayout rlRoot;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            tvUnitName = (TextView) itemView.findViewById(R.id.tv_unit_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_duty);
        }
    }

    //部门的填充
    class DriverViewHolder extends BaseViewHolder {
        TextView tvType;
        private final RelativeLayout layoutAddExperience;

        public DriverViewHolder(View driverView) {
            super(driverView);
            tvType = (TextView) driverView.findViewById(R.id.tv_type);
            layoutAddExperience = (RelativeLayout) driverView.findViewById(R.id.rl_add_exp);
        }
    }
}
