/*
 * Shows a paged list of articles from one server category, with pull-to-refresh and loading of
 * further pages triggered by scrolling. onRefresh and onLoadMore set mPage and the isLoading flag,
 * then accessNet sends a GET request with this fragment as the callback. The success, fail and
 * onServerDataError callbacks clear isLoading and update the adapter footer, and fail rolls mPage
 * back when a later page fails to load. The inflated view and the adapter are kept across
 * onCreateView calls, and onActivityResult either patches the tapped row after the article screen
 * returns or reloads page one after publishing.
 */
package com.elrefen.mouzhe2.Fragment;

import android.content.Intent;
import android.os.Build;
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
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Activity.ContactsListActivity;
import com.elrefen.mouzhe2.Activity.EditJYArticleActivity;
import com.elrefen.mouzhe2.Activity.JyArticleTextActivity;
import com.elrefen.mouzhe2.Activity.MainActivity;
import com.elrefen.mouzhe2.Activity.SearchAllActivity;
import com.elrefen.mouzhe2.Adapter.JianyueAdapter;
import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.Bean.JianyueBean;
import com.elrefen.mouzhe2.Bean.JianyueListBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JianyueFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,VolleyUtil.IRequestCallback ,View.OnClickListener{

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRvJianyue;
    private JianyueAdapter mJianyueAdapter;
    private View mView;

    private Toolbar mToolbarJy;
    private TextView tv_main_search;
    private MainActivity mainActivity;
    /**
     * Blocks overlapping requests: set by onRefresh and onLoadMore, and cleared in every callback
     * and in the offline branch of accessNet.
     */
    private boolean isLoading = false;
    /**
     * Counts pages that came back empty; onLoadMore stops requesting once it reaches 2, and
     * onRefresh resets it to 0.
     */
    private int noMore = 0;
    private int mPage = 1;
    private int mPageSize = 5;
    /**
     * Set by the first successful load, so onActivityCreated does not fetch again when the view is
     * recreated.
     */
    private boolean dataLoaded = false;
    private List<JianyueBean> list = new ArrayList<>();
    /**
     * Adapter position of the last tapped article, used by onActivityResult for request code 2; -1
     * means no row has been tapped.
     */
    private int mPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setRetainInstance(false); // 不保留: mView, 适配器和 mainActivity 属于创建它们的 Activity, 转屏后随新的 Activity 重建
        super.onCreate(savedInstanceState);
        if (mainActivity == null) {
            mainActivity = (MainActivity) getActivity();
        }
        if (mJianyueAdapter == null) {
            mJianyueAdapter = new JianyueAdapter(this, new JianyueAdapter.OnJyListListener() {
                @Override
                public void onJyItemClick(JianyueBean jianyueBean,int position) {
                    mPosition = position;
                    Intent intent = new Intent(getActivity(), JyArticleTextActivity.class);
                    intent.putExtra("artid", jianyueBean.id);
                    intent.putExtra("catid", jianyueBean.catid);
                    intent.putExtra("entrance", "jy_list_item");
                    // Request code 2 pairs with the row-patching branch in onActivityResult.
                    startActivityForResult(intent, 2);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused; a View can have only one parent, so the else
        // branch detaches it from its old parent before it is returned for re-attachment.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_jianyue, container, false);
            initView();
        }else {
            ViewParent parent = mView.getParent();
            if (parent instanceof ViewGroup) {
                if (parent != null)
                    ((ViewGroup) parent).removeView(mView);
            }
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!dataLoaded) {
           // The first page loads only until a load has succeeded once.
           accessNet();
        }
    }

    private void initView() {

        mToolbarJy = (Toolbar) mView.findViewById(R.id.toolbar_jy);
        // After this call getSupportActionBar returns this toolbar's action bar, which the two
        // calls below configure.
        mainActivity.setSupportActionBar(mToolbarJy);
        mToolbarJy.setContentInsetsAbsolute(0, 0);
        mView.findViewById(R.id.iv_publish).setOnClickListener(this);
        mView.findViewById(R.id.iv_contacts).setOnClickListener(this);
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv_main_search = (TextView) mView.findViewById(R.id.tv_main_search);
        tv_main_search.setOnClickListener(this);

        //主界面下拉刷新及样式
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Set the spinner's resting offset to 80dp through reflection, once after the first layout
                Float mSpinnerFinalOffset = 80 * getResources().getDisplayMetrics().density;
                try {
                    // The private field is looked up by name; if the support library has no such
                    // field, the exception is caught and the default offset stays in place.
                    Field field = SwipeRefreshLayout.class.getDeclaredField("mSpinnerFinalOffset");
                    field.setAccessible(true);
                    field.setFloat(swipeRefreshLayout, mSpinnerFinalOffset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ViewTreeObserver obs = swipeRefreshLayout.getViewTreeObserver();
                // removeOnGlobalLayoutListener exists only from API 16 onward, so older devices
                // use the deprecated removeGlobalOnLayoutListener.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    obs.removeOnGlobalLayoutListener(this);
                else
                    obs.removeGlobalOnLayoutListener(this);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);

        mRvJianyue = (RecyclerView) mView.findViewById(R.id.rv_jianyue);
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRvJianyue.setLayoutManager(llm);
        ((SimpleItemAnimator)mRvJianyue.getItemAnimator()).setSupportsChangeAnimations(false);
        mRvJianyue.setAdapter(mJianyueAdapter);

        mRvJianyue.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int lastVisibleItem = llm.findLastVisibleItemPosition();
            int totalItemCount = llm.getItemCount();
            // Fires while scrolling down whenever the last visible position is within the last two
            // items: with 12 items, reaching position 10 triggers it. It fires on every such
            // scroll event, and isLoading keeps it to one request at a time.
            if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                onLoadMore();
            }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            noMore = 0;
            isLoading = true;
            // Page 1 makes success clear the adapter before adding rows, so a refresh replaces the
            // list rather than appending to it.
            mPage = 1;
            accessNet();
        }
    }

    public void onLoadMore() {
        if (!isLoading && noMore < 2) {
            isLoading = true;
            // The page number is increased before the request so the callbacks know which page was
            // asked for; fail and the offline branch undo the increase.
            mPage++;
            accessNet();
        }
    }

    private void accessNet() {
        if (!VolleyUtil.isNetworkConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), "当前网络不可用");
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            // Page 1 is never decremented, so mPage stays at 1 or more.
            if (mPage > 1)
                mPage--; // 没有加载的页下次重新加载
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Simpview&a=lists&catid=43");
        params.put("page", String.valueOf(mPage));
        params.put("size", String.valueOf(mPageSize));
        // The application context is used for the request, and this fragment receives success,
        // fail and onServerDataError.
        VolleyUtil.sendOnlyNeedSidGetRequest(App.getAppContext(), params, this);
        // The footer shows the loading state until a callback switches it to normal or hides it.
        mJianyueAdapter.setFooterLoading();
    }


    @Override
    public void success(String result) {
        dataLoaded = true;
                // Page 1 replaces the adapter's data; later pages are appended.
                if (mPage == 1) {
                mJianyueAdapter.clearData();
                }
                JianyueListBean jianyueListBean = getJianyueListBean(result);
                // After this assignment the field holds only the rows of the page just received.
                list = jianyueListBean.result;
                // An empty page increases noMore and hides the footer. A short page (for example 3
                // rows when the page size is 5) also hides the footer but does not increase
                // noMore, so a later scroll still requests another page.
                if (null == list || list.isEmpty()) {
            noMore++;
            mJianyueAdapter.hideFooter();
                } else {
            mJianyueAdapter.addData(list);
            if (list.size() < mPageSize)
            mJianyueAdapter.hideFooter();
            else
            mJianyueAdapter.setFooterNormal();
                }
                // Only page-1 loads come from the pull gesture or the first load, so only they
                // stop the refresh spinner.
                if (mPage == 1)
                    swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
    }

    @Override
    public void fail(VolleyError error) {
        if (mPage == 1)
            swipeRefreshLayout.setRefreshing(false);
        else
            mPage--; // 没有加载成功的页下次重新加载
        // The footer goes back to normal so that scrolling again can retry the same page.
        mJianyueAdapter.setFooterNormal();
        isLoading = false;
    }

    @Override
    public void onServerDataError() {
        // A server data error is handled exactly like a network failure, passing a null error.
        fail(null);
    }

    private JianyueListBean getJianyueListBean(String json){
        // Logs the whole response body at info level under the tag "zq".
        Log.i("zq", "json..."+json);
        Gson gson = new Gson();
        return gson.fromJson(json, JianyueListBean.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_publish:
                Intent intent = new Intent(mainActivity, EditJYArticleActivity.class);
                // Request code 4 makes onActivityResult reload page one after an article is
                // published.
                startActivityForResult(intent,4);
                break;
            case R.id.iv_contacts:
                mainActivity.navigateActivity(ContactsListActivity.class);
                break;
            case R.id.tv_main_search:
                mainActivity.navigateActivity(SearchAllActivity.class);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; cancelled screens leave the list as it is.
        if (resultCode == mainActivity.RESULT_OK) {
            if (requestCode == 2) {
                if (mPosition != -1) {
                    // The article screen's updated item is read as JSON from the preference
                    // "jy_list_item_bean"; the row is skipped when the stored string is empty or
                    // the adapter has no items.
                    String strRvItem = PreferenceUtils.getString(getActivity(), "jy_list_item_bean");
                    if (!"".equals(strRvItem) && mJianyueAdapter.getItemCount() > 0) {
                        JianyueBean jb = JsonParser.parse(strRvItem, JianyueBean.class);
                        mJianyueAdapter.notifySpecifyChanged(jb, mPosition);
                    }
                }
            }else if (requestCode == 4) {
                // Goes through onRefresh, so nothing happens if a load is already running.
                onRefresh();
            }
        }
    }
}
