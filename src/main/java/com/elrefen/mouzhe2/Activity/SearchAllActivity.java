/*
 * Combined search screen: each non-empty edit of the search box sends a GET request with the text
 * as "q", and an empty box shows the category panel instead of results. A reply is used only if
 * its query still matches the box. It is then turned into one flat list of up to three groups,
 * mzq, jy and friend in that order. Each group is tagged by searchType 0, 1 and 2 and framed by a
 * header row and, when its count is above 3, a footer row. A new SearchAllAdapter shows the list,
 * and returning OK from an article screen repeats the search with the stored keyWord.
 */
package com.elrefen.mouzhe2.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Adapter.SearchAllAdapter;
import com.elrefen.mouzhe2.Bean.BaseSearchBean;
import com.elrefen.mouzhe2.Bean.SearchFriendBean;
import com.elrefen.mouzhe2.Bean.SearchJyArticleBean;
import com.elrefen.mouzhe2.Bean.SearchMzqArticleBean;
import com.elrefen.mouzhe2.Bean.SearchResultAllBean;
import com.elrefen.mouzhe2.Bean.SearchResultBean;
import com.elrefen.mouzhe2.Utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAllActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_search_content;
	private TextView tv_search_cancle;
	private LinearLayout ll_search_type;
	private LinearLayout ll_search_mzq;
	private LinearLayout ll_search_jy;
	private LinearLayout ll_search_friend;
	private RecyclerView rv_search;
	/**
	 * Used only to hide the soft keyboard when the result list starts or stops scrolling.
	 */
	private InputMethodManager inputMethodManager;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_all);
		
		setToolbarTitle(R.string.title_search);
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		tv_search_cancle = (TextView) findViewById(R.id.tv_search_cancle);
		
		ll_search_type = (LinearLayout) findViewById(R.id.ll_search_type);
		ll_search_mzq = (LinearLayout) findViewById(R.id.ll_search_mzq);
		ll_search_jy = (LinearLayout) findViewById(R.id.ll_search_jy);
		ll_search_friend = (LinearLayout) findViewById(R.id.ll_search_friend);
		
		rv_search = (RecyclerView)findViewById(R.id.rv_search);
		rv_search.setLayoutManager(new LinearLayoutManager(this));
		
		// Any scroll state change hides the keyboard from whichever view has focus; with no
		// focused view nothing happens.
		rv_search.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				View view = getCurrentFocus();
				if (view != null) {
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}

	@Override
	protected void initData() {
		
	}
	/**
	 * Overwritten on each reply by the keyword of the last non-empty group, so friend beats jy
	 * beats mzq. It keeps its old value when every group is empty.
	 */
	private String keyWord = "";
	@Override
	protected void initListener() {

		et_search_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String query = s.toString();
				// The empty-box branch sends no request and leaves the old adapter in the hidden
				// list.
				if(TextUtils.isEmpty(query)){
					ll_search_type.setVisibility(View.VISIBLE);
					rv_search.setVisibility(View.GONE);
					return;
				}else{
					ll_search_type.setVisibility(View.GONE);
					rv_search.setVisibility(View.VISIBLE);
				}
				// No delay or cancelling: typing "abc" sends three requests, for "a", "ab" and
				// "abc", and the check in success drops the first two if they arrive late.
				accessNet(query);
			}
		});
		tv_search_cancle.setOnClickListener(this);
		ll_search_mzq.setOnClickListener(this);
		ll_search_jy.setOnClickListener(this);
		ll_search_friend.setOnClickListener(this);
	}
	
	private void accessNet(String query){
		Map<String,String> map = new HashMap<>();
		map.put("q",query);
		map.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Search&a=index");
		VolleyUtil.sendOnlyNeedSidGetRequest(this, map, new VolleyUtil.IRequestCallback() {
			
			@Override
			public void success(String result) {
				// Both sides are trimmed, so a reply for "abc " is still shown while the box holds
				// "abc".
				if (!query.trim().equals(et_search_content.getText().toString().trim())) {
					return; // 搜索框里已是别的词: 先发后到的结果不显示
				}
				SearchResultAllBean resutlAllbean = JsonParser.parse(result, SearchResultAllBean.class);
				SearchResultBean resultBean = resutlAllbean.result;
				
				List<BaseSearchBean> list = new ArrayList<BaseSearchBean>();

				//mzq的最前面添加
				if(resultBean.mzq.content != null && resultBean.mzq.content.size() > 0){
					for (SearchMzqArticleBean mzqBean : resultBean.mzq.content) {
						mzqBean.contentType = 1;
						mzqBean.searchType = 0;
					}
					SearchMzqArticleBean mzqBeanHeader = new SearchMzqArticleBean();
					mzqBeanHeader.searchType = 0 ;
					mzqBeanHeader.contentType = 0 ;
					resultBean.mzq.content.add(0, mzqBeanHeader);
					// count arrives as a string and is parsed here. Only a total above 3 adds the
					// footer row (contentType 2) at the end.
					if(Integer.valueOf(resultBean.mzq.count) > 3 ){
						SearchMzqArticleBean mzqBeanFooter = new SearchMzqArticleBean();
						mzqBeanFooter.searchType = 0 ;
						mzqBeanFooter.contentType = 2 ;
						resultBean.mzq.content.add(resultBean.mzq.content.size(), mzqBeanFooter);
					}
					
				}
				//jy的最前面添加
				if(resultBean.jy.content != null && resultBean.jy.content.size() > 0){
					for (SearchJyArticleBean jyBean : resultBean.jy.content) {
						jyBean.contentType = 1;
						jyBean.searchType = 1;
					}
					SearchJyArticleBean jyBeanHeader = new SearchJyArticleBean();
					jyBeanHeader.searchType = 1 ;
					jyBeanHeader.contentType = 0 ;
					resultBean.jy.content.add(0, jyBeanHeader);
					if(Integer.valueOf(resultBean.jy.count) > 3 ){
						SearchJyArticleBean jyBeanFooter = new SearchJyArticleBean();
						jyBeanFooter.searchType = 1 ;
						jyBeanFooter.contentType = 2 ;
						resultBean.jy.content.add(resultBean.jy.content.size(), jyBeanFooter);
					}
				}
				//friend的最前面添加
				if(resultBean.friend.content != null && resultBean.friend.content.size() > 0){
					for (SearchFriendBean friendBean : resultBean.friend.content) {
						friendBean.contentType = 1;
						friendBean.searchType = 2;
					}
					SearchFriendBean friendBeanHeader = new SearchFriendBean();
					friendBeanHeader.searchType = 2 ;
					friendBeanHeader.contentType = 0 ;
					resultBean.friend.content.add(0, friendBeanHeader);
					if(Integer.valueOf(resultBean.friend.count) > 3 ){
						SearchFriendBean friendBeanFooter = new SearchFriendBean();
						friendBeanFooter.searchType = 2 ;
						friendBeanFooter.contentType = 2 ;
						resultBean.friend.content.add(resultBean.friend.content.size(), friendBeanFooter);
					}
				}

				// Groups are appended in the fixed order mzq, jy, friend, and keyWord is
				// reassigned by each one that has rows.
				if(resultBean.mzq.content != null && !resultBean.mzq.content.isEmpty()){
					keyWord = resultBean.mzq.keyword;
					list.addAll(resultBean.mzq.content);
				}
				if(resultBean.jy.content != null && !resultBean.jy.content.isEmpty()){
					keyWord = resultBean.jy.keyword;
					list.addAll(resultBean.jy.content);
				}
				if(resultBean.friend.content != null && !resultBean.friend.content.isEmpty()){
					keyWord = resultBean.friend.keyword;
					list.addAll(resultBean.friend.content);
				}
				// A fresh adapter replaces the previous one on every accepted reply. The listener
				// covers only mzq and jy article taps.
				SearchAllAdapter adapter = new SearchAllAdapter(SearchAllActivity.this, list,keyWord, new SearchAllAdapter.OnSearchDetailClickListener() {
					@Override
					public void onSearchMzqArticleClick(SearchMzqArticleBean mzqArticleBean) {

						Intent intent = new Intent();
						intent.setClass(SearchAllActivity.this, MzqArticleTextActivity.class);
						intent.putExtra("artid", mzqArticleBean.id);
						intent.putExtra("catid", mzqArticleBean.catid);
						// Request code 1 is the one onActivityResult checks, so an OK result from
						// the article screen refreshes the search.
						startActivityForResult(intent, 1);
					}

					@Override
					public void onSearchJyArticleClick(SearchJyArticleBean jyArticleBean) {
						Intent intent = new Intent();
						intent.setClass(SearchAllActivity.this, JyArticleTextActivity.class);
						intent.putExtra("artid", jyArticleBean.id);
						intent.putExtra("catid", jyArticleBean.catid);
						startActivityForResult(intent, 1);
					}
				});
				rv_search.setAdapter(adapter);
			}

			// Network failure and bad server data leave the current list as it is.
			@Override
			public void fail(VolleyError e) {
				
			}

			@Override
			public void onServerDataError() {

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_search_mzq:
			// The category screens open without the typed text.
			startActivity(SearchMzqActivity.class);
			break;
		case R.id.ll_search_jy:
			startActivity(SearchJyActivity.class);
			break;
		case R.id.ll_search_friend:
			startActivity(SearchFriendActivity.class);
			break;
		case R.id.tv_search_cancle:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					// The repeat uses the server's keyword, not the box text. Its reply is shown
					// only if that keyword, trimmed, equals the trimmed box text at that moment.
					accessNet(keyWord);
					break;
			}
		}
	}
}
