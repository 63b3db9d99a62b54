/*
 * Paged user search that uses the activity itself as the request callback. The first request uses
 * the "keyword" extra from the intent when it is non-empty. Each non-empty edit of the box resets
 * to page 1 and searches again. Scrolling down near the end asks for the next page unless a page
 * load is running or two empty replies have come back. success replaces the rows on page 1 and
 * appends them after that, then sets the footer state. fail rolls the page back so the same page
 * is asked for again.
 */
package com.elrefen.mouzhe2.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Adapter.SearchSearchFriendAdapter;
import com.elrefen.mouzhe2.Bean.SearchFriendBean;
import com.elrefen.mouzhe2.Bean.SearchFriendSingleResultBean;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFriendActivity extends BaseActivity implements com.android.volley.util.VolleyUtil.IRequestCallback {
	
	private SearchSearchFriendAdapter adapter;
	private RecyclerView	rv_search_friend;
	private TextView tv_search_cancle;
	private EditText et_search_content;
	private String mKeyword;
	/**
	 * Set only by onLoadMore and cleared by success and fail, so requests started from the text
	 * box do not block a page load.
	 */
	private boolean isLoading = false;
	/**
	 * Counts empty replies since the last reset. Page loading stops once it reaches 2, and a new
	 * non-empty keyword sets it back to 0.
	 */
	private int noMore = 0;
	private boolean mIsShowNomoreToast;
	/**
	 * One-based page sent as "page". A reply shorter than mPageSize (10) hides the footer as the
	 * last page.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	private InputMethodManager inputMethodManager;

	private boolean dataLoaded = false;
	/**
	 * Replaced by each reply's content; it is not a running total of the rows shown.
	 */
	private List<SearchFriendBean> list = new ArrayList<SearchFriendBean>();

	@Override
	protected void initView(Bundle savedInstanceState) {

		setContentView(R.layout.activity_search_friend);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setToolbarTitle("搜索");
		rv_search_friend = (RecyclerView)findViewById(R.id.rv_search_friend);
		tv_search_cancle = (TextView)findViewById(R.id.tv_search_cancle);
		et_search_content = (EditText)findViewById(R.id.et_search_content);
		final LinearLayoutManager llm = new LinearLayoutManager(this);
		rv_search_friend.setLayoutManager(llm);
		adapter = new SearchSearchFriendAdapter(this);
		
		rv_search_friend.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				int lastVisibleItem = llm.findLastVisibleItemPosition();
				int totalItemCount = llm.getItemCount();
				// dy>0 表示向下滑动
				if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
					onLoadMore();
				}
			}
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				View view = getCurrentFocus();
				if (view != null) {
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		rv_search_friend.setAdapter(adapter);
	}
	
	

	private void onLoadMore() {
		if(noMore<2&&!isLoading){
			isLoading = true;
			// The page is raised before the request, and fail lowers it again if the request does
			// not succeed.
			mPage++;
			adapter.setFooterLoading();
			accessNet();
		}
	}

	private void accessNet() {
		// Offline goes through fail, which undoes the page increase and clears isLoading.
		if (!VolleyUtil.isNetworkConnected(this)) {
			ToastUtils.show(this,"当前网络不可用");
			fail(null);
		} else {
			Map<String, String> map = new HashMap<>();
			map.put("userinfo", mKeyword);
			map.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=User&a=searchUser");
			map.put("page", mPage + "");
			map.put("size", mPageSize + "");
			// The request uses the application context, and its result comes back to success, fail
			// or onServerDataError on this activity.
			VolleyUtil.sendOnlyNeedSidGetRequest(App.getAppContext(), map, this);
			adapter.setFooterLoading();
		}
	}

	@Override
	protected void initData() {
		mKeyword = getIntent().getStringExtra("keyword");
		if(!TextUtils.isEmpty(mKeyword)){
			accessNet();
		}
	}

	@Override
	protected void initListener() {
		tv_search_cancle.setOnClickListener(this);
		
		// 对搜索内容的监听
		et_search_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString();
				if(!TextUtils.isEmpty(keyword)){
					mIsShowNomoreToast = false;
					mKeyword = keyword;
					mPage = 1;
					noMore = 0;
				}else{
					// An empty box sends nothing and keeps the rows already shown.
					return;
				}
				accessNet();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_search_cancle:
			exit();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Finishes the first SearchAllActivity in the app's activity list and removes it, then
	 * finishes this screen. Cancel and back therefore skip past the combined search screen.
	 */
	private void exit() {
		int removePosition = -1;
		List<Activity> list = App.getList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getClass().getSimpleName().equals(SearchAllActivity.class.getSimpleName())) {
				removePosition = i;
				list.get(i).finish();
				break;
			}
		}
		if (removePosition != -1) {
			list.remove(removePosition);
		}
		finish();
	}

	

	@Override
	public void success(String result) {
		rv_search_friend.setBackgroundColor(Color.parseColor("#EEEEEE"));
		dataLoaded = true;
		
		if(mPage == 1){
			// Clearing only on page 1 lets a new keyword replace old rows while later pages
			// append.
			adapter.clearData();
		}
		
		SearchFriendSingleResultBean netBean = JsonParser.parse(result, SearchFriendSingleResultBean.class);
		list = netBean.result.content;
		if(list == null || list.isEmpty()){
			// An empty page hides the footer. After the second empty page, onLoadMore no longer
			// asks for more.
			noMore++;
			adapter.hideFooter();
			if(mIsShowNomoreToast){
				ToastUtils.show(this,"没有更多数据了");
			}
			
		}else {
			adapter.addData(list);//数据展示
			// Example: 7 rows against a page size of 10 hides the footer, while 10 rows keep the
			// normal footer. A short page does not raise noMore, so a later scroll can still
			// request the next page.
			if(list.size()<mPageSize){
				adapter.hideFooter();
			}else{
				adapter.setFooterNormal();
			}
		}
		
		
		isLoading = false;
	}
	
	@Override
	public void fail(VolleyError e) {
		// Page 1 is never lowered, so a failed first search retries page 1.
		if (mPage > 1) {
			mPage--; // 没有加载成功的页下次重新加载
		}
		adapter.setFooterNormal();
		isLoading = false;
	}

	@Override
	public void onServerDataError() {
		// Bad server data is handled like a network failure.
		fail(null);
	}
}
