/*
 * Pop-up for an article's red packet. onCreate reads a serialized result bean and four strings
 * from the arguments. initView fills the counters and picks a grab icon that depends on state. A
 * grab tap posts a request and opens the red-packet screen with the returned money. The article
 * type ("0" or "1") and the distance left to the threshold decide both what initView draws and
 * what onClick does, so the two sets of branches must stay in step. The join-now link works only
 * when the entrance argument names the list as the caller.
 */
package com.elrefen.mouzhe2.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.Activity.MzHongbaoActivity;
import com.elrefen.mouzhe2.Activity.MzqArticleTextActivity;
import com.elrefen.mouzhe2.Bean.RobHongbaoNetBean;
import com.elrefen.mouzhe2.Bean.WaterWaveNetBean;
import com.elrefen.mouzhe2.Bean.WaterWaveResult;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.CustomContributionToastUtils;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.ScreenUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 起审文章抢红包
 */
public class MouzhequanQianghongbao1Dialog extends DialogFragment implements View.OnClickListener{

    private WaterWaveResult waterWaveResult;
    private TextView tv_mouzhequan_qianghongbao1_read_number;
    private TextView tv_mouzhequan_qianghongbao1_rentongjin;
    private TextView tv_mouzhequan_qianghongbao1_dashang;
    private WaterWaveNetBean bean;
    private TextView tv_dialog_mouzhequan_qianghongbao1_recommend_name;
    private TextView tv_dialog_mouzhequan_qianghongbao1_article;
    private String articleId;
    private String catId;
    private ImageView iv_mouzhequan_qianghongbao1_grab;
    private LinearLayout ll_mouzhequan_qianghongbao1_distance;
    private TextView tv_mouzhequan_qianghongbao1_distance;
    private String articleType;
    private DecimalFormat formatter = new DecimalFormat("#.##"); /*防止出现科学计数法异常*/
    /**
     * Fraction still missing before the packet can be opened, computed as 1 minus the server
     * threshold; zero or below means the threshold is reached. For example, a threshold of 0.75
     * gives 0.25, shown as "25" percent remaining.
     */
    private float distanceThreshold;
    private TextView tv_mzq_qianghongbao1_review_article_desc;
    private TextView tv_mouzhequan_qianghongbao1_join_now;
    private String entrance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Keys read here come from the bundle given to newInstance: "bean", "articleId", "catId",
        // "articleType" and "entrance". A missing bean only raises a toast at this point.
        bean = (WaterWaveNetBean) bundle.getSerializable("bean");
        if(bean != null){
            waterWaveResult = bean.result;
            float threshold = waterWaveResult.threshold;
            distanceThreshold = 1 - threshold;
        }else{
            ToastUtils.showToast(getActivity(),"数据异常");
        }
        // These strings are read whether or not the bean was present; both click paths send them
        // on as artid and catid.
        articleId = bundle.getString("articleId");
        catId = bundle.getString("catId");
        articleType = bundle.getString("articleType");
        entrance = bundle.getString("entrance");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //没有红包数据(已提示数据异常)时关闭对话框
        if(bean == null){
            dismiss();
            return null;
        }
        //去掉对话框的标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_mouzhequan_qianghongbao1, container);

        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_mouzhequan_qianghongbao1_read_number = (TextView)view.findViewById(R.id.tv_mouzhequan_qianghongbao1_read_number);
        tv_mouzhequan_qianghongbao1_rentongjin = (TextView)view.findViewById(R.id.tv_mouzhequan_qianghongbao1_rentongjin);
        tv_mouzhequan_qianghongbao1_dashang = (TextView)view.findViewById(R.id.tv_mouzhequan_qianghongbao1_dashang);
        tv_dialog_mouzhequan_qianghongbao1_recommend_name = (TextView)view.findViewById(R.id.tv_dialog_mouzhequan_qianghongbao1_recommend_name);
        tv_dialog_mouzhequan_qianghongbao1_article = (TextView)view.findViewById(R.id.tv_dialog_mouzhequan_qianghongbao1_article);
        iv_mouzhequan_qianghongbao1_grab = (ImageView)view.findViewById(R.id.iv_mouzhequan_qianghongbao1_grab);
        ll_mouzhequan_qianghongbao1_distance = (LinearLayout)view.findViewById(R.id.ll_mouzhequan_qianghongbao1_distance);
        tv_mouzhequan_qianghongbao1_distance = (TextView)view.findViewById(R.id.tv_mouzhequan_qianghongbao1_distance);
        tv_mzq_qianghongbao1_review_article_desc = (TextView)view.findViewById(R.id.tv_mzq_qianghongbao1_review_article_desc);
        tv_mouzhequan_qianghongbao1_join_now = (TextView)view.findViewById(R.id.tv_mouzhequan_qianghongbao1_join_now);

