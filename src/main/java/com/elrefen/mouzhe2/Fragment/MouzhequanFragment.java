package com.elrefen.mouzhe2.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Activity.ContactsListActivity;
import com.elrefen.mouzhe2.Activity.EditMzqArticleActivity;
import com.elrefen.mouzhe2.Activity.MainActivity;
import com.elrefen.mouzhe2.Activity.MzqArticleTextActivity;
import com.elrefen.mouzhe2.Activity.SearchAllActivity;
import com.elrefen.mouzhe2.Adapter.MouzhequanAdapter;
import com.elrefen.mouzhe2.Bean.ArticleListBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ScreenUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MouzhequanFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, VolleyUtil.IRequestCallback,View.OnClickListener{
    private static final String TAG="MouzhequanFragment";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRvMouzhequan;
    private boolean isLoading=false;
    private int noMore=0;//此字段用于没有更多数据时候的标记 0-可加载 1-最后一页加载未完成 2-最后一页加载完成
    private int mPage=1;//mzquan article list page number
    private int mPageSize=5;//mzquan article list page size
    private MouzhequanAdapter mMouzhequanAdapter;
    List<ArticleListBean.ResultEntity>articleList;
    private String articleId;
    private String catId;
    private MainActivity mainActivity;
    private Toolbar mToolbarMzq;
    public RelativeLayout mRlMouzhequanComment;
    public EditText mEtMouzhequan;
    public TextView mTvMouzhequanSendComment;
    private View mView;
    private boolean dataLoaded=false;
    private FrameLayout fl_main_search;
    private TextView tv_main_search;
    private int mDy;
    //控制搜索栏是否显示
    private int mScrolledDistance=0;
    private static final int HIDE_THRESHOLD=20;
    private boolean mControlsVisible=true;
    /**
     * This stays -1 until an article is opened from the list.
     */
    private int mPosition=-1;//用于刷新列表item数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pager adds this same instance again after it removed it, so the fields, the adapter
        // and the inflated view survive. The null checks below and in onCreateView exist so this
        // state is not rebuilt. It is not retained: a configuration change builds a new instance
        // for the new activity.
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
        if(null==mainActivity)mainActivity=(MainActivity)getActivity();
        if(mMouzhequanAdapter==null)
        mMouzhequanAdapter=new MouzhequanAdapter(this, new MouzhequanAdapter.OnMouzhequanListClickListener() {
            @Override
            public void onArticleContentClick(ArticleListBean.ResultEntity article,int position) {
                if (article != null) {
                    mPosition=position;
                    articleId=article.id;
                    catId=article.catid;
                    Intent intent = new Intent(mainActivity, MzqArticleTextActivity.class);
                    intent.putExtra("artid",articleId);
                    intent.putExtra("catid", catId);
                    intent.putExtra("entrance","mzq_article_text_entrance_from_mzq_content");//标识从哪个入口进入文章详情
                    startActivityForResult(intent,1);
                }
            }

            @Override
            public void onLookAllCommentsClick(ArticleListBean.ResultEntity article, int position) {
                if(article!=null){
                    mPosition=position;
                    articleId=article.id;
                    catId=article.catid;
                    Intent intent = new Intent(mainActivity, MzqArticleTextActivity.class);
                    intent.putExtra("artid",articleId);
                    intent.putExtra("catid", catId);
                    intent.putExtra("entrance","mzq_article_text_entrance_from_mzq_list_all_comment");//标识从哪个入口进入文章详情
                    startActivityForResult(intent,1);
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         if(null==mView) {
          mView = inflater.inflate(R.layout.fragment_mouzhequan, container, false);
             initView();
         }else {
             // A re-added fragment reuses mView, which may still be attached to the previous
             // container. It must be detached first, or adding it to the new container throws
             // because the view already has a parent.
             ViewParent parent=mView.getParent();
             if(parent instanceof ViewGroup&&parent!=null)((ViewGroup)parent).removeView(mView);}
        return mView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dataLoaded is set only in success(), so a recreated view reuses the kept list
        // without refetching. Until a request succeeds, every onActivityCreated tries again.
        if(!dataLoaded)accessNet();
    }

    private void initView(){
        //初始化toolbar
        mToolbarMzq=(Toolbar)mView.findViewById(R.id.toolbar_mzq);
        mainActivity.setSupportActionBar(mToolbarMzq);
        // Zero insets let the custom toolbar layout start at the edge.
        mToolbarMzq.setContentInsetsAbsolute(0,0);
        mView.findViewById(R.id.iv_publish).setOnClickListener(this);
        mView.findViewById(R.id.iv_contacts).setOnClickListener(this);
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        //初始化评论栏
        mRlMouzhequanComment=(RelativeLayout)mView.findViewById(R.id.include_mzq_comment);
        mEtMouzhequan=(EditText)mView.findViewById(R.id.et_comment);
        mTvMouzhequanSendComment=(TextView)mView.findViewById(R.id.tv_send_comment);
        swipeRefreshLayout=(SwipeRefreshLayout)mView.findViewById(R.id.swipeRefreshLayout);
        //设置进度条颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        fl_main_search=(FrameLayout)mView.findViewById(R.id.fl_main_search);//用于控制搜索栏显示或隐藏
        tv_main_search=(TextView)mView.findViewById(R.id.tv_main_search);
        tv_main_search.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);//设置下拉刷新监听事件
        mRvMouzhequan=(RecyclerView)mView.findViewById(R.id.rv_mouzhequan);
        final LinearLayoutManager llm=new LinearLayoutManager(getActivity());
        mRvMouzhequan.setLayoutManager(llm);
        //关闭item变化动画
        ((SimpleItemAnimator)mRvMouzhequan.getItemAnimator()).setSupportsChangeAnimations(false);
        mRvMouzhequan.setVerticalScrollBarEnabled(false);
        mRvMouzhequan.setAdapter(mMouzhequanAdapter);
        mRvMouzhequan.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastVisibleItem=llm.findLastVisibleItemPosition();
                int totalItemCount=llm.getItemCount();
                // Loading starts when the last visible item is within two positions of the end,
                // and only while scrolling down. isLoading in onLoadMore filters repeated
                // triggers.
                if (lastVisibleItem >= totalItemCount-2 && dy > 0) {
                    onLoadMore();
                }
                if (dy != 0) {
                    // Any scroll hides the soft keyboard opened by the comment bar.
                    mainActivity.onRecyclerViewScrollHideSoftKeyboard();
                }
                //控制搜索栏的显示
                int firstVisibleItem=((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if(firstVisibleItem==0){
                    if(!mControlsVisible){
                        if(mScrolledDistance<-HIDE_THRESHOLD &&!mControlsVisible){
                            fl_main_search.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                            mControlsVisible=true;
                            mScrolledDistance=0;
                        }
                    }else {
                        // At the very top, the bar hides only after 35dp of downward scrolling,
                        // not after HIDE_THRESHOLD. Small pulls near the header therefore leave it
                        // in place.
                        if(mScrolledDistance>= ScreenUtils.dp2px(35) ){
                            fl_main_search.animate().translationY(-fl_main_search.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
                            mControlsVisible=false;
                            mScrolledDistance=0;
                        }
                    }
                }else {
                    if(mScrolledDistance>HIDE_THRESHOLD &&mControlsVisible){
                        fl_main_search.animate().translationY(-fl_main_search.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
                        mControlsVisible=false;
                        mScrolledDistance=0;
                    }else if(mScrolledDistance<-HIDE_THRESHOLD &&!mControlsVisible){
                        fl_main_search.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                        mControlsVisible=true;
                        mScrolledDistance=0;
                    }
                }
                if(firstVisibleItem!=0) {
                    // Distance is accumulated only in the direction that would flip visibility:
                    // downward while shown, upward while hidden. It is reset to 0 on every flip.
                    if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy< 0)) {
                        mScrolledDistance+=dy;
                    }
                }else {
                    if((firstVisibleItem==0&&dy>0&&mControlsVisible)||(firstVisibleItem==0&&dy<0&&!mControlsVisible))
                        mScrolledDistance += dy;
                }
            }

        });
    }
    public void onLoadMore(){
        // noMore is incremented once for each empty page and reset only by onRefresh. After two
        // empty responses, paging stops until the next pull to refresh.
        if(!isLoading&&noMore<2){
            isLoading=true;
            mPage++;
            accessNet();
        }
    }
    @Override
    public void onRefresh() {
        // A refresh is ignored while any load is running. Otherwise it would reset mPage under an
        // in-flight request. The spinner the pull started is put away, as no page-1 answer comes.
        if(!isLoading){
            noMore=0;
            isLoading=true;
            mPage=1;
            accessNet();
        }else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * @param result
     * 获取数据成功 服务器请求回调
     */
    @Override
    public void success(String result) {
        dataLoaded=true;
        // The list is cleared only on page 1, and only once the response arrives. The old items
        // stay visible while a refresh is in flight.
        if(mPage==1)mMouzhequanAdapter.clearData();
        ArticleListBean articleListBean=getArticleListData(result);
        articleList= articleListBean.getResult();
        if(articleList==null||articleList.isEmpty()){
            noMore++;
            mMouzhequanAdapter.hideFooter();
        }
        else{
            mMouzhequanAdapter.addData(articleList);
            // A short page is treated as the last one, so the footer is hidden. For example, with
            // size 5 a response of 3 items hides it. noMore is not raised here, so a later scroll
            // can still request the next page.
            if(articleList.size()<mPageSize){
                mMouzhequanAdapter.hideFooter();
            }else {
                mMouzhequanAdapter.setFooterNormal();
            }
        }
        // The refresh spinner is used only for page 1. Later pages report progress through the
        // footer.
        if(mPage==1)
            swipeRefreshLayout.setRefreshing(false);
        isLoading=false;
    }

    /**
     * @param error
     * 获取数据失败
     */
    @Override
    public void fail(VolleyError error) {
        // The footer returns to normal so that the user can scroll again to retry; a failed
        // later page is given back, so that scroll asks for it again.
        if(mPage==1)
            swipeRefreshLayout.setRefreshing(false);
        if(mPage>1)mPage--;
        mMouzhequanAdapter.setFooterNormal();
        isLoading=false;
    }
    /**
     * 服务器返回数据错误
     */
    @Override
    public void onServerDataError() {
        fail(null);
    }

    private void accessNet(){
            // When offline, the spinner and isLoading are reset and a later page is given back, so
            // that a later scroll or pull can try again.
            if(!VolleyUtil.isNetworkConnected(getActivity())){
                ToastUtils.showToast(getActivity(), "当前网络不可用");
                swipeRefreshLayout.setRefreshing(false);
                isLoading=false;
                if(mPage>1)mPage--;
                return;}
            Map<String,String> params=new HashMap<>();
            params.put("url","https://app.example/mz/index.php?g=Appapi&m=Index&a=lists");
            params.put("page",String.valueOf(mPage));
            params.put("size",String.valueOf(mPageSize));
            VolleyUtil.sendOnlyNeedSidGetRequest(getActivity(), params, this);
            // The footer shows loading only after the request has been dispatched. success() and
            // fail() then replace it.
            mMouzhequanAdapter.setFooterLoading();
    }
    private ArticleListBean getArticleListData(String json){
        com.google.gson.Gson gson=new com.google.gson.Gson();
        Log.i("zq","json..."+json);
        return gson.fromJson(json,ArticleListBean.class);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_contacts:
                mainActivity.navigateActivity(ContactsListActivity.class);
                break;
            case R.id.iv_publish:
                Intent intent=new Intent(mainActivity, EditMzqArticleActivity.class);
                startActivityForResult(intent,4);
                break;
            case R.id.tv_main_search:
               mainActivity.navigateActivity(SearchAllActivity.class);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the article detail screen and 4 is the publish screen.
        if (Activity.RESULT_OK == resultCode) {
            if(requestCode==1){
                // The detail screen hands back the updated item as JSON in preferences under this
                // key. It is applied at mPosition, which was recorded when the item was tapped; a
                // fragment built anew meanwhile (the device turned) has none and loads the list again.
                String strRvItem=PreferenceUtils.getString(mainActivity,"mzq_list_item_bean");
                if(!"".equals(strRvItem)&&mMouzhequanAdapter.getItemCount()>0&&mPosition>=0){
                    ArticleListBean.ResultEntity resultEntity=JsonParser.parse(strRvItem,ArticleListBean.ResultEntity.class);
                    mMouzhequanAdapter.notifySpecifyChanged(resultEntity,mPosition);
                }
            }else if(requestCode==4) {
                //发布文章后，刷新数据
                onRefresh();
            }
        }
    }
}
