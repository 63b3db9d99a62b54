/*
 * Feeds a RecyclerView with article rows held in one list of ArticleListBean.ResultEntity items,
 * and turns taps on those rows into likes, shares, comments, replies, profile visits, tip-ranking
 * screens and a red-packet dialog. The adapter owns the list and the insert, replace and clear
 * operations, while each MouzhequanViewHolder binds one entity in renderView and handles its own
 * clicks. Like, share and comment actions first change the bound entity and the row locally, then
 * post to the server through VolleyUtil. The comment box, its send button and the bottom tab group
 * belong to the hosting fragment and activity and are shared by every row, so the holder that last
 * opened the box is the one whose comment() runs on send.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvelia.waterwave_progress.WaterWaveProgress;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Activity.DashangRankActivity;
import com.elrefen.mouzhe2.Activity.MainActivity;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Bean.ArticleListBean;
import com.elrefen.mouzhe2.Bean.WaterWaveNetBean;
import com.elrefen.mouzhe2.Fragment.MouzhequanFragment;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.CustomContributionToastUtils;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ShareUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.dialog.MouzhequanQianghongbao1Dialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter with no header rows. The base class supplies the footer status row and the
 * content-relative notify methods used below, and this class supplies only content rows built from
 * item_articlelist.
 */
public class MouzhequanAdapter extends HeaderFooterStatusRecyclerViewAdapter<MouzhequanAdapter.MouzhequanViewHolder> {

    /**
     * Backing data for the content rows; index i here is content position i, as
     * onBindContentItemViewHolder reads it. Holders keep a reference to the entity they bound and
     * change its fields in place, so those changes show on the next rebind.
     */
    private List<ArticleListBean.ResultEntity> articleList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private OnMouzhequanListClickListener mListener;
    private Context mContext;
    /**
     * Same object as mContext, cast once here so holders can reach its bottom tab group, its
     * fragment manager and its navigateActivity helper.
     */
    private MainActivity mMainActivity;
    /**
     * The hosting fragment, whose comment input, comment panel and send button the holders show,
     * hide and rebind.
     */
    private MouzhequanFragment mFragment;
    /**
     * Keyboard service used to open the keyboard when the comment box opens and to close it when
     * leaving the row or sending.
     */
    private InputMethodManager mImm;

    /**
     * The casts set two preconditions: the fragment passed in must be a MouzhequanFragment, and it
     * must already be attached to a MainActivity, because getActivity() is read here. Otherwise
     * the constructor throws ClassCastException or fails on a null context.
     */
    public MouzhequanAdapter(Fragment fragment, OnMouzhequanListClickListener listener) {
        mFragment = (MouzhequanFragment) fragment;
        mContext = mFragment.getActivity();
        mMainActivity = (MainActivity) mContext;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(mContext);
        mImm = (InputMethodManager) mContext.
                getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Callbacks for the two taps that leave the list row: reading the full article and viewing all
     * its comments. Both receive the bound entity and its content position.
     */
    public interface OnMouzhequanListClickListener {
        void onArticleContentClick(ArticleListBean.ResultEntity resultEntity, int position);

        void onLookAllCommentsClick(ArticleListBean.ResultEntity resultEntity, int position);
    }

    /**
     * The footer status row reuses the row holder type, so it is built from the given view with
     * the same lookups; ids absent from that view leave the matching fields null.
     */
    @Override
    public MouzhequanViewHolder createFooterStatusViewHolder(View itemView) {
        return new MouzhequanViewHolder(itemView, this);
    }

    /**
     * Zero headers, so the header create and bind methods below have nothing to build.
     */
    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return articleList.size();
    }

