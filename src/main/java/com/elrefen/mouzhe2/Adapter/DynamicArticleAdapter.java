/*
 * Binds a mixed list of DynamicGroup entries to one shared row layout. Each entry's type number
 * decides which entity class its dynamic payload is cast to and which fields fill the row.
 * onBindViewHolder reads the label, title, description, ids and a seconds-based timestamp from
 * that entity. It shows a price for the two article types or a like count for the two simple-view
 * types, then sets the shared texts, loads the avatar with Glide and wires three click targets. A
 * content tap opens one of two article activities with the article and category ids, an avatar tap
 * opens the author's profile, and the more button reports the entry type to the inherited
 * listener.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Activity.JyArticleTextActivity;
import com.elrefen.mouzhe2.Activity.MzqArticleTextActivity;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Bean.DynamicGroup;
import com.elrefen.mouzhe2.Bean.DynamicList;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.elrefen.mouzhe2.Utils.ImageUtil;

import java.util.List;
import java.util.Map;

/**
 * Row content is chosen from DynamicGroup.type inside onBindViewHolder rather than through
 * RecyclerView view types, so every row, whatever its type, uses the same ItemViewHolder.
 */
public class DynamicArticleAdapter extends BaseRecyclerAdapter {

    /**
     * Values of DynamicGroup.type. Each one fixes the entity class that dynamicGroup.dynamic is
     * cast to, so an entry whose type and payload class disagree throws ClassCastException during
     * binding.
     */
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_PAR_ARTICLE = 1;
    private static final int TYPE_SIM_VIEW = 2;
    private static final int TYPE_PAR_VIEW = 3;
    /**
     * Held here as well as passed to the superclass, because binding uses it to start activities,
     * run Glide and read the local head image.
     */
    private final Context context;
    private final LayoutInflater mInflater;
    /**
     * The same list given to the superclass; adapter positions index straight into it.
     */
    private List<DynamicGroup> groupList;

