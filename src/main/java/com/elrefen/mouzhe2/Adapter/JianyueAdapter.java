/*
 * Feeds a RecyclerView with a list of JianyueBean items and picks one of two row layouts for each
 * item: a text-only row when the bean has no attachments, or a row with up to three square images.
 * The fragment supplies the activity used for inflation, screen measurement, toasts and network
 * calls. The constructor computes the image size once, and every picture holder reads it. Each
 * bind goes through renderCommonView in the base holder, which fills the shared name, like, share
 * and comment views and then calls the subclass's renderDiffView. Like and share taps change the
 * bean in place, refresh that row and send a POST whose reply is ignored, while taps on the whole
 * row go to the OnJyListListener.
 */
package com.elrefen.mouzhe2.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Activity.MainActivity;
import com.elrefen.mouzhe2.Bean.JianyueBean;
import com.elrefen.mouzhe2.Bean.JianyueBehaviorBean;
import com.elrefen.mouzhe2.Fragment.JianyueFragment;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ScreenUtils;
import com.elrefen.mouzhe2.Utils.ShareUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JianyueAdapter extends HeaderFooterStatusRecyclerViewAdapter<JianyueAdapter.JianyueBaseViewHolder> {
    /**
     * View-type codes returned by getContentItemViewType and matched in
     * onCreateContentItemViewHolder; the two only need to differ from each other.
     */
    private static final int NO_PIC = 1000; // 无图
    private static final int HAVE_PIC = 1001; // 有图

    private MainActivity mMainActivity;
    private JianyueFragment mFragment;
    private LayoutInflater mInflater;
    private OnJyListListener mListener;
    /**
     * Content rows only; indexes into this list are the content positions also passed to the
     * notifyContentItem calls and to the listener.
     */
    private List<JianyueBean> list = new ArrayList<>();
    /**
     * Side length in pixels of each square image in a picture row, shared by all
     * JianyueHavePicViewHolder instances.
     */
    private int mImageWidth;

    public JianyueAdapter(JianyueFragment fragment, OnJyListListener onJyListListener) {
        this.mListener = onJyListListener;
        this.mFragment = fragment;

        // The fragment must already be attached to a MainActivity here, because both the cast and
        // the inflater need its activity.
        mMainActivity = (MainActivity) mFragment.getActivity();
        mInflater = LayoutInflater.from(mMainActivity);

        ScreenUtils.initScreen(mMainActivity);
        // Three images share the screen width minus 25dp on each side. Example: a 1080px screen at
        // density 3 gives 1080 - 75*2 = 930, so each image is 310px, and integer division drops
        // any remainder.
        int tw = ScreenUtils.getScreenW() - ScreenUtils.dp2px(25) * 2;
        mImageWidth = tw / 3;
    }

    @Override
    public JianyueBaseViewHolder createFooterStatusViewHolder(View footerView) {
        // The footer reuses the base holder so the adapter has a single holder type; it has no
        // bean to render and ignores clicks.
        return new JianyueBaseViewHolder(footerView, this) {
            @Override
            public void renderDiffView(JianyueBean bean, int position) {
            }

            @Override
            public void onClick(View v) {
            }
        };
    }

    @Override
    protected int getHeaderItemCount() {
        // No header rows are declared, so the header create and bind methods below are empty
        // counterparts.
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return list.size();
    }

    @Override
    protected JianyueBaseViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected JianyueBaseViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        // Any view type other than the two codes yields null; getContentItemViewType only produces
        // those two.
        JianyueBaseViewHolder holder = null;
        View view;
        if (contentViewType == NO_PIC) {
            view = mInflater.inflate(R.layout.item_jianyue_no_pic, parent, false);
            holder = new JianyueNoPicViewHolder(view, this);
        } else if (contentViewType == HAVE_PIC) {
            view = mInflater.inflate(R.layout.item_jianyue_have_pic, parent, false);
            holder = new JianyueHavePicViewHolder(view, this);
        }
        return holder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(JianyueBaseViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(JianyueBaseViewHolder contentViewHolder, int position) {
        // Only the shared path is called here; renderCommonView ends by dispatching to the
        // holder's own renderDiffView.
        JianyueBean bean = list.get(position);
        contentViewHolder.renderCommonView(bean, position);
    }

    @Override
    protected int getContentItemViewType(int position) {
        JianyueBean bean = list.get(position);
        // A null att and an empty att both choose the text-only layout. Any non-empty list chooses
        // the picture layout, which JianyueHavePicViewHolder relies on because it reads att
        // directly.
        if (bean.att == null || bean.att.size() == 0) {
            return NO_PIC;
        } else {
            return HAVE_PIC;
        }
    }

    public void addData(List<JianyueBean> dataList) {
        // Appends after the existing rows with start set to the old size, so adding 5 beans to a
        // list of 10 reports content positions 10 to 14 as inserted.
        int start = list.size();
        int len = dataList.size();
        list.addAll(dataList);
        notifyContentItemRangeInserted(start, len);
    }

    /**
     * 替换指定位置的数据，刷新列表
     */
    public void notifySpecifyChanged(JianyueBean jianyueBean, int positionInContent) {
        // Removing and then adding at the same index keeps the size and every other position
        // unchanged; positionInContent must lie within 0..size-1.
        list.remove(positionInContent);
        list.add(positionInContent, jianyueBean);
        notifyContentItemChanged(positionInContent);
    }

    /**
     * 清空所有数据
     */
    public void clearData() {
        list.clear();
        // A full refresh rebinds every row, not just the content range.
        notifyDataSetChanged();
    }

    /**
     * Inner class, so holders reach the adapter's activity, fragment, listener, image size and
     * content notifications directly. It keeps the bean and position from the last bind so the
     * click handlers act on that row.
     */
    public abstract class JianyueBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected JianyueAdapter mAdatper;

        protected TextView tv_jianyue_list_username;
        protected TextView tv_jianyue_list_like;
        protected TextView tv_jianyue_list_share;
        protected TextView tv_jianyue_list_comment;

        private View mItemView;
        /**
         * Set on each bind and read by the click handlers, which modify this same bean object
         * inside the adapter's list.
         */
        private JianyueBean mBean;
        private JianyueBehaviorBean mBehaviorBean;
        private int mPosition;

        public JianyueBaseViewHolder(View itemView, JianyueAdapter adapter) {
            super(itemView);
            this.mAdatper = adapter;
            this.mItemView = itemView;

            tv_jianyue_list_username = (TextView) itemView.findViewById(R.id.tv_jianyue_list_username);
            tv_jianyue_list_like = (TextView) itemView.findViewById(R.id.tv_jianyue_list_like);
            tv_jianyue_list_share = (TextView) itemView.findViewById(R.id.tv_jianyue_list_share);
            tv_jianyue_list_comment = (TextView) itemView.findViewById(R.id.tv_jianyue_list_comment);
        }

        public abstract void renderDiffView(JianyueBean bean, int position);

        public void renderCommonView(JianyueBean bean, int position) {
            mBean = bean;
            mPosition = position;
            mBehaviorBean = mBean.behavior;

            // A nametype of 0 or 1 shows username and 2 shows usertitle; any other value leaves
            // the text untouched.
            if ("0".equals(mBean.nametype) || "1".equals(mBean.nametype)) {
                tv_jianyue_list_username.setText(mBean.username);
            } else if ("2".equals(mBean.nametype)) {
                tv_jianyue_list_username.setText(mBean.usertitle);
            }

            tv_jianyue_list_like.setText(bean.digup);
            // The like state comes from the behavior record: the view is selected only when the
            // record exists and its digup is not "0".
            if (mBehaviorBean == null || "0".equals(mBehaviorBean.digup)) {
                tv_jianyue_list_like.setSelected(false);
            } else {
                tv_jianyue_list_like.setSelected(true);
            }
            tv_jianyue_list_like.setOnClickListener(this);

            tv_jianyue_list_share.setText(bean.sharenum);
            tv_jianyue_list_share.setOnClickListener(this);

            tv_jianyue_list_comment.setText(bean.cmtnum);

            // Listeners are set again on every bind and all point to this holder, whose onClick
            // tells the views apart by identity.
            mItemView.setOnClickListener(this);

            // Called last so subclasses fill their own views after the common ones, using the same
            // bean and position.
            renderDiffView(bean, mPosition);
        }

        @Override
        public void onClick(View v) {
            // The comment-count view gets no listener, so only the row, like and share views reach
            // this method.
            if (v == itemView) {
                mListener.onJyItemClick(mBean, mPosition);
            } else if (v == tv_jianyue_list_like) {
                likeArticle();
            } else if (v == tv_jianyue_list_share) {
                shareArticle();
            }
        }

        private void shareArticle() {
            ShareUtils shareUtils = new ShareUtils();
            // The share link is the site host plus the bean's relative url, the title is empty and
            // the description is the text.
            shareUtils.showShare(mMainActivity, "", mBean.description, "http://app.example" + mBean.url, new ShareUtils.OnShareCallback() {
                @Override
                public void onComplete(String sharePlatform) {
                    // The network check runs only after the share completes; when offline, no
                    // report is sent and the local count stays unchanged.
                    if (!VolleyUtil.isNetworkConnected(mMainActivity)) {
                        ToastUtils.showToast(mMainActivity, "网络异常");
                    } else {
                        ToastUtils.showToast(mMainActivity, "分享成功");
                        Map<String, Object> shareParams = new HashMap<>();
                        shareParams.put("artid", mBean.id);
                        shareParams.put("catid", mBean.catid);
                        shareParams.put("sid", PreferenceUtils.getString(mMainActivity, "sid"));
                        shareParams.put("url", "https://app.example/mz/index.php?g=Appapi&m=Action&a=share");
                        shareParams.put("to", sharePlatform);
                        // The report is sent without waiting, and all of its callbacks are empty,
                        // so the count below goes up whatever the reply.
                        VolleyUtil.sendOnlyNeedSidPostRequest(mMainActivity, shareParams, new VolleyUtil.IRequestCallback() {
                            @Override
                            public void success(String result) {
                            }

                            @Override
                            public void fail(VolleyError error) {
                            }

                            @Override
                            public void onServerDataError() {
                            }
                        });

                        // 更新分享数量和视图
                        mBean.sharenum = String.valueOf(Integer.valueOf(mBean.sharenum) + 1);
                        // The bean was changed in place, so this rebind shows the new share count.
                        // Example: sharenum "4" becomes "5". sharenum must parse as an integer, or
                        // Integer.valueOf above throws NumberFormatException.
                        notifyContentItemChanged(mPosition);
                    }
                }

                @Override
                public void onCancel(String sharePlatform) {
                }

                @Override
                public void onError(String sharePlatform) {
                }
            });
        }

        private void likeArticle() {
            // Offline taps change nothing locally and send nothing.
            if (!VolleyUtil.isNetworkConnected(mMainActivity)) {
                ToastUtils.showToast(mMainActivity, "网络异常");
            } else {
                // With no behavior record the item counts as not liked, so the first tap likes it;
                // the new record is kept on the bean, so a rebind and the next tap see the like.
                if (mBehaviorBean == null) {
                    mBehaviorBean = new JianyueBehaviorBean();
                    mBehaviorBean.digup = "0";
                    mBean.behavior = mBehaviorBean;
                }

                // The count moves in step with the state: a liked item with digup "12" becomes
                // unliked with "11", and an unliked one becomes liked with "13". digup must parse
                // as an integer.
                int dipupCount = Integer.valueOf(mBean.digup);
                if ("1".equals(mBehaviorBean.digup)) {
                    mBehaviorBean.digup = "0";
                    mBean.digup = String.valueOf(--dipupCount);
                } else {
                    mBehaviorBean.digup = "1";
                    mBean.digup = String.valueOf(++dipupCount);
                }

                // 更新数据
                notifyContentItemChanged(mPosition);

                // The same diggs request is sent for both like and unlike, with no state in the
                // params. The callbacks are empty, so the local toggle stays whatever the reply
                // is.
                Map<String, Object> paramsDiggs = new HashMap<String, Object>();
                paramsDiggs.put("artid", mBean.id);
                paramsDiggs.put("catid", mBean.catid);
                paramsDiggs.put("url", "https://app.example/mz/index.php?g=Appapi&m=Action&a=diggs");
                VolleyUtil.sendOnlyNeedSidPostRequest(mMainActivity, paramsDiggs, new VolleyUtil.IRequestCallback() {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void fail(VolleyError error) {
                    }

                    @Override
                    public void onServerDataError() {
                    }
                });
            }
        }
    }

    /**
     * Text-only row, used when att is null or empty; only the description varies beyond the common
     * views.
     */
    public class JianyueNoPicViewHolder extends JianyueBaseViewHolder {
        TextView tv_jianyue_list_content_5line;

        public JianyueNoPicViewHolder(View itemView, JianyueAdapter adapter) {
            super(itemView, adapter);
            tv_jianyue_list_content_5line = (TextView) itemView.findViewById(R.id.tv_jianyue_list_content_5line);
        }

        @Override
        public void renderDiffView(JianyueBean bean, int position) {
            tv_jianyue_list_content_5line.setText(bean.description);
        }
    }

    public class JianyueHavePicViewHolder extends JianyueBaseViewHolder {
        TextView tv_jianyue_list_content_3line;
        ImageView iv_jianyue_list_iv1;
        ImageView iv_jianyue_list_iv2;
        ImageView iv_jianyue_list_iv3;
        JianyueAdapter mAdapter;

        /**
         * Image sizes are set once at creation, because mImageWidth does not change after the
         * adapter is built.
         */
        public JianyueHavePicViewHolder(View itemView, JianyueAdapter adapter) {
            super(itemView, adapter);
            mAdapter = adapter;

            tv_jianyue_list_content_3line = (TextView) itemView.findViewById(R.id.tv_jianyue_list_content_3line);
            iv_jianyue_list_iv1 = (ImageView) itemView.findViewById(R.id.iv_jianyue_list_iv1);
            iv_jianyue_list_iv2 = (ImageView) itemView.findViewById(R.id.iv_jianyue_list_iv2);
            iv_jianyue_list_iv3 = (ImageView) itemView.findViewById(R.id.iv_jianyue_list_iv3);

            // 在代码中把每张图片的宽高设为可用宽度的1/3
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) iv_jianyue_list_iv1.getLayoutParams();
            params1.width = mImageWidth;
            params1.height = mImageWidth;
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) iv_jianyue_list_iv2.getLayoutParams();
            params2.width = mImageWidth;
            params2.height = mImageWidth;
            // The second and third images get a 5dp left gap, which is added on top of the three
            // image widths.
            params2.leftMargin = ScreenUtils.dp2px(5);
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) iv_jianyue_list_iv3.getLayoutParams();
            params3.width = mImageWidth;
            params3.height = mImageWidth;
            params3.leftMargin = ScreenUtils.dp2px(5);
            iv_jianyue_list_iv1.setLayoutParams(params1);
            iv_jianyue_list_iv2.setLayoutParams(params2);
            iv_jianyue_list_iv3.setLayoutParams(params3);
        }

        @Override
        public void renderDiffView(JianyueBean bean, int position) {
            tv_jianyue_list_content_3line.setText(bean.description);
            // Unused slots are INVISIBLE rather than GONE, so the shown images keep their width
            // and position. A size above 3 shows the first three.
            if (bean.att.size() == 1) {
                iv_jianyue_list_iv1.setVisibility(View.VISIBLE);
                iv_jianyue_list_iv2.setVisibility(View.INVISIBLE);
                iv_jianyue_list_iv3.setVisibility(View.INVISIBLE);
                // Image URLs are the site host plus each relative path, placeholder(null) shows
                // nothing while loading, and Glide.with ties the request to the fragment's
                // lifecycle.
                Glide.with(mFragment).load("http://app.example" + bean.att.get(0)).placeholder(null).crossFade().into(iv_jianyue_list_iv1);
            } else if (bean.att.size() == 2) {
                iv_jianyue_list_iv1.setVisibility(View.VISIBLE);
                iv_jianyue_list_iv2.setVisibility(View.VISIBLE);
                iv_jianyue_list_iv3.setVisibility(View.INVISIBLE);
                Glide.with(mFragment).load("http://app.example" + bean.att.get(0)).placeholder(null).crossFade().into(iv_jianyue_list_iv1);
                Glide.with(mFragment).load("http://app.example" + bean.att.get(1)).placeholder(null).crossFade().into(iv_jianyue_list_iv2);
            } else if (bean.att.size() >= 3) {
                iv_jianyue_list_iv1.setVisibility(View.VISIBLE);
                iv_jianyue_list_iv2.setVisibility(View.VISIBLE);
                iv_jianyue_list_iv3.setVisibility(View.VISIBLE);
                Glide.with(mFragment).load("http://app.example" + bean.att.get(0)).placeholder(null).crossFade().into(iv_jianyue_list_iv1);
                Glide.with(mFragment).load("http://app.example" + bean.att.get(1)).placeholder(null).crossFade().into(iv_jianyue_list_iv2);
                Glide.with(mFragment).load("http://app.example" + bean.att.get(2)).placeholder(null).crossFade().into(iv_jianyue_list_iv3);
            }
        }
    }

    /**
     * Implemented by the owner to handle taps on a whole row; it receives the bound bean and its
     * content position.
     */
    public interface OnJyListListener {
        void onJyItemClick(JianyueBean jianyueBean, int position);
    }
}