        // Only the list entrance gets a working join-now link; from any other entrance the link is
        // invisible but still keeps its space in the layout.
        if("rob_hongbao_dialog_from_mzq_list".equals(entrance)){
            /*从起审列表来*/
            tv_mouzhequan_qianghongbao1_join_now.setOnClickListener(this);
        }else{
            /*从文章无详情来的*/
            tv_mouzhequan_qianghongbao1_join_now.setVisibility(View.INVISIBLE);
        }
        iv_mouzhequan_qianghongbao1_grab.setOnClickListener(this);

        // Up to 10000 the reading count is shown as given; above that it is cut to whole thousands
        // with integer division, so "12345" shows as "12k+". An empty value counts as 0 and is
        // shown as it is.
        String readNumStr = bean.result.views;
        int readNum = 0;
        if(!TextUtils.isEmpty(readNumStr)){
            readNum = Integer.valueOf(readNumStr);
        }

        if(readNum <= 10000){
            tv_mouzhequan_qianghongbao1_read_number.setText(bean.result.views);
        }else{
            tv_mouzhequan_qianghongbao1_read_number.setText(String.valueOf((readNum/1000))+"k+");
        }

        // The tip (ds) and the rt amount are parsed as floats and formatted with at most two
        // decimals, so "8.50" shows as "￥8.5"; a missing object anywhere along the chain shows
        // "￥0".
        if(bean != null && bean.result != null && bean.result.money != null && bean.result.money.ds != null){
            tv_mouzhequan_qianghongbao1_dashang.setText("￥"+formatter.format(Float.valueOf(bean.result.money.ds)));
        }else{
            tv_mouzhequan_qianghongbao1_dashang.setText("￥0");
        }

        if(bean != null && bean.result != null && bean.result.money != null && bean.result.money.rt != null){
            tv_mouzhequan_qianghongbao1_rentongjin.setText("￥"+formatter.format(Float.valueOf(bean.result.money.rt)));
        }else{
            tv_mouzhequan_qianghongbao1_rentongjin.setText("￥0");
        }

        // The recommender name and description both come from userinfo of the same result.
        tv_dialog_mouzhequan_qianghongbao1_recommend_name.setText(bean.result.userinfo.r_username);
        tv_dialog_mouzhequan_qianghongbao1_recommend_name.setText(bean.result.userinfo.r_username);
        tv_dialog_mouzhequan_qianghongbao1_article.setText(bean.result.userinfo.description);