    /**
     * Returns null rather than a holder, in line with getHeaderItemCount reporting zero headers.
     */
    @Override
    protected MouzhequanViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected MouzhequanViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without adding the view to it; the RecyclerView attaches it itself.
        View itemView = mLayoutInflater.inflate(R.layout.item_articlelist, parent, false);
        return new MouzhequanViewHolder(itemView, this);
    }

    @Override
    protected void onBindHeaderItemViewHolder(MouzhequanViewHolder headerViewHolder, int headerItemPosition) {

    }

    /**
     * contentItemPosition indexes articleList directly, and the holder keeps it as mPosition for
     * later notifyContentItemChanged calls and listener callbacks.
     */
    @Override
    protected void onBindContentItemViewHolder(MouzhequanViewHolder contentViewHolder, int contentItemPosition) {
        ArticleListBean.ResultEntity resultEntity = articleList.get(contentItemPosition);
        contentViewHolder.renderView(resultEntity, contentItemPosition);
    }


    /**
     * Empties the list and asks for a full redraw, since every content row disappears at once.
     */
    public void clearData() {
        articleList.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the entity at a content position and redraws just that row. Removing and then
     * adding at the same index leaves every other item's position unchanged. position must lie
     * between 0 and size minus one, or the remove throws IndexOutOfBoundsException.
     */
    public void notifySpecifyChanged(ArticleListBean.ResultEntity resultEntity, int position) {
        articleList.remove(position);
        articleList.add(position, resultEntity);
        notifyContentItemChanged(position);
    }

    /**
     * Inserts at a content position and shifts later items down by one; position may equal size to
     * append.
     */
    public void addItem(ArticleListBean.ResultEntity resultEntity, int position) {
        articleList.add(position, resultEntity);
        notifyContentItemInserted(position);
    }

    /**
     * start is read before addAll so that it names the first new index. With 10 rows and 5 new
     * ones, the range 10 to 14 is reported as inserted; an empty list to add reports a range of
     * length 0.
     */
    public void addData(List<ArticleListBean.ResultEntity> articleListToAdd) {
        int start = articleList.size();
        int len = articleListToAdd.size();
        articleList.addAll(articleListToAdd);
        notifyContentItemRangeInserted(start, len);
    }

    /**
     * Inner, non-static holder, so it can reach the adapter's fields and notify methods directly
     * as well as through mAdapter. Both creation paths pass the same adapter, so the two routes
     * reach one object. One holder binds one article at a time and is reused for others as the
     * list scrolls.
     */
    public class MouzhequanViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        /**
         * Reused for each navigation that onClick starts with an explicit Intent.
         */
        Intent intent;
        public TextView tv_item_like, tv_item_comment, tv_item_share;
        public LinearLayout ll_mouzhequan_like, ll_mouzhequan_share;
        private LinearLayout ll_like_or_share_or_comment_content;
        public ImageView iv_like_list, iv_articleListItem_pic;
        public RelativeLayout rl_item_like;
        public TextView tv_item_like_list1, tv_item_like_list2, tv_item_like_list3, tv_item_like_number, tv_item_share_list1, tv_item_share_list2, tv_item_share_list3, tv_item_share_number, tv_item_article_title, tv_item_article_content;
        public TextView tv_mzq_list_article_time;
        public TextView tv_articleListItem_author, tv_recommder_Author;
        public WaterWaveProgress waterWaveProgress;
        private LinearLayout ll_mouzhequan_comment1, ll_mouzhequan_comment2, ll_mouzhequan_comment3;
        private TextView tv_mouzhequan_comment_man1, tv_mouzhequan_comment_man2, tv_mouzhequan_comment_man3;
        private TextView tv_mouzhequan_comment_content1, tv_mouzhequan_comment_content2, tv_mouzhequan_comment_content3;
        public TextView tv_mouzhequan_article_hongbao, tv_mouzhequan_comment, tv_showAllComment, tv_articleListItem_position, tv_articleListItem_recommendPosition;
        public TextView tv_mzq_list_article_type_desc;
        private TextView tv_mouzhequan_reply1, tv_mouzhequan_reply2, tv_mouzhequan_reply3;
        private TextView tv_mouzhequan_comment_parentman1, tv_mouzhequan_comment_parentman2, tv_mouzhequan_comment_parentman3;
        public TextView tv_mouzhequan_send;
        /**
         * The adapter that built this holder, passed in by both creation paths.
         */
        public MouzhequanAdapter mAdapter;
        /**
         * The entity bound by the latest renderView; the click handlers and the like, share and
         * comment methods all read and change this object.
         */
        public ArticleListBean.ResultEntity article;
        /**
         * Content position from the latest bind, used to redraw this row and reported to the
         * listener.
         */
        int mPosition;
        private LinearLayout ll_dashang;
        private TextView tv_dashang_single;
        private TextView tv_dashang_multiple;
        /**
         * One Bundle reused for every profile navigation from this holder; each tap overwrites its
         * "uid" entry before navigateActivity is called.
         */
        private Bundle bundle = new Bundle();
        /**
         * The last contribution amount computed for a toast, overwritten by each like, share or
         * comment.
         */
        private double contribution;
        /**
         * Formats at most two decimals and drops trailing zeros, so 3.5 prints "3.5", 10.0 prints
         * "10" and 0.30000000000000004 prints "0.3".
         */
        private DecimalFormat formatter = new DecimalFormat("#.##");

        public MouzhequanViewHolder(View itemView, MouzhequanAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            initItemView(itemView);
        }

        /**
         * Looks up every child view once, when the holder is made, so renderView only sets text,
         * visibility and listeners.
         */
        private void initItemView(View itemView) {
            ll_dashang = (LinearLayout) itemView.findViewById(R.id.ll_dashang);
            tv_dashang_single = (TextView) itemView.findViewById(R.id.tv_dashang_single);
            tv_dashang_multiple = (TextView) itemView.findViewById(R.id.tv_dashang_multiple);
            tv_item_article_title = (TextView) itemView.findViewById(R.id.tv_item_article_title);
            tv_item_article_content = (TextView) itemView.findViewById(R.id.tv_item_article_content);
            tv_articleListItem_author = (TextView) itemView.findViewById(R.id.tv_articleListItem_author);
            tv_recommder_Author = (TextView) itemView.findViewById(R.id.tv_recommder_Author);
            iv_articleListItem_pic = (ImageView) itemView.findViewById(R.id.iv_articleListItem_pic);
            tv_mzq_list_article_time = (TextView) itemView.findViewById(R.id.tv_mzq_list_article_time);
            tv_mzq_list_article_type_desc = (TextView) itemView.findViewById(R.id.tv_mzq_list_article_type_desc);
            waterWaveProgress = (WaterWaveProgress) itemView.findViewById(R.id.waterWaveProgress);
            tv_mouzhequan_article_hongbao = (TextView) itemView.findViewById(R.id.tv_mouzhequan_article_hongbao);
            tv_mouzhequan_comment = (TextView) itemView.findViewById(R.id.include_mzq_comment);
            tv_showAllComment = (TextView) itemView.findViewById(R.id.tv_showAllComment);

            tv_articleListItem_position = (TextView) itemView.findViewById(R.id.tv_articleListItem_position);
            tv_articleListItem_recommendPosition = (TextView) itemView.findViewById(R.id.tv_articleListItem_recommendPosition);
            /*赞踩评*/
            tv_item_like = (TextView) itemView.findViewById(R.id.tv_item_like);
            tv_item_share = (TextView) itemView.findViewById(R.id.tv_item_share);
            tv_item_comment = (TextView) itemView.findViewById(R.id.tv_item_comment);
            ll_like_or_share_or_comment_content = (LinearLayout) itemView.findViewById(R.id.ll_like_or_share_or_comment_content);
            /*赞列表*/
            initDiggsList(itemView);
            /*分享列表*/
            initShareList(itemView);
            /*评论列表*/
            initCommentList(itemView);
        }

        private void initDiggsList(View itemView) {
            iv_like_list = (ImageView) itemView.findViewById(R.id.iv_like_list);
            tv_item_like_list1 = (TextView) itemView.findViewById(R.id.tv_item_like_list1);
            tv_item_like_list2 = (TextView) itemView.findViewById(R.id.tv_item_like_list2);
            tv_item_like_list3 = (TextView) itemView.findViewById(R.id.tv_item_like_list3);
            tv_item_like_number = (TextView) itemView.findViewById(R.id.tv_item_like_number);
        }

        private void initShareList(View itemView) {
            tv_item_share_list1 = (TextView) itemView.findViewById(R.id.tv_item_share_list1);
            tv_item_share_list2 = (TextView) itemView.findViewById(R.id.tv_item_share_list2);
            tv_item_share_list3 = (TextView) itemView.findViewById(R.id.tv_item_share_list3);
            tv_item_share_number = (TextView) itemView.findViewById(R.id.tv_item_share_number);
            rl_item_like = (RelativeLayout) itemView.findViewById(R.id.rl_item_like);
            ll_mouzhequan_like = (LinearLayout) itemView.findViewById(R.id.ll_mouzhequan_like);
            ll_mouzhequan_share = (LinearLayout) itemView.findViewById(R.id.ll_mouzhequan_share);
        }

        private void initCommentList(View itemView) {
            ll_mouzhequan_comment1 = (LinearLayout) itemView.findViewById(R.id.ll_mouzhequan_comment1);
            ll_mouzhequan_comment2 = (LinearLayout) itemView.findViewById(R.id.ll_mouzhequan_comment2);
            ll_mouzhequan_comment3 = (LinearLayout) itemView.findViewById(R.id.ll_mouzhequan_comment3);

            tv_mouzhequan_comment_man1 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_comment_man1);
            tv_mouzhequan_comment_man2 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_comment_man2);
            tv_mouzhequan_comment_man3 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_comment_man3);

            tv_mouzhequan_comment_content1 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_comment_content1);
            tv_mouzhequan_comment_content2 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_comment_content2);
            tv_mouzhequan_comment_content3 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_comment_content3);


            tv_mouzhequan_reply1 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_reply1);
            tv_mouzhequan_reply2 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_reply2);
            tv_mouzhequan_reply3 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_reply3);

            tv_mouzhequan_comment_parentman1 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_comment_parentman1);
            tv_mouzhequan_comment_parentman2 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_comment_parentman2);
            tv_mouzhequan_comment_parentman3 = (TextView) itemView.findViewById(R.id.tv_mouzhequan_comment_parentman3);
        }

        /**
         * Binds one article to the row. Holders are reused, so every view that any case changes is
         * set again here in each case that touches it. The bottom container starts hidden, and
         * each non-empty likes, shares or comments section, or a "show all" link, turns it back
         * on. A null entity leaves the row as it was.
         */
        public void renderView(ArticleListBean.ResultEntity resultEntity, int position) {
            mPosition = position;
            article = resultEntity;
            if (article != null) {
                ll_like_or_share_or_comment_content.setVisibility(View.GONE);
                //文章标题
                if (article.type == null) {
                    ToastUtils.showToast(mContext, "未知的文章类型");
                } else if (article.type.equals("0")) {
                    tv_item_article_title.setVisibility(View.VISIBLE);
                    tv_item_article_title.setText(article.title);
                    waterWaveProgress.setVisibility(View.VISIBLE);
                    tv_mouzhequan_article_hongbao.setVisibility(View.VISIBLE);
                    renderWaterWaveProgress(article, "0");
                    tv_mzq_list_article_time.setVisibility(View.VISIBLE);
                    // inputtime is taken as seconds and multiplied by 1000 for DateUtil, so "60"
                    // becomes 60000 milliseconds. A non-numeric value makes Long.parseLong throw
                    // NumberFormatException.
                    tv_mzq_list_article_time.setText(DateUtil.longToString(Long.parseLong(article.inputtime) * 1000));
                    tv_mzq_list_article_type_desc.setVisibility(View.VISIBLE);
                    ll_dashang.setVisibility(View.GONE);
                } else if (article.type.equals("1")) {
                    tv_item_article_title.setVisibility(View.VISIBLE);
                    tv_item_article_title.setText(article.title);
                    waterWaveProgress.setVisibility(View.VISIBLE);
                    tv_mouzhequan_article_hongbao.setVisibility(View.VISIBLE);
                    tv_mzq_list_article_type_desc.setVisibility(View.GONE);
                    ll_dashang.setVisibility(View.VISIBLE);
                    renderWaterWaveProgress(article, "1");
                    ll_dashang.setOnClickListener(this);
                    // With no tip records, the time line takes the tip section's place. With
                    // records, the time line is hidden and the first one or two records are shown
                    // instead.
                    if (article.cash.response == null || article.cash.response.size() == 0) {
                        ll_dashang.setVisibility(View.GONE);
                        tv_mzq_list_article_time.setVisibility(View.VISIBLE);
                        tv_mzq_list_article_time.setText(DateUtil.longToString(Long.parseLong(article.inputtime) * 1000));
                    } else {
                        tv_mzq_list_article_time.setVisibility(View.GONE);
                        //文章中包含打赏人信息(包含几条打赏人信息,暂时还不知道)
                        ArticleListBean.ResultEntity.CashEntity.ResponseEntity responseEntity = article.cash.response.get(0);
                        SpannableStringBuilder ssb1 = getDashangSSb(responseEntity, 1);
                        tv_dashang_single.setText(ssb1);
                        tv_dashang_single.setVisibility(View.VISIBLE);
                        tv_dashang_multiple.setVisibility(View.GONE);
                        // The second line was hidden just above and is shown only when a second
                        // record exists, so a recycled row cannot keep an earlier article's
                        // tipper.
                        if (article.cash.response.size() >= 2) {
                            responseEntity = article.cash.response.get(1);
                            SpannableStringBuilder ssb2 = getDashangSSb(responseEntity, 2);
                            tv_dashang_multiple.setText(ssb2);
                            tv_dashang_multiple.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (article.type.equals("2")) {
                    tv_item_article_title.setVisibility(View.GONE);
                    waterWaveProgress.setVisibility(View.GONE);
                    tv_mouzhequan_article_hongbao.setVisibility(View.GONE);
                    tv_mzq_list_article_time.setVisibility(View.VISIBLE);
                    tv_mzq_list_article_time.setText(DateUtil.longToString(Long.parseLong(article.inputtime) * 1000));
                    tv_mzq_list_article_type_desc.setVisibility(View.GONE);
                    ll_dashang.setVisibility(View.GONE);
                }
                //文章内容
                if (!TextUtils.isEmpty(article.usertitle)) {
                    tv_articleListItem_position.setText(article.usertitle);
                } else {
                    tv_articleListItem_position.setText("职位信息待完善");
                }
                // userpic is appended to a fixed host, so it must be a path that starts where the
                // host ends. Glide.with(fragment) ties the load to the fragment's lifecycle. The
                // placeholder shows until the image arrives, centerCrop fills the view and
                // crossFade blends the image in.
                Glide.with(mAdapter.mFragment).load("http://app.example" + article.userpic)
                        .centerCrop()
                        .placeholder(R.drawable.head_img_default)
                        .crossFade().into(iv_articleListItem_pic);

                iv_articleListItem_pic.setOnClickListener(this);

                tv_item_article_content.setText(article.description);
                tv_item_article_content.setOnClickListener(this);
                tv_articleListItem_author.setText(article.username);
                tv_recommder_Author.setText(article.r_username);
                //赞
                tv_item_like.setOnClickListener(this);

                // The like button's selected state mirrors behavior.digup. Only 1 counts as liked,
                // and a missing behavior counts as not liked.
                if (article.behavior != null) {
                    if (article.behavior.digup == 1) {
                        tv_item_like.setSelected(true);
                    } else {
                        tv_item_like.setSelected(false);
                    }
                } else {
                    tv_item_like.setSelected(false);
                }

                // The button shows the server's total, which can be larger than the number of
                // names in diggs.response.
                tv_item_like.setText(String.valueOf(article.diggs.total));

                List<ArticleListBean.ResultEntity.DiggsEntity.ResponseEntity> diggs = article.diggs.response;
                // Name list cases: one name shows alone, two names are joined by " , ", and three
                // or more show the first three. For example, five entries show the first three
                // names and "等 5 人点赞".
                if (diggs == null || diggs.size() == 0) {
                    ll_mouzhequan_like.setVisibility(View.GONE);
                } else {
                    // Any liker name is enough to turn the shared bottom container on.
                    ll_like_or_share_or_comment_content.setVisibility(View.VISIBLE);
                    if (diggs.size() == 1) {
                        ll_mouzhequan_like.setVisibility(View.VISIBLE);
                        tv_item_like_list1.setVisibility(View.VISIBLE);
                        tv_item_like_list2.setVisibility(View.GONE);
                        tv_item_like_list3.setVisibility(View.GONE);
                        tv_item_like_list1.setText(diggs.get(0).nickname);
                        tv_item_like_number.setText(" 1 人点赞");
                    } else if (diggs.size() == 2) {
                        ll_mouzhequan_like.setVisibility(View.VISIBLE);
                        tv_item_like_list1.setVisibility(View.VISIBLE);
                        tv_item_like_list2.setVisibility(View.VISIBLE);
                        tv_item_like_list3.setVisibility(View.GONE);
                        tv_item_like_list1.setText(diggs.get(0).nickname + " , ");
                        tv_item_like_list2.setText(diggs.get(1).nickname);
                        tv_item_like_number.setText(" 2 人点赞");
                    } else if (diggs.size() >= 3) {
                        ll_mouzhequan_like.setVisibility(View.VISIBLE);
                        tv_item_like_list1.setVisibility(View.VISIBLE);
                        tv_item_like_list2.setVisibility(View.VISIBLE);
                        tv_item_like_list3.setVisibility(View.VISIBLE);
                        tv_item_like_list1.setText(diggs.get(0).nickname + " , ");
                        tv_item_like_list2.setText(diggs.get(1).nickname + " , ");
                        tv_item_like_list3.setText(diggs.get(2).nickname);
                        // Exactly three names gives a plain count. More than three prefixes "等"
                        // and counts the size of the response list, not diggs.total.
                        if (diggs.size() == 3) {
                            tv_item_like_number.setText(" 3人点赞");
                        } else {
                            tv_item_like_number.setText("等 " + diggs.size() + " 人点赞");
                        }
                    }
                }


                // Listeners are set even on hidden name views, which become tappable only when the
                // cases above show them. So name view 2 or 3 is visible only when the list has at
                // least two or three entries.
                tv_item_like_list1.setOnClickListener(this);
                tv_item_like_list2.setOnClickListener(this);
                tv_item_like_list3.setOnClickListener(this);

                //分享
                tv_item_share.setOnClickListener(this);
                // sharenum is a String here; share() later parses it with Integer.valueOf to add
                // one.
                tv_item_share.setText(article.sharenum);
                List<ArticleListBean.ResultEntity.ShareEntity.ResponseEntity> shares = article.share.response;
                // Follows the same one, two and three-or-more pattern as the like names, but for
                // more than three the count shown is share.total rather than the list size. A list
                // of 4 with total 9 shows "等 9 人分享".
                if (shares == null || shares.size() == 0) {
                    ll_mouzhequan_share.setVisibility(View.GONE);
                } else {
                    ll_like_or_share_or_comment_content.setVisibility(View.VISIBLE);
                    if (shares.size() == 1) {
                        ll_mouzhequan_share.setVisibility(View.VISIBLE);
                        tv_item_share_list1.setVisibility(View.VISIBLE);
                        tv_item_share_list2.setVisibility(View.GONE);
                        tv_item_share_list3.setVisibility(View.GONE);
                        tv_item_share_list1.setText(shares.get(0).nickname);
                        tv_item_share_number.setText(" 1 人分享");
                    } else if (shares.size() == 2) {
                        ll_mouzhequan_share.setVisibility(View.VISIBLE);
                        tv_item_share_list1.setVisibility(View.VISIBLE);
                        tv_item_share_list2.setVisibility(View.VISIBLE);
                        tv_item_share_list3.setVisibility(View.GONE);
                        tv_item_share_list1.setText(shares.get(0).nickname + " , ");
                        tv_item_share_list2.setText(shares.get(1).nickname);
                        tv_item_share_number.setText(" 2 人分享");
                    } else if (shares.size() >= 3) {
                        ll_mouzhequan_share.setVisibility(View.VISIBLE);
                        tv_item_share_list1.setVisibility(View.VISIBLE);
                        tv_item_share_list2.setVisibility(View.VISIBLE);
                        tv_item_share_list3.setVisibility(View.VISIBLE);
                        tv_item_share_list1.setText(shares.get(0).nickname + " , ");
                        tv_item_share_list2.setText(shares.get(1).nickname + " , ");
                        tv_item_share_list3.setText(shares.get(2).nickname);
                        if (shares.size() == 3) {
                            tv_item_share_number.setText(" 3 人分享");
                        } else {
                            tv_item_share_number.setText("等 " + article.share.total + " 人分享");
                        }
                    }
                }
                tv_item_share_list1.setOnClickListener(this);
                tv_item_share_list2.setOnClickListener(this);
                tv_item_share_list3.setOnClickListener(this);

                //回复
                tv_item_comment.setOnClickListener(this);
                // The comment count comes from the cursor total, which also decides below whether
                // "show all" appears.
                tv_item_comment.setText(String.valueOf(article.comments.cursor.total));

                // The author, parent author and content views of all three comment lines get this
                // holder as listener; onClick maps them to indexes 0, 1 and 2 of
                // comments.response.
                tv_mouzhequan_comment_man1.setOnClickListener(this);
                tv_mouzhequan_comment_man2.setOnClickListener(this);
                tv_mouzhequan_comment_man3.setOnClickListener(this);

                tv_mouzhequan_comment_parentman1.setOnClickListener(this);
                tv_mouzhequan_comment_parentman2.setOnClickListener(this);
                tv_mouzhequan_comment_parentman3.setOnClickListener(this);

                tv_mouzhequan_comment_content1.setOnClickListener(this);
                tv_mouzhequan_comment_content2.setOnClickListener(this);
                tv_mouzhequan_comment_content3.setOnClickListener(this);

                List<ArticleListBean.ResultEntity.CommentsEntity.ResponseEntity> comments = article.comments.response;
                ArticleListBean.ResultEntity.CommentsEntity.ResponseEntity commentEntity1;
                ArticleListBean.ResultEntity.CommentsEntity.ResponseEntity commentEntity2;
                ArticleListBean.ResultEntity.CommentsEntity.ResponseEntity commentEntity3;
                // Up to three comments from the front of comments.response are shown, one per
                // line, and lines beyond the list size are hidden. comment() inserts new comments
                // at index 0, so a just-sent comment appears on the first line.
                if (comments == null || comments.size() == 0) {
                    ll_mouzhequan_comment1.setVisibility(View.GONE);
                    ll_mouzhequan_comment2.setVisibility(View.GONE);
                    ll_mouzhequan_comment3.setVisibility(View.GONE);
                } else {
                    if (article.comments.response.size() == 1) {
                        ll_like_or_share_or_comment_content.setVisibility(View.VISIBLE);
                        ll_mouzhequan_comment1.setVisibility(View.VISIBLE);
                        ll_mouzhequan_comment2.setVisibility(View.GONE);
                        ll_mouzhequan_comment3.setVisibility(View.GONE);

                        commentEntity1 = article.comments.response.get(0);

                        // A parent of null or "0" marks a top-level comment: the author is
                        // followed by " : ", and the reply label and parent author are hidden.
                        // Otherwise the line reads author, then the reply label, then the parent
                        // author followed by ":".
                        if ("0".equals(commentEntity1.parent) || commentEntity1.parent == null) {
                            tv_mouzhequan_reply1.setVisibility(View.GONE);
                            tv_mouzhequan_comment_parentman1.setVisibility(View.GONE);
                            tv_mouzhequan_comment_man1.setText(commentEntity1.author + " : ");
                        } else {
                            tv_mouzhequan_reply1.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_parentman1.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_man1.setText(commentEntity1.author);
                            tv_mouzhequan_comment_parentman1.setText(commentEntity1.parent_author + ":");
                        }

                        tv_mouzhequan_comment_content1.setText(commentEntity1.content);
                    } else if (article.comments.response.size() == 2) {
                        ll_like_or_share_or_comment_content.setVisibility(View.VISIBLE);
                        ll_mouzhequan_comment1.setVisibility(View.VISIBLE);
                        ll_mouzhequan_comment2.setVisibility(View.VISIBLE);
                        ll_mouzhequan_comment3.setVisibility(View.GONE);

                        commentEntity1 = article.comments.response.get(0);

                        if ("0".equals(commentEntity1.parent) || commentEntity1.parent == null) {
                            tv_mouzhequan_reply1.setVisibility(View.GONE);
                            tv_mouzhequan_comment_parentman1.setVisibility(View.GONE);
                            tv_mouzhequan_comment_man1.setText(commentEntity1.author + " : ");
                        } else {
                            tv_mouzhequan_reply1.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_parentman1.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_man1.setText(commentEntity1.author);
                            tv_mouzhequan_comment_parentman1.setText(commentEntity1.parent_author + ":");
                        }

                        tv_mouzhequan_comment_content1.setText(commentEntity1.content);

                        commentEntity2 = article.comments.response.get(1);

                        if ("0".equals(commentEntity2.parent) || commentEntity2.parent == null) {
                            tv_mouzhequan_reply2.setVisibility(View.GONE);
                            tv_mouzhequan_comment_parentman2.setVisibility(View.GONE);
                            tv_mouzhequan_comment_man2.setText(commentEntity2.author + " : ");
                        } else {
                            tv_mouzhequan_reply2.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_parentman2.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_man2.setText(commentEntity2.author);
                            tv_mouzhequan_comment_parentman2.setText(commentEntity2.parent_author + ":");
                        }

                        tv_mouzhequan_comment_content2.setText(commentEntity2.content);
                    } else if (article.comments.response.size() >= 3) {
                        ll_like_or_share_or_comment_content.setVisibility(View.VISIBLE);
                        ll_mouzhequan_comment1.setVisibility(View.VISIBLE);
                        ll_mouzhequan_comment2.setVisibility(View.VISIBLE);
                        ll_mouzhequan_comment3.setVisibility(View.VISIBLE);

                        commentEntity1 = article.comments.response.get(0);

                        if ("0".equals(commentEntity1.parent) || commentEntity1.parent == null) {
                            tv_mouzhequan_reply1.setVisibility(View.GONE);
                            tv_mouzhequan_comment_parentman1.setVisibility(View.GONE);
                            tv_mouzhequan_comment_man1.setText(commentEntity1.author + " : ");
                        } else {
                            tv_mouzhequan_reply1.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_parentman1.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_man1.setText(commentEntity1.author);
                            tv_mouzhequan_comment_parentman1.setText(commentEntity1.parent_author + ":");
                        }

                        tv_mouzhequan_comment_content1.setText(commentEntity1.content);

                        commentEntity2 = article.comments.response.get(1);

                        if ("0".equals(commentEntity2.parent) || commentEntity2.parent == null) {
                            tv_mouzhequan_reply2.setVisibility(View.GONE);
                            tv_mouzhequan_comment_parentman2.setVisibility(View.GONE);
                            tv_mouzhequan_comment_man2.setText(commentEntity2.author + " : ");
                        } else {
                            tv_mouzhequan_reply2.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_parentman2.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_man2.setText(commentEntity2.author);
                            tv_mouzhequan_comment_parentman2.setText(commentEntity2.parent_author + ":");
                        }

                        tv_mouzhequan_comment_content2.setText(commentEntity2.content);

                        commentEntity3 = article.comments.response.get(2);

                        if ("0".equals(commentEntity3.parent) || commentEntity3.parent == null) {
                            tv_mouzhequan_reply3.setVisibility(View.GONE);
                            tv_mouzhequan_comment_parentman3.setVisibility(View.GONE);
                            tv_mouzhequan_comment_man3.setText(commentEntity3.author + " : ");
                        } else {
                            tv_mouzhequan_reply3.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_parentman3.setVisibility(View.VISIBLE);
                            tv_mouzhequan_comment_man3.setText(commentEntity3.author);
                            tv_mouzhequan_comment_parentman3.setText(commentEntity3.parent_author + ":");
                        }

                        tv_mouzhequan_comment_content3.setText(commentEntity3.content);
                    }
                }
                // The link appears only when the cursor total is more than the three lines shown.
                // A total of 7 gives "查看全部7条评论", and 3 or less hides it.
                if (article.comments.cursor.total <= 3) {
                    tv_showAllComment.setVisibility(View.GONE);
                } else {
                    ll_like_or_share_or_comment_content.setVisibility(View.VISIBLE);
                    tv_showAllComment.setVisibility(View.VISIBLE);
                    tv_showAllComment.setText("查看全部" + article.comments.cursor.total + "条评论");
                }
                // The link's listener is set even while the link is hidden.
                tv_showAllComment.setOnClickListener(this);


            }
        }

        /**
         * Builds one tip line as nickname, " 打赏 ", amount, " 元钱,排名第 ", rank. With nickname "abc",
         * money "12.50" and rank 2, the text is "abc 打赏 12.5 元钱,排名第 2". The name is underlined,
         * and the amount and rank are drawn in one colour.
         */
        private SpannableStringBuilder getDashangSSb(ArticleListBean.ResultEntity.CashEntity.ResponseEntity responseEntity, int rank) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString ssNickname = new SpannableString(responseEntity.nickname);
            // responseEntity.nickname must be non-null, because both the SpannableString and the
            // span length read it.
            ssNickname.setSpan(new UnderlineSpan(), 0, responseEntity.nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ssNickname);
            ssb.append(" 打赏 ");
            // money is parsed as a double and reformatted by the holder's formatter; a non-numeric
            // string makes Double.valueOf throw NumberFormatException.
            String money = formatter.format(Double.valueOf(responseEntity.money));
            SpannableString ssMoney = new SpannableString(money);
            ssMoney.setSpan(new ForegroundColorSpan(0xFFFA6889), 0, money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ssMoney);
            ssb.append(" 元钱,排名第 ");
            SpannableString ssRank = new SpannableString(String.valueOf(rank));
            ssRank.setSpan(new ForegroundColorSpan(0xFFFA6889), 0, ssRank.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ssRank);
            return ssb;
        }

        /**
         * 渲染进度条相关数据
         *
         * @param article
         * @param type    文章类型 0 : 普通文章  1 :  打赏文章
         */
        private void renderWaterWaveProgress(final ArticleListBean.ResultEntity article, String type) {
            // Fills the wave progress and the red-packet amount for types "0" and "1" and installs
            // the wave's click handler. viewinfo.color goes through Color.parseColor, which throws
            // IllegalArgumentException on a string it cannot parse.
            waterWaveProgress.setmRingColor(Color.parseColor(article.viewinfo.color));
            int views = article.viewinfo.views;

            // The ring progress is the article's view count as given.
            waterWaveProgress.setProgress(views);
            // thresinfo is multiplied by 100 before it sets the water level.
            waterWaveProgress.setWaveProgress(article.thresinfo * 100);
            // A null sum shows "￥0".
            if (article.cash.sum == null) {
                tv_mouzhequan_article_hongbao.setText("￥0");
            } else {
                // The sum is parsed as a float and cast to int, which truncates, so "12.9" shows
                // "￥12". A non-numeric string throws NumberFormatException.
                float sum = Float.valueOf(article.cash.sum);
                int sum1 = (int) sum;
                tv_mouzhequan_article_hongbao.setText("￥" + sum1);
            }
            // Type "0" uses partly transparent versions of the colours that type "1" uses, for
            // both the amount text and the water fill.
            if ("0".equals(type)) {
                tv_mouzhequan_article_hongbao.setTextColor(Color.parseColor("#59F80B0B"));
                waterWaveProgress.setWaterColor(0x4D4AB5E7);
            } else if ("1".equals(type)) {
                waterWaveProgress.setWaterColor(0x994AB5E7);
                tv_mouzhequan_article_hongbao.setTextColor(Color.parseColor("#F80B0B"));
            }
            // A new listener is set on each bind, so it always captures the entity just bound.
            waterWaveProgress.setOnWaterWaveListener(new WaterWaveProgress.OnWaterWaveListener() {
                @Override
                public void onWaterWaveClick() {
                    // The request URL travels in the params map under "url", the same way as in
                    // the POST calls further down; the only other entry is the article id.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", article.id);
                    params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Index&a=sponser");

                    // Clicking is blocked while a request is in flight, so a second tap cannot
                    // start a second dialog; each of the three callbacks below turns clicking back
                    // on.
                    if (VolleyUtil.isNetworkConnected(mAdapter.mMainActivity)) {
                        waterWaveProgress.setClickable(false); // 没有网络时不发请求, 也没有回调来恢复点击
                    }
                    VolleyUtil.sendOnlyNeedSidGetRequest(mAdapter.mMainActivity,
                            params, new VolleyUtil.IRequestCallback() {
                                @Override
                                public void success(String s) {
                                    waterWaveProgress.setClickable(true);
                                    // The response text is parsed into WaterWaveNetBean, which
                                    // goes to the dialog together with the article's id, category,
                                    // type and an entrance tag naming this list.
                                    WaterWaveNetBean waterWaveNetBean = JsonParser.parse(
                                            s, WaterWaveNetBean.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", waterWaveNetBean);
                                    bundle.putString("articleId", article.id);
                                    bundle.putString("catId", article.catid);
                                    bundle.putString("articleType", article.type);
                                    bundle.putString("entrance", "rob_hongbao_dialog_from_mzq_list");

                                    MouzhequanQianghongbao1Dialog dialog =
                                            MouzhequanQianghongbao1Dialog.newInstance(bundle);
                                    // Shown through the activity's fragment manager, with no tag.
                                    dialog.show(mAdapter.mMainActivity.getSupportFragmentManager(), null);
                                }

                                @Override
                                public void fail(VolleyError volleyError) {
                                    waterWaveProgress.setClickable(true);
                                }

                                @Override
                                public void onServerDataError() {
                                    waterWaveProgress.setClickable(true);
                                }
                            });
                }
            });
        }

        private void renderDashanglist(ArticleListBean.ResultEntity article) {


        }

        /**
         * Dispatches by view id every tap inside the row, and taps on the fragment's send button
         * while this holder is its listener.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Reached from the fragment's send button, which the comment and reply cases below
                // hand to this holder, so the send goes to the row that last opened the box.
                case R.id.tv_send_comment:
                    comment();
                    break;
                // The avatar opens the author's profile, passing the article's userid.
                case R.id.iv_articleListItem_pic:
                    intent = new Intent(mAdapter.mContext, OtherUserDetailActivity.class);
                    intent.putExtra("uid", article.userid);
                    mAdapter.mContext.startActivity(intent);
                    break;
                // Opens the tip ranking for this article; the section is visible only for type "1"
                // articles that have tip records.
                case R.id.ll_dashang:
                    intent = new Intent(mContext, DashangRankActivity.class);
                    intent.putExtra("artid", article.id);
                    mContext.startActivity(intent);
                    break;
                // The keyboard is hidden and the comment panel closed before leaving for the full
                // article, so neither stays open over the list.
                case R.id.tv_item_article_content:
                    mAdapter.mImm.hideSoftInputFromWindow(mAdapter.mFragment.mEtMouzhequan.getWindowToken(), 0);
                    mAdapter.mFragment.mRlMouzhequanComment.setVisibility(View.GONE);
                    mListener.onArticleContentClick(article, mPosition);
                    break;
                // Opens the comment box for a new top-level comment. The bottom tab group is
                // hidden, the panel is shown and focused with the comment hint, and the keyboard
                // is toggled open.
                case R.id.tv_item_comment:
                    // Clearing all three flags makes comment() send parent "0".
                    isReply1 = isReply2 = isReply3 = false;
                    mAdapter.mMainActivity.mRgMain.setVisibility(View.GONE);
                    mAdapter.mFragment.mRlMouzhequanComment.setVisibility(View.VISIBLE);
                    mAdapter.mFragment.mEtMouzhequan.requestFocus();
                    mAdapter.mFragment.mEtMouzhequan.setHint("请输入评论");
                    mAdapter.mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Handing the fragment's send button to this holder is what makes comment()
                    // act on this row's article and position.
                    mAdapter.mFragment.mTvMouzhequanSendComment.setOnClickListener(this);
                    break;
                case R.id.tv_item_share:
                    share();
                    break;
                case R.id.tv_item_like:
                    like();
                    break;
                // The like name views map to entries 0, 1 and 2 of diggs.response, in the order
                // renderView or like() filled them. The empty-list check returns before any
                // lookup.
                case R.id.tv_item_like_list1:
                    if (article.diggs.response == null || article.diggs.response.size() == 0) {
                        return;
                    }
                    bundle.putString("uid", article.diggs.response.get(0).userid);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                case R.id.tv_item_like_list2:
                    if (article.diggs.response == null || article.diggs.response.size() == 0) {
                        return;
                    }
                    bundle.putString("uid", article.diggs.response.get(1).userid);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                case R.id.tv_item_like_list3:
                    if (article.diggs.response == null || article.diggs.response.size() == 0) {
                        return;
                    }
                    bundle.putString("uid", article.diggs.response.get(2).userid);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                // The share name views map to entries 0, 1 and 2 of share.response in the same
                // way.
                case R.id.tv_item_share_list1:
                    if (article.share.response == null || article.share.response.size() == 0) {
                        return;
                    }
                    bundle.putString("uid", article.share.response.get(0).userid);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                case R.id.tv_item_share_list2:
                    if (article.share.response == null || article.share.response.size() == 0) {
                        return;
                    }
                    bundle.putString("uid", article.share.response.get(1).userid);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                case R.id.tv_item_share_list3:
                    if (article.share.response == null || article.share.response.size() == 0) {
                        return;
                    }
                    bundle.putString("uid", article.share.response.get(2).userid);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                // The comment lines map to entries 0, 1 and 2 of comments.response. The author
                // opens the profile for user_id, and the parent author opens the profile for
                // parent_user_id.
                case R.id.tv_mouzhequan_comment_man1:
                    bundle.putString("uid", article.comments.response.get(0).user_id);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                case R.id.tv_mouzhequan_comment_parentman1:
                    bundle.putString("uid", article.comments.response.get(0).parent_user_id);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                // Tapping a comment's text starts a reply to it, unless its author is the current
                // user, whose uid is the one stored in preferences under "uid". Tapping one's own
                // comment does nothing.
                case R.id.tv_mouzhequan_comment_content1:
                    ArticleListBean.ResultEntity.CommentsEntity.ResponseEntity commentEntityIndex0 =
                            article.comments.response.get(0);
                    if (!commentEntityIndex0.user_id.equals(PreferenceUtils.getString(mAdapter.mContext,
                            "uid"))) {
                        mAdapter.mMainActivity.mRgMain.setVisibility(View.GONE);
                        mAdapter.mFragment.mRlMouzhequanComment.setVisibility(View.VISIBLE);
                        mAdapter.mFragment.mEtMouzhequan.requestFocus();
                        mAdapter.mFragment.mEtMouzhequan.setHint("回复" +
                                commentEntityIndex0.author);
                        mAdapter.mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        mAdapter.mFragment.mTvMouzhequanSendComment.setOnClickListener(this);
                        // Exactly one flag is left set, naming which shown comment is the parent;
                        // comment() reads it.
                        isReply2 = isReply3 = false;
                        isReply1 = true;
                    }
                    break;
                case R.id.tv_mouzhequan_comment_man2:
                    bundle.putString("uid", article.comments.response.get(1).user_id);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                case R.id.tv_mouzhequan_comment_parentman2:
                    bundle.putString("uid", article.comments.response.get(1).parent_user_id);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                case R.id.tv_mouzhequan_comment_content2:
                    ArticleListBean.ResultEntity.CommentsEntity.ResponseEntity commentEntityIndex1 =
                            article.comments.response.get(1);

                    if (!commentEntityIndex1.user_id.equals(PreferenceUtils.getString(mAdapter.mContext,
                            "uid"))) {
                        mAdapter.mMainActivity.mRgMain.setVisibility(View.GONE);
                        mAdapter.mFragment.mRlMouzhequanComment.setVisibility(View.VISIBLE);
                        mAdapter.mFragment.mEtMouzhequan.requestFocus();
                        mAdapter.mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        mAdapter.mFragment.mEtMouzhequan.setHint("回复" +
                                commentEntityIndex1.author);
                        mAdapter.mFragment.mTvMouzhequanSendComment.setOnClickListener(this);
                        isReply1 = isReply3 = false;
                        isReply2 = true;
                    }
                    break;
                case R.id.tv_mouzhequan_comment_man3:
                    bundle.putString("uid", article.comments.response.get(2).user_id);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                case R.id.tv_mouzhequan_comment_parentman3:
                    bundle.putString("uid", article.comments.response.get(2).parent_user_id);
                    mAdapter.mMainActivity.navigateActivity(OtherUserDetailActivity.class, bundle);
                    break;
                case R.id.tv_mouzhequan_comment_content3:
                    ArticleListBean.ResultEntity.CommentsEntity.ResponseEntity commentEntityIndex2 =
                            article.comments.response.get(2);

                    if (!commentEntityIndex2.user_id.equals(PreferenceUtils.getString(mAdapter.mContext,
                            "uid"))) {
                        mAdapter.mMainActivity.mRgMain.setVisibility(View.GONE);
                        mAdapter.mFragment.mRlMouzhequanComment.setVisibility(View.VISIBLE);
                        mAdapter.mFragment.mEtMouzhequan.requestFocus();
                        mAdapter.mFragment.mEtMouzhequan.setHint("回复" +
                                commentEntityIndex2.author);
                        mAdapter.mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        mAdapter.mFragment.mTvMouzhequanSendComment.setOnClickListener(this);
                        isReply1 = isReply2 = false;
                        isReply3 = true;
                    }
                    break;
                // Same cleanup as the content tap, then the listener opens the full comment list.
                case R.id.tv_showAllComment:
                    mAdapter.mImm.hideSoftInputFromWindow(mAdapter.mFragment.mEtMouzhequan.getWindowToken(), 0);
                    mAdapter.mFragment.mRlMouzhequanComment.setVisibility(View.GONE);
                    mListener.onLookAllCommentsClick(article, mPosition);
                    break;
            }
        }

        /**
         * These flags record which shown comment the next send replies to; all false means a
         * top-level comment. comment() clears the one it used after building the request.
         */
        private boolean isReply1;
        private boolean isReply2;
        private boolean isReply3;

        /**
         * Sends the text in the fragment's input as a comment or reply on the bound article. It
         * checks the network and the text, builds a local comment entity, puts it at the front of
         * the list, raises the count and redraws the row before posting, so the row changes at
         * once. The fail path undoes those steps.
         */
        private void comment() {
            // When offline, only a toast is shown and the typed text stays in the box.
            if (!VolleyUtil.isNetworkConnected(mAdapter.mContext)) {
                ToastUtils.showToast(mAdapter.mContext, "网络异常");
            } else {
                // Leading and trailing whitespace is trimmed, so a text of only spaces counts as
                // empty.
                String commentContent = mAdapter.mFragment.mEtMouzhequan.getText().toString().trim();

                if (TextUtils.isEmpty(commentContent)) {
                    ToastUtils.showToast(mAdapter.mContext, "评论内容不能为空");
                } else if (commentContent.length() > 250) {
                    ToastUtils.showToast(mAdapter.mContext, "评论最多250字," +
                            "您已超过" + (commentContent.length() - 250) + "个字");
                } else {
                    // Toggling the keyboard here closes it, since the toggle in onClick opened it.
                    mAdapter.mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    ArticleListBean.ResultEntity.CommentsEntity.ResponseEntity commentEntity =
                            new ArticleListBean.ResultEntity.CommentsEntity.ResponseEntity();
                    ArticleListBean.ResultEntity.CommentsEntity.ResponseEntity parentCommentEntity = null;
                    // The parent is read by index before the new comment is inserted at index 0,
                    // because inserting first would shift every entry and pick the wrong parent.
                    // The request below also uses this captured reference.
                    if (isReply1) {
                        parentCommentEntity = article.comments.response.get(0);
                        commentEntity.parent_author = parentCommentEntity.author;
                        commentEntity.parent_user_id = parentCommentEntity.user_id;
                        commentEntity.parent = parentCommentEntity.id;
                    } else if (isReply2) {
                        parentCommentEntity = article.comments.response.get(1);
                        commentEntity.parent_author = parentCommentEntity.author;
                        commentEntity.parent_user_id = parentCommentEntity.user_id;
                        commentEntity.parent = parentCommentEntity.id;
                    } else if (isReply3) {
                        parentCommentEntity = article.comments.response.get(2);
                        commentEntity.parent_author = parentCommentEntity.author;
                        commentEntity.parent_user_id = parentCommentEntity.user_id;
                        commentEntity.parent = parentCommentEntity.id;
                    }
                    // The author name and id come from preferences, the same uid that onClick
                    // compares to block replies to one's own comment.
                    commentEntity.content = commentContent;
                    commentEntity.author = PreferenceUtils.getString(mAdapter.mContext,
                            "nickname");
                    commentEntity.user_id = PreferenceUtils.getString(mAdapter.mContext,
                            "uid");

                    // A null list is replaced with a new one holding just this comment; otherwise
                    // the comment goes first, so renderView shows it on the top line.
                    if (article.comments.response == null) {
                        article.comments.response = new ArrayList<>();
                        article.comments.response.add(commentEntity);
                    } else {
                        article.comments.response.add(0, commentEntity);
                    }

                    // Adds one to the cursor total; for example, 3 becomes 4, which on the rebind
                    // also makes the "show all" link appear.
                    article.comments.cursor.total = ++article.comments.cursor.total;
                    // Redraws through the adapter, so renderView rebuilds the comment lines from
                    // the changed entity.
                    notifyContentItemChanged(mPosition);
                    // The box is cleared now, and the fail callback puts the text back.
                    mAdapter.mFragment.mEtMouzhequan.setText("");
                    Map<String, Object> params = new HashMap<>();
                    params.put("artid", article.id);
                    params.put("catid", article.catid);

                    // The flag that picked the parent also picks the "parent" value and is cleared
                    // here, so the next send is a top-level comment unless a reply is chosen
                    // again.
                    if (isReply1) {
                        params.put("parent", parentCommentEntity.id);
                        isReply1 = false;
                    } else if (isReply2) {
                        params.put("parent", parentCommentEntity.id);
                        isReply2 = false;
                    } else if (isReply3) {
                        params.put("parent", parentCommentEntity.id);
                        isReply3 = false;
                    } else {
                        params.put("parent", "0");
                    }
                    params.put("content", commentContent);
                    // The session id is read from preferences and sent along with the article id,
                    // category and text.
                    params.put("sid", PreferenceUtils.getString(mAdapter.mContext, "sid"));
                    params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Comments&a=add");

                    // The contribution toast appears only when the article has no record of a
                    // comment by this user. The amount is 0.7 times the stored "mlz" value, so mlz
                    // 10 shows "贡献值 + 7". behavior.comment is not changed here.
                    if (article.behavior == null || (article.behavior != null &&
                            article.behavior.comment == 0)) {
                        contribution =
                                PreferenceUtils.getFloat(mAdapter.mContext, "mlz", 0) * 0.7;
                        CustomContributionToastUtils.showContribution(mAdapter.mContext,
                                "贡献值 + " + formatter.format(contribution));
                    }


                    // success does nothing, because the row already shows the comment.
                    VolleyUtil.sendOnlyNeedSidPostRequest(mAdapter.mContext,
                            params, new VolleyUtil.IRequestCallback() {
                                @Override
                                public void success(String s) {

                                }

                                @Override
                                public void fail(VolleyError volleyError) {
                                    // 评论未保存: 撤回列表中的评论, 把内容放回输入框
                                    article.comments.response.remove(commentEntity);
                                    article.comments.cursor.total--;
                                    notifyContentItemChanged(mPosition);
                                    mAdapter.mFragment.mEtMouzhequan.setText(commentContent);
                                }

                                // Server-side data errors take the same undo path as network
                                // failures.
                                @Override
                                public void onServerDataError() {
                                    fail(null);
                                }
                            });
                }
            }
        }


        /**
         * Opens the share sheet with the title, the description and the article URL on the fixed
         * host. Only a completed share changes anything; error and cancel do nothing.
         */
        private void share() {
            ShareUtils shareUtils = new ShareUtils();
            shareUtils.showShare(mAdapter.mContext, article.title, article.description,
                    "http://app.example" + article.url,
                    new ShareUtils.OnShareCallback() {
                        @Override
                        public void onComplete(String sharePlatform) {
                            // The network is checked after the share has completed; when offline,
                            // the share is not reported and the row is left as it was.
                            if (!VolleyUtil.isNetworkConnected(mAdapter.mContext)) {
                                ToastUtils.showToast(mAdapter.mContext, "网络异常");
                            } else {
                                ToastUtils.showToast(mAdapter.mContext, "分享成功");
                                // Reports the share with the article id, category, session id and
                                // the platform name the share sheet returned. The callbacks are
                                // empty, so the local update below runs whatever the server
                                // answers.
                                Map<String, Object> shareParams = new HashMap<>();
                                shareParams.put("artid", article.id);
                                shareParams.put("catid", article.catid);
                                shareParams.put("sid", PreferenceUtils.getString(mAdapter.mContext, "sid"));
                                shareParams.put("url", "https://app.example/mz/index.php?g=Appapi&m=Action&a=share");
                                shareParams.put("to", sharePlatform);
                                VolleyUtil.sendOnlyNeedSidPostRequest(mAdapter.mContext,
                                        shareParams, new VolleyUtil.IRequestCallback() {
                                            @Override
                                            public void success(String s) {

                                            }

                                            @Override
                                            public void fail(VolleyError volleyError) {

                                            }

                                            @Override
                                            public void onServerDataError() {

                                            }
                                        });


                                // The current user is added to the sharer list locally, using the
                                // nickname and uid from preferences.
                                ArticleListBean.ResultEntity.ShareEntity.ResponseEntity responseEntity
                                        = new ArticleListBean.ResultEntity.ShareEntity.ResponseEntity();
                                responseEntity.nickname = PreferenceUtils.getString(mAdapter.mContext, "nickname");
                                responseEntity.userid = PreferenceUtils.getString(mAdapter.mContext, "uid");

                                // An empty list is also replaced, so the add at index 0 below
                                // works on a fresh list.
                                if (article.share.response == null || article.share.response.size() == 0) {
                                    article.share.response = new ArrayList<>();
                                }

                                // On a first share, the user goes to the front of the list and the
                                // total rises by one.
                                if (article.behavior == null || article.behavior.share == 0) {
                                    article.share.response.add(0, responseEntity);
                                    article.share.total++;

                                } else {
                                    // On a repeat share, the user is added only if not already
                                    // among the first one or two entries. With entries [u1, u2]
                                    // and current uid u2 nothing changes; with uid u3 the list
                                    // becomes [u3, u1, u2] and the total rises by one.
                                    if (article.share.response.size() == 1) {
                                        if (!responseEntity.userid.equals(article.share.response.get(0).userid)) {
                                            article.share.response.add(0, responseEntity);
                                            article.share.total++;
                                        }
                                    } else if (article.share.response.size() >= 2) {
                                        if (!responseEntity.userid.equals(article.share.response.get(0).userid) &&
                                                !responseEntity.userid.equals(article.share.response.get(1).userid)) {
                                            article.share.response.add(0, responseEntity);
                                            article.share.total++;
                                        }
                                    }
                                }
                                // The contribution toast, 0.2 times "mlz", shows only for the
                                // first share. It is checked before behavior.share is set to 1
                                // below.
                                if (article.behavior == null || (article.behavior != null &&
                                        article.behavior.share == 0)) {
                                    contribution =
                                            PreferenceUtils.getFloat(mAdapter.mContext, "mlz", 0) * 0.2;
                                    CustomContributionToastUtils.showContribution(mAdapter.mContext,
                                            "贡献值 + " + formatter.format(contribution));
                                }
                                if (article.behavior == null) {
                                    article.behavior = new ArticleListBean.ResultEntity.Behavior();
                                }
                                article.behavior.share = 1;

                                // sharenum is raised separately from share.total, so "12" becomes
                                // "13". Integer.valueOf throws NumberFormatException if sharenum
                                // is not a whole number.
                                int shareNumInt = Integer.valueOf(article.sharenum);
                                shareNumInt++;
                                article.sharenum = String.valueOf(shareNumInt);
                                // A full row redraw lets renderView show the new names, count and
                                // share number.
                                notifyContentItemChanged(mPosition);
                            }

                        }

                        @Override
                        public void onError(String sharePlatform) {

                        }

                        @Override
                        public void onCancel(String sharePlatform) {

                        }
                    });

        }


        /**
         * Toggles the current user's like on the bound article. The row's views are changed
         * directly rather than through a rebind, and then the same diggs request is posted
         * whichever way the toggle went; the request carries no flag saying which.
         */
        private void like() {
            if (!VolleyUtil.isNetworkConnected(mAdapter.mContext)) {
                ToastUtils.showToast(mAdapter.mContext, "网络异常");
            } else {
                // A missing behavior is created with digup 0, so the toggle below treats the
                // article as not yet liked.
                if (article.behavior == null) {
                    article.behavior = new ArticleListBean.ResultEntity.Behavior();
                    article.behavior.digup = 0;
                }
                // Like and unlike both use 0.1 times "mlz"; with mlz 3 the toast reads "贡献值 + 0.3"
                // or "贡献值 - 0.3".
                contribution = PreferenceUtils.getFloat(mAdapter.mContext, "mlz", 0) * 0.1;

                if (article.behavior == null) {
                    article.behavior = new ArticleListBean.ResultEntity.Behavior();
                    article.behavior.digup = 0;
                }
                contribution = PreferenceUtils.getFloat(mAdapter.mContext, "mlz", 0) * 0.1;
                // Unlike. If the name list is empty here, the method only shows a toast and
                // returns, leaving the liked state and the count as they were.
                if (article.behavior.digup == 1) {

                    if (article.diggs.response == null || article.diggs.response.size() == 0) {
                        ToastUtils.showToast(mAdapter.mContext, "数据有异常");
                        return;
                    }

                    tv_item_like.setSelected(false);
                    article.behavior.digup = 0;
                    article.diggs.total = article.diggs.total - 1;
                    tv_item_like.setText(String.valueOf(article.diggs.total));
                    // own ends as the last index whose userid equals the stored uid. It stays 0 if
                    // none matches, in which case the first entry is removed.
                    int own = 0;
                    for (int i = 0; i < article.diggs.response.size(); i++) {
                        if (PreferenceUtils.getString(mAdapter.mContext, "uid").equals(article.diggs.response.get(i).userid)) {
                            own = i;
                        }
                    }

                    // The case is chosen by the list size before removal. For example, with two
                    // names where the user is entry 1, entry 1 is removed, the remaining name
                    // shows alone, name view 2 hides and the count reads " 1 人点赞".
                    if (article.diggs.response.size() == 1) {
                        article.diggs.response.remove(own);
                        ll_mouzhequan_like.setVisibility(View.GONE);
                    } else if (article.diggs.response.size() == 2) {
                        article.diggs.response.remove(own);
                        tv_item_like_list1.setText(article.diggs.response.get(0).nickname);
                        tv_item_like_list2.setVisibility(View.GONE);
                        tv_item_like_number.setText(" " + article.diggs.response.size() + " 人点赞");
                    } else if (article.diggs.response.size() == 3) {
                        article.diggs.response.remove(own);
                        tv_item_like_list3.setVisibility(View.GONE);
                        tv_item_like_list1.setText(article.diggs.response.get(0).nickname + " , ");
                        tv_item_like_list2.setText(article.diggs.response.get(1).nickname);
                        tv_item_like_number.setText(" " + article.diggs.response.size() + " 人点赞");
                    } else if (article.diggs.response.size() > 3) {
                        article.diggs.response.remove(own);
                        tv_item_like_list1.setText(article.diggs.response.get(0).nickname + " , ");
                        tv_item_like_list2.setText(article.diggs.response.get(1).nickname + " , ");
                        tv_item_like_list3.setText(article.diggs.response.get(2).nickname);
                        tv_item_like_number.setText("等 " + article.diggs.response.size() + " 人点赞");
                    }
                    // Unliking shows the same amount as a deduction.
                    CustomContributionToastUtils.showContribution(mAdapter.mContext,
                            "贡献值 - " + formatter.format(contribution));
                } else {
                    // Like: the button is selected, digup is set to 1 and the total is raised
                    // before the name list is updated.
                    tv_item_like.setSelected(true);
                    article.behavior.digup = 1;
                    article.diggs.total = article.diggs.total + 1;
                    tv_item_like.setText(String.valueOf(article.diggs.total));

                    // First liker: a new one-entry list holds the user's nickname and uid, and
                    // only the first name view is shown.
                    if (article.diggs.response == null || article.diggs.response.size() == 0) {
                        article.diggs.response = new ArrayList<>();
                        ArticleListBean.ResultEntity.DiggsEntity.ResponseEntity responseEntity
                                = new ArticleListBean.ResultEntity.DiggsEntity.ResponseEntity();
                        responseEntity.nickname = PreferenceUtils.getString(mAdapter.mContext, "nickname");
                        responseEntity.userid = PreferenceUtils.getString(mAdapter.mContext, "uid");
                        article.diggs.response.add(responseEntity);

                        ll_mouzhequan_like.setVisibility(View.VISIBLE);
                        tv_item_like_list1.setVisibility(View.VISIBLE);
                        tv_item_like_list2.setVisibility(View.GONE);
                        tv_item_like_list3.setVisibility(View.GONE);
                        tv_item_like_list1.setText(PreferenceUtils.getString(mAdapter.mContext, "nickname"));
                        tv_item_like_number.setText(" 1 人点赞");
                    } else {
                        // With one existing name, the user is put in front of it and both names
                        // show; the count here is diggs.total, not the list size.
                        if (article.diggs.response.size() == 1) {
                            ArticleListBean.ResultEntity.DiggsEntity.ResponseEntity responseEntity
                                    = new ArticleListBean.ResultEntity.DiggsEntity.ResponseEntity();
                            responseEntity.nickname = PreferenceUtils.getString(mAdapter.mContext,
                                    "nickname");
                            responseEntity.userid = PreferenceUtils.getString(mAdapter.mContext, "uid");
                            article.diggs.response.add(0, responseEntity);

                            tv_item_like_list1.setVisibility(View.VISIBLE);
                            tv_item_like_list2.setVisibility(View.VISIBLE);
                            tv_item_like_list3.setVisibility(View.GONE);
                            tv_item_like_list1.setText(PreferenceUtils.getString(mAdapter.mContext,
                                    "nickname") + " , ");
                            tv_item_like_list2.setText(article.diggs.response.get(1).nickname);
                            tv_item_like_number.setText(" " + article.diggs.total + " 人点赞");
                        } else if (article.diggs.response.size() >= 2) {
                            ArticleListBean.ResultEntity.DiggsEntity.ResponseEntity responseEntity
                                    = new ArticleListBean.ResultEntity.DiggsEntity.ResponseEntity();
                            responseEntity.nickname = PreferenceUtils.getString(mAdapter.mContext,
                                    "nickname");
                            responseEntity.userid = PreferenceUtils.getString(mAdapter.mContext, "uid");
                            article.diggs.response.add(0, responseEntity);

                            tv_item_like_list1.setVisibility(View.VISIBLE);
                            tv_item_like_list2.setVisibility(View.VISIBLE);
                            tv_item_like_list3.setVisibility(View.VISIBLE);
                            tv_item_like_list1.setText(PreferenceUtils.getString(mAdapter.mContext,
                                    "nickname") + " , ");
                            tv_item_like_list2.setText(article.diggs.response.get(1).nickname + " , ");
                            tv_item_like_list3.setText(article.diggs.response.get(2).nickname);

                            if (article.diggs.total == 3) {
                                tv_item_like_number.setText(" " + article.diggs.total + " 人点赞");
                            } else {
                                tv_item_like_number.setText("等 " + article.diggs.total + " 人点赞");
                            }
                        }
                    }

                    CustomContributionToastUtils.showContribution(mAdapter.mContext,
                            "贡献值 + " + formatter.format(contribution));
                }

                // The container stays shown if any of its children is still visible after the
                // change. For example, if unliking hides the like names and no other child of the
                // container is visible, the container hides as well.
                boolean isShowBootom = false;
                for (int i = 0; i < ll_like_or_share_or_comment_content.getChildCount(); i++) {
                    if (ll_like_or_share_or_comment_content.getChildAt(i).getVisibility()
                            == View.VISIBLE) {
                        isShowBootom = true;
                    }
                }
                if (isShowBootom) {
                    ll_like_or_share_or_comment_content.setVisibility(View.VISIBLE);
                } else {
                    ll_like_or_share_or_comment_content.setVisibility(View.GONE);
                }

                // The same request is built for like and unlike, with the article id, category and
                // URL in the map.
                Map<String, Object> paramsDiggs = new HashMap<>();
                paramsDiggs.put("artid", article.id);
                paramsDiggs.put("catid", article.catid);
                paramsDiggs.put("url", "https://app.example/mz/index.php?g=Appapi&m=Action&a=diggs");
                // All three callbacks are empty, since the row already shows the new state.
                VolleyUtil.sendOnlyNeedSidPostRequest(mAdapter.mContext,
                        paramsDiggs, new VolleyUtil.IRequestCallback() {
                            @Override
                            public void success(String s) {

                            }

                            @Override
                            public void fail(VolleyError volleyError) {

                            }

                            @Override
                            public void onServerDataError() {

                            }
                        });
            }
        }
    }
}
