/*
 * Binds a list of article activity notifications into rows that show the actor's avatar, name,
 * company and position, elapsed time, and a description picked from the action type. Tapping a row
 * opens an article screen chosen by the notification's category and passes the article and
 * category ids. It then calls DBHelper to delete by that article id. When the list holds exactly
 * one notification, it also returns result code 100 with the category and finishes the host, so
 * the context given to the constructor must be an Activity.
 */
package com.elrefen.mouzhe2.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Activity.JyArticleTextActivity;
import com.elrefen.mouzhe2.Activity.MzqArticleTextActivity;
import com.elrefen.mouzhe2.Bean.ArticleDynamicNotify;
import com.elrefen.mouzhe2.DB.DBHelper;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.elrefen.mouzhe2.Utils.UserProfileUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 新消息
 */
public class NewMessageAdapter extends BaseRecyclerAdapter {
    /**
     * The same list is handed to the base adapter, and onBindViewHolder indexes it directly, so
     * adapter position p shows messageList.get(p).
     */
    private final List<ArticleDynamicNotify> messageList;
    private Context context;

    /**
     * The context is kept for avatar loading, the current user id lookup, starting activities and,
     * on the last row's click, a cast to Activity.
     */
    public NewMessageAdapter(Context context, List<ArticleDynamicNotify> list) {
        super(context, list);
        this.context = context;
        this.messageList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewMessageHolder(mInflater.inflate(R.layout.item_new_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        NewMessageHolder newMessageHolder = (NewMessageHolder) holder;
        // Final so the click listener below captures this row's message rather than reading the
        // list again at click time.
        final ArticleDynamicNotify message = messageList.get(position);
        ImageUtil.setIconById(context, message.userId, newMessageHolder.mIcon);
        newMessageHolder.mUserName.setText(message.userName);
        // Plain string concatenation with no separator, for example "Acme" + "Engineer" gives
        // "AcmeEngineer"; a null field would appear as the text "null".
        newMessageHolder.mCompany.setText(message.company + message.position);

        long time = Long.valueOf(message.actionTime);
        newMessageHolder.mTime.setText(DateUtil.getTimeElapse(time));

        // A String switch, so actionType must be non-null; only these four action types set the
        // description.
        switch (message.actionType) {
            case "cashin":
                newMessageHolder.mDescription.setText(message.title);
                break;
            case "digup":
                newMessageHolder.mDescription.setText("赞了文章");
                break;
            case "share":
                newMessageHolder.mDescription.setText("分享了文章");
                break;
            case "comment":
                String parentUserId = message.parentUserId;
                // TextUtils.equals is null-safe, so a null parentUserId takes the reply branch
                // rather than throwing.
                if (TextUtils.equals(parentUserId, "0")) {
                    // 评论
                    newMessageHolder.mDescription.setText(message.title);
                } else { // 回复
                    // Example: if parentUserId matches the logged-in user, the text becomes
                    // "回复了你：" + title; otherwise the parent user's name is inserted, as in "回复了" +
                    // parentUser + ":" + title.
                    if (TextUtils.equals(parentUserId, UserProfileUtil.getUserId(context))) {
                        // 回复当前用户
                        newMessageHolder.mDescription.setText("回复了你：" + message.title);
                    } else {
                        // 回复他人
                        newMessageHolder.mDescription.setText("回复了" + message.parentUser + ":" + message.title);
                    }
                }
                break;
        }
        // Set on every bind, replacing the listener a recycled holder had for its previous
        // message.
        newMessageHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Category "32" opens MzqArticleTextActivity; every other category, including
                // null, opens JyArticleTextActivity.
                if (TextUtils.equals(message.catId, "32")) {
                    intent = new Intent(context, MzqArticleTextActivity.class);

                } else {
                    intent = new Intent(context, JyArticleTextActivity.class);
                }
                intent.putExtra("artid", message.articleId);
                intent.putExtra("catid", message.catId);
                context.startActivity(intent);
                // Runs after startActivity has been requested, so the deletion does not delay
                // launching the article screen.
                DBHelper.getInstance().deleteArticleDynamicByArtId(message.articleId);
                // The adapter never removes the clicked item from messageList, so this checks the
                // total list size, not how many notifications are still unread.
                if(messageList.size() == 1){
                    Activity activity = (Activity) context;
                    Intent resultintent = new Intent();
                    resultintent.putExtra("articleType", message.catId);
                    // The caller receives result code 100 with the category under "articleType"
                    // before this screen closes.
                    activity.setResult(100,resultintent);
                    activity.finish();
                }
            }
        });
    }

    private class NewMessageHolder extends RecyclerView.ViewHolder {

        private CircleImageView mIcon;
        private TextView mUserName;
        private TextView mCompany;
        private TextView mDescription;
        private TextView mTime;
        private RelativeLayout mRootLayout;

        public NewMessageHolder(View itemView) {
            super(itemView);
            // These casts must match the view types in item_new_message, or binding fails with
            // ClassCastException.
            mRootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            mIcon = (CircleImageView) itemView.findViewById(R.id.civ_icon);
            mUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            mCompany = (TextView) itemView.findViewById(R.id.tv_company);
            mDescription = (TextView) itemView.findViewById(R.id.tv_description);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