    public DynamicArticleAdapter(Context context, List<DynamicGroup> groupList) {
        super(context, groupList);
        this.context = context;
        this.groupList = groupList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One holder serves all four entry types, so viewType is not consulted.
        ItemViewHolder itemViewHolder = null;
        if (itemViewHolder == null)
            itemViewHolder = new ItemViewHolder(mInflater.inflate(R.layout.item_dynamic_content, parent, false));
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        DynamicGroup dynamicGroup = groupList.get(position);
        final int typeInt = dynamicGroup.type;
        // Each branch of the switch fills these. A type outside 0 to 3 leaves them all null, so
        // the shared setText calls after the switch clear the row's texts.
        String type = null;
        String title = null;
        String content = null;
        String date = null;
        String articleId = null;
        String catId = null;
        String userId = null;

        switch (typeInt) {
            case TYPE_ARTICLE:
                DynamicList.ResultEntity.ArticleEntity article = (DynamicList.ResultEntity.ArticleEntity) dynamicGroup.dynamic;
                type = "我发布的谋者圈动态";
                viewHolder.dynamicTitle.setVisibility(View.VISIBLE);
                title = article.title;
                content = article.description;
                articleId = article.id;
                catId = article.catid;
                userId = article.userid;
                try {
                    // inputtime is in seconds and is scaled to milliseconds, e.g. "1500000000"
                    // becomes 1500000000000. A non-numeric value is caught here, date stays null
                    // and the date view ends up empty.
                    long time = Long.valueOf(article.inputtime) * 1000;
                    date = DateUtil.longToString(time, "yy-MM-dd HH:mm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String price = article.cashin;

                // Rows are recycled, so each branch sets both the like and the price visibility,
                // never just one of them.
                viewHolder.textViewLike.setVisibility(View.GONE);
                viewHolder.textViewPrice.setVisibility(View.VISIBLE);
                // The emptiness check runs first, so Float.valueOf never sees an empty string. For
                // example, "12.5" is shown after the currency sign, while "0" or "" shows the
                // fixed 0.00 amount.
                if (!TextUtils.isEmpty(price) && Float.valueOf(price) > 0) {
                    viewHolder.textViewPrice.setText("￥ " + price);
                } else {
                    viewHolder.textViewPrice.setText("￥ 0.00");
                }

                break;
            case TYPE_PAR_ARTICLE:
                // Handles entries the user took part in; it reads the same fields as TYPE_ARTICLE
                // and differs only in the label text.
                DynamicList.ResultEntity.PaticiarticleEntity parArticle = (DynamicList.ResultEntity.PaticiarticleEntity) dynamicGroup.dynamic;
                type = "我参与的谋者圈动态";
                viewHolder.dynamicTitle.setVisibility(View.VISIBLE);
                title = parArticle.title;
                content = parArticle.description;
                articleId = parArticle.id;
                catId = parArticle.catid;
                userId = parArticle.userid;
                try {
                    long time = Long.valueOf(parArticle.inputtime) * 1000;
                    date = DateUtil.longToString(time, "yy-MM-dd HH:mm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String parPrice = parArticle.cashin;

                viewHolder.textViewLike.setVisibility(View.GONE);
                viewHolder.textViewPrice.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(parPrice) && Float.valueOf(parPrice) > 0) {
                    viewHolder.textViewPrice.setText("￥ " + parPrice);
                } else {
                    viewHolder.textViewPrice.setText("￥ 0.00");
                }

                break;
            case TYPE_SIM_VIEW:
                DynamicList.ResultEntity.SimpviewEntity simpviewEntity = (DynamicList.ResultEntity.SimpviewEntity) dynamicGroup.dynamic;
                type = "我发布的简阅动态";

                // Simple-view entries carry no title, so the title view is hidden and title stays
                // null.
                viewHolder.dynamicTitle.setVisibility(View.GONE);

                content = simpviewEntity.description;
                articleId = simpviewEntity.id;
                catId = simpviewEntity.catid;
                userId = simpviewEntity.userid;
                try {
                    long time = Long.valueOf(simpviewEntity.inputtime) * 1000;
                    date = DateUtil.longToString(time, "yy-MM-dd HH:mm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sets the local head image first. The Glide call after the switch then loads the
                // author avatar into the same view, with its own placeholder.
                final Bitmap bitmapJY = ImageUtil.getHeadImg(context);
                viewHolder.imageView.setImageBitmap(bitmapJY);

                final String likeNum = simpviewEntity.digup;
                viewHolder.textViewPrice.setVisibility(View.GONE);
                viewHolder.textViewLike.setVisibility(View.VISIBLE);
                // The like view is selected only when the count parses above zero, e.g. "3"
                // selects it and "0" does not. An empty count is shown as an unselected 0.
                if (!TextUtils.isEmpty(likeNum)) {
                    viewHolder.textViewLike.setSelected(Integer.valueOf(likeNum) > 0);
                    viewHolder.textViewLike.setText(likeNum);
                } else {
                    viewHolder.textViewLike.setSelected(false);
                    viewHolder.textViewLike.setText("0");
                }

                break;
            case TYPE_PAR_VIEW:
                // Works like TYPE_SIM_VIEW but for entries the user took part in, and skips the
                // local head image.
                DynamicList.ResultEntity.PaticisimpviewEntity paticisimpviewEntity = (DynamicList.ResultEntity.PaticisimpviewEntity) dynamicGroup.dynamic;
                type = "我参与的简阅动态";
                viewHolder.dynamicTitle.setVisibility(View.GONE);
                content = paticisimpviewEntity.description;
                articleId = paticisimpviewEntity.id;
                catId = paticisimpviewEntity.catid;
                userId = paticisimpviewEntity.userid;
                try {
                    long time = Long.valueOf(paticisimpviewEntity.inputtime) * 1000;
                    date = DateUtil.longToString(time, "yy-MM-dd HH:mm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String parLikeNum = paticisimpviewEntity.digup;
                viewHolder.textViewPrice.setVisibility(View.GONE);
                viewHolder.textViewLike.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(parLikeNum)) {
                    viewHolder.textViewLike.setSelected(Integer.valueOf(parLikeNum) > 0);
                    viewHolder.textViewLike.setText(parLikeNum);
                } else {
                    viewHolder.textViewLike.setSelected(false);
                    viewHolder.textViewLike.setText("0");
                }

                break;
        }

        // These run after the switch so that every type writes every shared view, replacing values
        // left over from a recycled row.
        viewHolder.textViewType.setText(type);
        viewHolder.dynamicTitle.setText(title);
        viewHolder.dynamicContent.setText(content);
        viewHolder.dynamicDate.setText(date);

        // Final copies let the anonymous listeners capture the values the switch picked for this
        // row.
        final String finalArticleId = articleId;
        final String finalCatId = catId;
        final String finalUserId = userId;
        Glide.with(context).load(ImageUtil.getAdavtarUrlById(userId)).placeholder(R.drawable.head_img_default).into(viewHolder.imageView);
        viewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Both article types open MzqArticleTextActivity and both simple-view types open
                // JyArticleTextActivity, each with the same artid and catid extras.
                switch (typeInt) {
                    case TYPE_ARTICLE:
                    case TYPE_PAR_ARTICLE:
                        intent = new Intent(context, MzqArticleTextActivity.class);
                        intent.putExtra("artid", finalArticleId);
                        intent.putExtra("catid", finalCatId);
                        break;
                    case TYPE_SIM_VIEW:
                    case TYPE_PAR_VIEW:
                        intent = new Intent(context, JyArticleTextActivity.class);
                        intent.putExtra("artid", finalArticleId);
                        intent.putExtra("catid", finalCatId);
                        break;
                }
                context.startActivity(intent);
            }
        });
        viewHolder.layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entry type, not the adapter position, to the listener inherited from
                // BaseRecyclerAdapter.
                listener.onClick(typeInt);
            }
        });

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid extra carries the author id of this row's entry.
                context.startActivity(new Intent(context, OtherUserDetailActivity.class).putExtra("uid", finalUserId));
            }
        });
    }

    /**
     * Builds a VolleyUtil parameter map with the diggs endpoint and the article and category ids,
     * then sends it as a POST through VolleyUtil. The success, server-data-error and failure
     * callbacks are all empty, so the response does not change the list.
     */
    private void postDiggs(final String artid, String catid) {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Action&a=diggs");
        params.put("artid", artid);
        params.put("catid", catid);

        VolleyUtil.sendNeedSidAndHandleFastClickPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {

            }

            @Override
            public void onServerDataError() {

            }

            @Override
            public void fail(VolleyError error) {

            }
        });
    }

    /**
     * Looks up the row's child views once for each inflated layout, so binding does not repeat
     * findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView textViewType;
        private final TextView dynamicTitle;
        private final TextView dynamicContent;
        private final TextView dynamicDate;
        private final TextView textViewLike;
        private final TextView textViewPrice;
        private final RelativeLayout layoutMore;
        private final RelativeLayout layoutContent;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_dynamic_icon);
            textViewType = (TextView) itemView.findViewById(R.id.tv_type);
            textViewLike = (TextView) itemView.findViewById(R.id.tv_item_like);
            textViewPrice = (TextView) itemView.findViewById(R.id.tv_dynamic_money);
            layoutMore = (RelativeLayout) itemView.findViewById(R.id.rl_dynamic_more);
            layoutContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            dynamicTitle = (TextView) itemView.findViewById(R.id.tv_dynamic_title);
            dynamicContent = (TextView) itemView.findViewById(R.id.tv_dynamic_content);
            dynamicDate = (TextView) itemView.findViewById(R.id.tv_dynamic_date);
        }
    }
}
