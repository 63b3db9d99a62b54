/*
 * A RecyclerView adapter for a contact list in which Friend entries flagged isTitle act as section
 * headers and all other entries are contact rows. A contact row shows the name, title and
 * relation, loads an avatar picture through Glide, and opens either the user detail screen or a
 * chat screen on click. The adapter also implements SectionIndexer. getSections builds the section
 * labels and fills two position maps, and getPositionForSection and getSectionForPosition only
 * read those maps, so getSections must run before either of them.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Bean.Friend;
import com.elrefen.mouzhe2.EM.ui.ChatActivity;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.elrefen.mouzhe2.Utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人界面Adapter
 */
public class ContactsListAdapter extends RecyclerView.Adapter implements SectionIndexer {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTACT = 1;

    private final LayoutInflater mInflater;
    private final Context context;
    private final List<Friend> list;
    private ArrayList<String> listStr;
    /**
     * Maps a section index to the adapter position where that section starts; filled only by
     * getSections.
     */
    private SparseIntArray positionOfSection;
    /**
     * Maps each adapter position to its section index; filled only by getSections.
     */
    private SparseIntArray sectionOfPosition;
    private int currViewType;

    public ContactsListAdapter(Context context, List<Friend> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    public List<Friend> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call builds a new holder, inflated against the parent for its layout params but not
        // attached, because RecyclerView attaches the view itself.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                TitleViewHolder titleViewHolder = null;
                if (titleViewHolder == null) {
                    titleViewHolder = new TitleViewHolder(mInflater.inflate(R.layout.item_contact_title, parent, false));
                }
                holder = titleViewHolder;
                break;
            case TYPE_CONTACT:
                ContactViewHolder contactViewHolder = null;
                if (contactViewHolder == null) {
                    contactViewHolder = new ContactViewHolder(mInflater.inflate(R.layout.item_contact, parent, false));
                }
                holder = contactViewHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {

        // The same list index serves both row kinds; only the holder's type decides which fields
        // are read.
        final Friend friend = list.get(index);
        switch (holder.getItemViewType()) {
            case TYPE_TITLE:
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.title.setText(friend.fname);
                break;
            case TYPE_CONTACT:
                ContactViewHolder viewHolder = (ContactViewHolder) holder;
                viewHolder.text.setText(friend.fname);
                viewHolder.position.setText(friend.usertitle);
                viewHolder.relationship.setText(friend.relation);
                Glide.with(context)
                        .load(ImageUtil.getAdavtarUrlById(friend.fid))
                        .placeholder(R.drawable.head_img_default)
                        .into(viewHolder.userAvatar);

                // Listeners are set again on every bind and capture this position's friend, so a
                // recycled row never opens the previous occupant's screens.
                viewHolder.userAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OtherUserDetailActivity.class);
                        intent.putExtra("uid",friend.fid);
                        context.startActivity(intent);
                    }
                });

                // The chat screen takes the name plus the id passed through Tools.convertId, while
                // the detail screens receive the raw fid as "uid".
                viewHolder.btnSendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("userName",friend.fname);
                        intent.putExtra("userId", Tools.convertId(friend.fid));
                        context.startActivity(intent);
                    }
                });

                viewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OtherUserDetailActivity.class);
                        intent.putExtra("uid",friend.fid);
                        context.startActivity(intent);
                    }
                });
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The isTitle flag alone picks the layout; currViewType just records the last answer.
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

    @Override
    public Object[] getSections() {
        // The maps are rebuilt from scratch on each call, so they follow the current list
        // contents.
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int count = getItemCount();
        listStr = new ArrayList<String>();
        listStr.add("搜索");
        // Position 0 is always section 0, labelled "搜索", whatever entry sits there.
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
        for (int i = 1; i < count; i++) {
            // A title entry contributes its fname and a contact contributes its pinYinName. A new
            // section opens whenever this value differs from the last label. Example: entries 1 to
            // 3 are title "A", a contact with pinYinName "A", and title "B". This gives labels
            // [搜索, A, B], section starts {1:1, 2:3} and sections {1:1, 2:1, 3:2}.
            String letter = list.get(i).isTitle ? list.get(i).fname : list.get(i).pinYinName;
            int section = listStr.size() - 1;
            if (listStr.get(section) != null && !listStr.get(section).equals(letter)) {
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
        // SparseIntArray returns 0 for a missing key, so an unknown section maps to position 0.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Likewise, an unknown position falls back to section 0.
        return sectionOfPosition.get(position);
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layoutRoot;
        private final ImageView userAvatar;
        private final TextView text, position, relationship;
        private final Button btnSendMsg;

        public ContactViewHolder(View itemView) {
            super(itemView);
            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            userAvatar = (ImageView)itemView.findViewById(R.id.user_head_avatar);
            text = (TextView) itemView.findViewById(R.id.tv_text);
            position = (TextView) itemView.findViewById(R.id.tv_position);
            relationship = (TextView) itemView.findViewById(R.id.tv_relationship);
            btnSendMsg = (Button)itemView.findViewById(R.id.btn_add_friend);
        }
    }
}