        // "0" means under review: the description shows and the disabled grab icon is used. "1"
        // chooses by distanceThreshold. Any other value leaves the layout's default visibility and
        // icon.
        if("0".equals(articleType)){
            /*未审核通过的*/
            tv_mzq_qianghongbao1_review_article_desc.setVisibility(View.VISIBLE);
            ll_mouzhequan_qianghongbao1_distance.setVisibility(View.GONE);
            iv_mouzhequan_qianghongbao1_grab.setImageResource(R.drawable.icon_cannot_rob_hongbao);
        }else if("1".equals(articleType)){
            /*审核通过的*/
            if(distanceThreshold <= 0){
                /*多少人阅读规定的红包阈值,显示抢按钮*/
                tv_mzq_qianghongbao1_review_article_desc.setVisibility(View.VISIBLE);
                ll_mouzhequan_qianghongbao1_distance.setVisibility(View.GONE);
                iv_mouzhequan_qianghongbao1_grab.setImageResource(R.drawable.icon_can_rob_hongbao);
                tv_mzq_qianghongbao1_review_article_desc.setText("红包已达到阈值,快快拆开吧!");
            }else{
                tv_mzq_qianghongbao1_review_article_desc.setVisibility(View.GONE);
                ll_mouzhequan_qianghongbao1_distance.setVisibility(View.VISIBLE);
                iv_mouzhequan_qianghongbao1_grab.setImageResource(R.drawable.icon_cannot_rob_hongbao);
                // Remaining percentage; for example, 0.125 * 100 = 12.5 is shown as "12.5".
                tv_mouzhequan_qianghongbao1_distance.setText(formatter.format(distanceThreshold * 100));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Size and background are set in onStart because the dialog window exists by then; the
        // fixed 290 x 400 dp box is centered, and the transparent window background lets only the
        // inflated layout's own shape show.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ScreenUtils.dp2px(290);
        lp.height = ScreenUtils.dp2px(400);
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside the box closes the dialog.
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Attaches the bundle as arguments so onCreate can read the keys; the framework keeps fragment
     * arguments when it recreates the fragment.
     */
    public static MouzhequanQianghongbao1Dialog newInstance(Bundle bundle) {
        MouzhequanQianghongbao1Dialog mouzhequanQianghongbao1Dialog = new MouzhequanQianghongbao1Dialog();
        mouzhequanQianghongbao1Dialog.setArguments(bundle);
        return mouzhequanQianghongbao1Dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the article screen with the ids under "artid" and "catid", then closes the
            // dialog.
            case R.id.tv_mouzhequan_qianghongbao1_join_now:
                /*立即参与*/
                Intent intent = new Intent(getActivity(), MzqArticleTextActivity.class);
                intent.putExtra("artid",articleId);
                intent.putExtra("catid",catId);
                startActivity(intent);
                dismiss();
                break;
            case R.id.iv_mouzhequan_qianghongbao1_grab:
                // Mirrors the initView branches: under review shows a waiting notice, type "1"
                // below the threshold reports how many percent remain, and any other type shows an
                // unknown-type notice.
                if("0".equals(articleType)){
                    CustomContributionToastUtils.showContribution(getActivity(),"文章审核中,请耐心等待",View.GONE);
                }else if("1".equals(articleType)){
                    if(distanceThreshold <= 0){
                        /*请求网络抢红包*/
                        Map<String, Object> requestMap = new HashMap<>();
                        requestMap.put("artid",articleId);
                        requestMap.put("catid",catId);
                        requestMap.put("url", "https://api.example/mz/index.php?g=Appapi&m=Redpack&a=goodluck");

                        VolleyUtil.sendNeedSidAndHandleFastClickPostRequest(getActivity(), requestMap, new VolleyUtil.IRequestHandleFastClickCallBack() {
                            @Override
                            public void success(String result) {
                                Log.i("zq","result.."+result);
                                // Parses the response into RobHongbaoNetBean; inside this callback
                                // this local bean hides the dialog's field of the same name.
                                RobHongbaoNetBean bean = JsonParser.parse(result, RobHongbaoNetBean.class);
                                Log.i("zq","bean.result..."+bean.result);

                                // A message equal to the not-started text only shows a toast and
                                // keeps the dialog open. Otherwise the red-packet screen opens
                                // with result as "money", or an empty string when result is null,
                                // and the dialog closes.
                                if("活动还未开始 请等待".equals(bean.getMessage())){
                                    ToastUtils.showToast(getActivity(),bean.getMessage());
                                }else{
                                    if(bean.result != null){
                                        Intent intent = new Intent(getActivity(), MzHongbaoActivity.class);
                                        intent.putExtra("money",bean.result);
                                        intent.putExtra("articleId",articleId);
                                        intent.putExtra("catId",catId);
                                        startActivity(intent);
                                        dismiss();
                                    }else{
                                        Intent intent = new Intent(getActivity(), MzHongbaoActivity.class);
                                        intent.putExtra("money","");
                                        intent.putExtra("articleId",articleId);
                                        intent.putExtra("catId",catId);
                                        startActivity(intent);
                                        dismiss();
                                    }

                                }
                            }

                            // Network failures, server data errors and repeated taps leave the
                            // dialog unchanged and show no message.
                            @Override
                            public void fail(VolleyError volleyError) {

                            }

                            @Override
                            public void onServerDataError() {

                            }

                            @Override
                            public void onHandleFastClick() {

                            }

                        });
                    }else{
                        // For example, a distance of 0.3 reports 30 percent still missing.
                        CustomContributionToastUtils.showContribution(getActivity(),"红包还差"+formatter.format(distanceThreshold * 100) + "%,请稍等",View.GONE);
                    }
                }else{
                    CustomContributionToastUtils.showContribution(getActivity(),"未知的文章类型。。。",View.GONE);
                }
                break;
        }
    }
}
