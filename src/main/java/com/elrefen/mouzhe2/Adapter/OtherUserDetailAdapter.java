/*
 * Lays out another user's card as one RecyclerView list with seven row kinds: the profile itself,
 * then a title row and content rows for each of the work, education and fun experience groups.
 * getContentItemViewType maps each bean's groupType and contentType to a view type.
 * onCreateContentItemViewHolder inflates the matching layout and holder, and
 * onBindContentItemViewHolder passes the bean to that holder's rendView, which casts it to its
 * concrete bean class. The profile holder stores the avatar path in the shared userPicUrl field,
 * and the experience content rows load from it, so they depend on the profile row having been
 * bound first. No header rows are declared, and the footer gets a holder that renders nothing.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Bean.BaseOtherUserDetailBean;
import com.elrefen.mouzhe2.Bean.OtherUserDetailNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 他人名片
 */
public class OtherUserDetailAdapter extends
        HeaderFooterStatusRecyclerViewAdapter<OtherUserDetailAdapter.OtherUserDetailViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Kept by reference rather than copied, so the caller's list decides row order, and changes to
     * it are read on the next count or bind.
     */
    private List<BaseOtherUserDetailBean> mBaseOtherUserDetailBeanList;
    /**
     * Written only by ProfileViewHolder.rendView and read by the three experience content holders;
     * it stays null until a profile row has been bound.
     */
    private String userPicUrl;

    public OtherUserDetailAdapter(Context context, List<BaseOtherUserDetailBean> baseOtherUserDetailList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mBaseOtherUserDetailBeanList = baseOtherUserDetailList;
    }

    @Override
    public OtherUserDetailViewHolder createFooterStatusViewHolder(View footerView) {

        // OtherUserDetailViewHolder is abstract, so the footer needs an anonymous subclass; its
        // empty rendView leaves the footer view exactly as inflated.
        return new OtherUserDetailViewHolder(footerView) {
            @Override
            public void rendView(BaseOtherUserDetailBean otherUserDetailBean) {

            }
        };
    }

    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return mBaseOtherUserDetailBeanList.size();
    }

    @Override
    protected OtherUserDetailViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected OtherUserDetailViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        // Stays null for any type outside 0 to 6, such as the -1 from getContentItemViewType,
        // because no branch below matches it.
        OtherUserDetailViewHolder viewHolder = null;
        //0为个人基本信息profile,1,为工作经历标题头,2为工作经历内容,3为教育经历标题头,4为教育经历内容,5为有趣经历标题头,6为有趣经历内容
        if (contentViewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.item_other_user_detail_profile, parent, false);
            viewHolder = new ProfileViewHolder(view);
        } else if (contentViewType == 1) {
            // Types 1, 3 and 5 all inflate this shared header layout; only the holder class
            // differs, and with it the title text that is set.
            View view = mLayoutInflater.inflate(R.layout.item_other_user_detail_exp_header, parent, false);
            viewHolder = new WorkExpHeaderViewHolder(view);
        } else if (contentViewType == 2) {
            View view = mLayoutInflater.inflate(R.layout.item_other_user_detail_workexp_content, parent, false);
            viewHolder = new WorkExpContentViewHolder(view);
        } else if (contentViewType == 3) {
            View view = mLayoutInflater.inflate(R.layout.item_other_user_detail_exp_header, parent, false);
            viewHolder = new EduExpHeaderViewHolder(view);
        } else if (contentViewType == 4) {
            View view = mLayoutInflater.inflate(R.layout.item_other_user_detail_eduexp_content, parent, false);
            viewHolder = new EduExpContentViewHolder(view);
        } else if (contentViewType == 5) {
            View view = mLayoutInflater.inflate(R.layout.item_other_user_detail_exp_header, parent, false);
            viewHolder = new FunExpHeaderViewHolder(view);
        } else if (contentViewType == 6) {
            View view = mLayoutInflater.inflate(R.layout.item_other_user_detail_funexp_content, parent, false);
            viewHolder = new FunExpContentViewHolder(view);
        }


        return viewHolder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(OtherUserDetailViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(OtherUserDetailViewHolder contentViewHolder, int position) {
        // position indexes the bean list directly. The holder created for this position's view
        // type must match the bean's concrete class, or the cast inside rendView fails.
        BaseOtherUserDetailBean baseOtherUserDetailBean = mBaseOtherUserDetailBeanList.get(position);
        contentViewHolder.rendView(baseOtherUserDetailBean);
    }

    @Override
    protected int getContentItemViewType(int position) {
        // For groupType 1 to 3 the result equals 2*groupType-1+contentType, e.g. groupType 2 with
        // contentType 1 gives 4, the education content row. groupType 0 is the profile whatever
        // its contentType.
        BaseOtherUserDetailBean baseOtherUserDetailBean = mBaseOtherUserDetailBeanList.get(position);

        //0为个人基本信息profile,1,为工作经历标题头,2为工作经历内容,3为教育经历标题头,4为教育经历内容,5为有趣经历标题头,6为有趣经历内容
        if (baseOtherUserDetailBean.groupType == 0) {
            return 0;
        } else if (baseOtherUserDetailBean.groupType == 1) {
            if (baseOtherUserDetailBean.contentType == 0) {
                return 1;
            } else if (baseOtherUserDetailBean.contentType == 1) {
                return 2;
            }
        } else if (baseOtherUserDetailBean.groupType == 2) {
            if (baseOtherUserDetailBean.contentType == 0) {
                return 3;
            } else if (baseOtherUserDetailBean.contentType == 1) {
                return 4;
            }
        } else if (baseOtherUserDetailBean.groupType == 3) {
            if (baseOtherUserDetailBean.contentType == 0) {
                return 5;
            } else if (baseOtherUserDetailBean.contentType == 1) {
                return 6;
            }
        }

        // Reached for any other groupType, or for a contentType other than 0 or 1 in groups 1 to
        // 3.
        return -1;
    }

    /**
     * Base class for every row holder in this adapter. onBindContentItemViewHolder calls rendView
     * without knowing the concrete type, and each subclass reads its own bean class.
     */
    public abstract class OtherUserDetailViewHolder extends RecyclerView.ViewHolder {
        public OtherUserDetailViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void rendView(BaseOtherUserDetailBean otherUserDetailBean);
    }

    public class ProfileViewHolder extends OtherUserDetailViewHolder {
        OtherUserDetailNetBean.ResultBean.ProfileBean profileBean;
        private CircleImageView mCivUserPic;
        private TextView mTvUsername,
                mTvMouzheId,
                mTvMouluezhi,
                mTvCompany,
                mTvPosition,
                mTvPhoneNumber,
                mTvEmail;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            mCivUserPic = (CircleImageView) itemView.findViewById(R.id.civ_user_pic);
            mTvUsername = (TextView) itemView.findViewById(R.id.tv_username);
            mTvMouzheId = (TextView) itemView.findViewById(R.id.tv_mouzhe_id);
            mTvMouluezhi = (TextView) itemView.findViewById(R.id.tv_mouluezhi);
            mTvCompany = (TextView) itemView.findViewById(R.id.tv_company);
            mTvPosition = (TextView) itemView.findViewById(R.id.tv_position);
            mTvPhoneNumber = (TextView) itemView.findViewById(R.id.tv_phone_number);
            mTvEmail = (TextView) itemView.findViewById(R.id.tv_email);

        }

        @Override
        public void rendView(BaseOtherUserDetailBean otherUserDetailBean) {
            // Throws ClassCastException unless the bean at a type-0 position is a ProfileBean.
            profileBean = (OtherUserDetailNetBean.ResultBean.ProfileBean) otherUserDetailBean;
            // Storing the path here is what gives the experience content rows their avatar, since
            // they read userPicUrl when they bind.
            userPicUrl = profileBean.userpic;
            // The stored path is appended to the fixed host and loaded into the circular view with
            // no animation; the default head image shows while it loads.
            Glide.with(mContext)
                    .load("http://app.example"+userPicUrl)
                    .centerCrop()
                    .placeholder(R.drawable.head_img_default)
                    .dontAnimate()
                    .into(mCivUserPic);

            mTvUsername.setText(profileBean.nickname);
            // Each labelled field falls back to the bare label when null. For example, mzid "1024"
            // shows 谋者id:1024, while null shows 谋者id: rather than 谋者id:null.
            if (profileBean.mzid != null) {
                mTvMouzheId.setText("谋者id:" + profileBean.mzid);

            } else {
                mTvMouzheId.setText("谋者id:");
            }

            if (profileBean.point != null) {
                mTvMouluezhi.setText("谋略值:" + profileBean.point);

            } else {
                mTvMouluezhi.setText("谋略值:");
            }
            // Company gets no label and no null check; a TextView given null text shows it as
            // empty.
            mTvCompany.setText(profileBean.company);

            if (profileBean.position != null) {
                mTvPosition.setText("角色:" + profileBean.position);

            } else {
                mTvPosition.setText("角色:");

            }

            if (profileBean.mobile != null) {
                mTvPhoneNumber.setText("手机:" + profileBean.mobile);

            } else {
                mTvPhoneNumber.setText("手机:");

            }

            if (profileBean.email != null) {
                mTvEmail.setText("邮箱:" + profileBean.email);

            } else {
                mTvEmail.setText("邮箱:");

            }


        }
    }

    public class WorkExpHeaderViewHolder extends OtherUserDetailViewHolder {
        TextView mTvExpHeader;

        public WorkExpHeaderViewHolder(View itemView) {
            super(itemView);
            mTvExpHeader = (TextView) itemView.findViewById(R.id.tv_exp_header);
        }

        @Override
        public void rendView(BaseOtherUserDetailBean otherUserDetailBean) {
            // The title is fixed by the holder class and ignores the bean; the education and fun
            // headers do the same with their own titles.
            mTvExpHeader.setText("工作经历");
        }
    }

    public class EduExpHeaderViewHolder extends OtherUserDetailViewHolder {
        TextView mTvExpHeader;

        public EduExpHeaderViewHolder(View itemView) {
            super(itemView);
            mTvExpHeader = (TextView) itemView.findViewById(R.id.tv_exp_header);
        }

        @Override
        public void rendView(BaseOtherUserDetailBean otherUserDetailBean) {
            mTvExpHeader.setText("教育经历");
        }
    }

    public class FunExpHeaderViewHolder extends OtherUserDetailViewHolder {
        TextView mTvExpHeader;

        public FunExpHeaderViewHolder(View itemView) {
            super(itemView);
            mTvExpHeader = (TextView) itemView.findViewById(R.id.tv_exp_header);
        }

        @Override
        public void rendView(BaseOtherUserDetailBean otherUserDetailBean) {
            mTvExpHeader.setText("有趣经历");
        }
    }

    public class WorkExpContentViewHolder extends OtherUserDetailViewHolder {
        OtherUserDetailNetBean.ResultBean.WorkexpBean workexpBean;
        private ImageView ivUserpic;
        private TextView tvWorkexpCompany,
                tvWorkexpPosition,
                tvWorkexpTime,
                tvWorkexpDesc;

        public WorkExpContentViewHolder(View itemView) {
            super(itemView);
            ivUserpic = (ImageView) itemView.findViewById(R.id.iv_userpic);
            tvWorkexpCompany = (TextView) itemView.findViewById(R.id.tv_workexp_company);
            tvWorkexpPosition = (TextView) itemView.findViewById(R.id.tv_workexp_position);
            tvWorkexpTime = (TextView) itemView.findViewById(R.id.tv_workexp_time);
            tvWorkexpDesc = (TextView) itemView.findViewById(R.id.tv_workexp_desc);
        }

        @Override
        public void rendView(BaseOtherUserDetailBean otherUserDetailBean) {
            workexpBean = (OtherUserDetailNetBean.ResultBean.WorkexpBean) otherUserDetailBean;
            // Shows the profile owner's avatar from userPicUrl, not a picture from the work bean,
            // so the profile row's bind must already have set the field.
            Glide.with(mContext)
                    .load("http://app.example"+userPicUrl)
                    .centerCrop()
                    .placeholder(R.drawable.head_img_default)
                    .crossFade()
                    .into(ivUserpic);
            // These fields go straight to setText, with no labels or null fallbacks.
            tvWorkexpCompany.setText(workexpBean.companyname);
            tvWorkexpPosition.setText(workexpBean.identity);
            tvWorkexpTime.setText(workexpBean.period);
            tvWorkexpDesc.setText(workexpBean.description);
        }
    }

    public class EduExpContentViewHolder extends OtherUserDetailViewHolder {
        OtherUserDetailNetBean.ResultBean.EduexpBean eduexpBean;
        private ImageView mIvEduUserpic;
        private TextView mTvEduSchoolName,
                mTvEduMajor,
                mTvEduPeriod,
                mTvEduexpDesc;

        public EduExpContentViewHolder(View itemView) {
            super(itemView);
            mIvEduUserpic = (ImageView) itemView.findViewById(R.id.iv_edu_userpic);
            mTvEduSchoolName = (TextView) itemView.findViewById(R.id.tv_edu_school_name);
            mTvEduMajor = (TextView) itemView.findViewById(R.id.tv_edu_major);
            mTvEduPeriod = (TextView) itemView.findViewById(R.id.tv_edu_period);
            mTvEduexpDesc = (TextView) itemView.findViewById(R.id.tv_eduexp_desc);

        }

        @Override
        public void rendView(BaseOtherUserDetailBean otherUserDetailBean) {
            eduexpBean = (OtherUserDetailNetBean.ResultBean.EduexpBean) otherUserDetailBean;
            // Uses the same shared avatar source as the work rows, so the education rows also
            // depend on the profile row having been bound.
            Glide.with(mContext)
                    .load("http://app.example"+userPicUrl)
                    .centerCrop()
                    .placeholder(R.drawable.head_img_default)
                    .crossFade()
                    .into(mIvEduUserpic);
            mTvEduSchoolName.setText(eduexpBean.schoolname);
            mTvEduMajor.setText(eduexpBean.major);
            mTvEduPeriod.setText(eduexpBean.period);
            mTvEduexpDesc.setText(eduexpBean.description);
        }
    }

    public class FunExpContentViewHolder extends OtherUserDetailViewHolder {
        OtherUserDetailNetBean.ResultBean.FunexpBean funexpBean;

        private ImageView mIvFunUserpic;
        private TextView mTvFunTitle,
                mTvEduMajor,
                mTvFunPeriod,
                mTvFunexpDesc;

        public FunExpContentViewHolder(View itemView) {
            super(itemView);
            mIvFunUserpic = (ImageView) itemView.findViewById(R.id.iv_fun_userpic);
            mTvFunTitle = (TextView) itemView.findViewById(R.id.tv_fun_title);
            mTvEduMajor = (TextView) itemView.findViewById(R.id.tv_edu_major);
            mTvFunPeriod = (TextView) itemView.findViewById(R.id.tv_fun_period);
            mTvFunexpDesc = (TextView) itemView.findViewById(R.id.tv_funexp_desc);

        }

        @Override
        public void rendView(BaseOtherUserDetailBean otherUserDetailBean) {
            funexpBean = (OtherUserDetailNetBean.ResultBean.FunexpBean) otherUserDetailBean;
            // Uses the same shared avatar source, so a fun row bound before the profile row loads
            // with userPicUrl still null.
            Glide.with(mContext)
                    .load("http://app.example"+userPicUrl)
                    .centerCrop()
                    .placeholder(R.drawable.head_img_default)
                    .crossFade()
                    .into(mIvFunUserpic);
            mTvFunTitle.setText(funexpBean.title);
            // Unlike the work and education rows, which show a period string, this row takes its
            // time from inputtime: seconds as text, times 1000 for milliseconds, e.g. "1500000000"
            // becomes 1500000000000. Long.parseLong throws NumberFormatException on null or
            // non-numeric text.
            mTvFunPeriod.setText(DateUtil.longToString(Long.parseLong(funexpBean.inputtime) * 1000));
            mTvFunexpDesc.setText(funexpBean.content);
        }
    }
}
