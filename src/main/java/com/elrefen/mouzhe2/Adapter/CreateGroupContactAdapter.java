/*
 * Lists friends for picking group members, mixing title rows and contact rows chosen by each
 * Friend's isTitle flag. Checking a contact, directly or by tapping its row, writes the state into
 * that Friend's isChecked and reports the bound position through the inherited listener, so
 * getList returns the current selection. The SectionIndexer side keeps its own state: getSections
 * builds the section tables that getPositionForSection and getSectionForPosition read, so it must
 * run before either of them.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Bean.Friend;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组时选择联系人的 RecyclerView Adapter
 */
public class CreateGroupContactAdapter extends BaseRecyclerAdapter implements SectionIndexer {
    /**
     * Same list given to the base constructor; the checkbox listeners mutate its Friend objects in
     * place.
     */
    private final List<Friend> list;
    private final Context context;
    /**
     * Written by getItemViewType. onBindViewHolder switches on the holder's own view type, not on
     * the type asked last, which may be another position's.
     */
    private int currViewType;
    /**
     * View types come only from getItemViewType, so onCreateViewHolder never needs a third case
     * for valid input.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTACT = 1;
    /**
     * These three are null until getSections first runs and are replaced wholesale on every call.
     */
    private ArrayList<String> listStr;
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;

    public CreateGroupContactAdapter(Context context, List<Friend> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    public List<Friend> getList() {
        return list;
    }
    /**
     * Called when RecyclerView needs a new ViewHolder of the given type
     * to represent an item.
     *
     * @param parent
     * @param viewType
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both flags are local and stay 0, so each call inflates a new holder of the requested
        // type.
        ContactViewHolder contactViewHolder = null;
        TitleViewHolder titleViewHolder = null;
        int contactFlag = 0;
        int titleFlag = 0;
        switch (viewType) {
            case TYPE_TITLE:
                if (titleFlag == 0) {
                    titleViewHolder = new TitleViewHolder(mInflater.inflate(R.layout.item_contact_title, parent, false));
                }
                return titleViewHolder;
            case TYPE_CONTACT:
                if (contactFlag == 0) {
                    contactViewHolder = new ContactViewHolder(mInflater.inflate(R.layout.item_create_group_contact, parent, false));
                }

                return contactViewHolder;
        }
        // Reached for any view type other than the two constants.
        return null;
    }

    /**
     * Called by RecyclerView to display data at the specified position.
     * This method should update the contents of the itemView to reflect the item at the given
     * position.
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item is read before the switch; a title row shows its fname as the header text.
        final Friend friend = list.get(position);
        switch (holder.getItemViewType()) {
            case TYPE_TITLE:
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.title.setText(friend.fname);
                break;
            case TYPE_CONTACT:
                final ContactViewHolder viewHolder = (ContactViewHolder) holder;
                viewHolder.text.setText(friend.fname);
                viewHolder.position.setText(friend.usertitle);
                viewHolder.relationship.setText(friend.relation);
                // A recycled holder still carries the listener bound for an earlier friend;
                // removing it first stops setChecked from writing that friend's state and
                // reporting its old position.
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                viewHolder.checkBox.setChecked(friend.isChecked);
                /**
                 * 点击username头像触发
                 */
                viewHolder.userAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, OtherUserDetailActivity.class);
                        intent.putExtra("uid", friend.fid);
                        context.startActivity(intent);

                    }
                });

                // Tapping anywhere in the row only flips the checkbox; storing the state and
                // notifying happen in the checkbox listener attached below.
                viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (friend.isChecked) {
                            viewHolder.checkBox.setChecked(false);
                        } else {
                            viewHolder.checkBox.setChecked(true);
                        }
                    }
                });

                // Attached after setChecked so that binding the row does not itself count as a
                // user change; it captures this bind's friend and position.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Re-sets the state the box already has, which does not fire the listener
                        // again.
                        viewHolder.checkBox.setChecked(isChecked);
                        friend.isChecked = isChecked;
                        listener.onClick(position);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (list.get(position).isTitle) {
            currViewType = TYPE_TITLE;
        } else {
            currViewType = TYPE_CONTACT;
        }
        return currViewType;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Rebuilds all section data on every call. Section 0 is always the fixed "搜索" entry at
     * position 0, and item 0 is never read for a label. A new section starts whenever the label (a
     * title's letter, a contact's pinYinName) differs from the previous section label, so equal
     * letters must be adjacent. Example: items
     * [search, A, A, B] give sections ["搜索","A","B"], positionOfSection {0:0, 1:1, 2:3} and
     * sectionOfPosition {0:0, 1:1, 2:1, 3:2}.
     */
    @Override
    public Object[] getSections() {
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        final int count = getItemCount();
        listStr = new ArrayList<String>();
        listStr.add("搜索");
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
        for (int i = 1; i < count; i++) {
            String letter = list.get(i).isTitle ? list.get(i).fname : list.get(i).pinYinName;
            int section = listStr.size() - 1;
            // If a label is null, it is still added as a section, and from then on this null check
            // fails, so every later item stays in that null section.
            if (listStr.get(section) != null
                    && !listStr.get(section).equals(letter)) {
                listStr.add(letter);
                section++;
                positionOfSection.put(section, i);
            }
            sectionOfPosition.put(i, section);
        }
        return listStr.toArray(new String[listStr.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get yields 0 for a missing key, so an unknown section maps to position 0,
        // the search entry.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Likewise an unknown position maps to section 0.
        return sectionOfPosition.get(position);
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Child views are looked up once per holder and reused on every bind.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private final ImageView userAvatar;
        private final TextView text;
        private final TextView position;
        private final TextView relationship;
        private final RelativeLayout selectLayout;
        private final CheckBox checkBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            userAvatar = (ImageView) itemView.findViewById(R.id.user_head_avatar);
            text = (TextView) itemView.findViewById(R.id.tv_text);
            position = (TextView) itemView.findViewById(R.id.tv_position);
            relationship = (TextView) itemView.findViewById(R.id.tv_relationship);

            selectLayout = (RelativeLayout) itemView.findViewById(R.id.rl_select_friend);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select_friend);
        }
    }
}
