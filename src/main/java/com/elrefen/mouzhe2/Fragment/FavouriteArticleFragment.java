/*
 * Lists the user's favourited articles, opens an article when a row is tapped, and removes a
 * favourite after a confirmed long press. getFavouriteArticle runs once when the view is created,
 * replaces the contents of articleList from the parsed FavouriteArticle response and notifies the
 * adapter that was given that same list. A long press shows DeleteHint; confirming posts the
 * entry's fid, and on status 1 removes that entry object from articleList and refreshes the
 * adapter. A tap reads the entry at the tapped position and starts MzqArticleTextActivity with its
 * id and catid.
 */
package com.elrefen.mouzhe2.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Activity.MzqArticleTextActivity;
import com.elrefen.mouzhe2.Adapter.BaseRecyclerAdapter;
import com.elrefen.mouzhe2.Adapter.FavouriteArticleAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Bean.FavouriteArticle;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.dialog.BaseDialogFragment;
import com.elrefen.mouzhe2.dialog.DeleteHint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的文章
 */
public class FavouriteArticleFragment extends BaseFragment {

    private Context context;
    private RecyclerView mRecyclerView;
    private FavouriteArticleAdapter mFavouriteArticleAdapter;
    /**
     * This list object is handed to the adapter at construction; updates change its contents in
     * place and then call notifyDataSetChanged.
     */
    private List<FavouriteArticle.ResultEntity> articleList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set first because initView uses it for the layout manager, adapter and
        // divider.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_favourite_article, container, false);

        // initView runs before the fetch because the fetch callback notifies the adapter created
        // there.
        initView(view);
        //获取收藏的文章
        getFavouriteArticle();

        return view;
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_favourite_article);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mFavouriteArticleAdapter = new FavouriteArticleAdapter(context, articleList);
        mRecyclerView.setAdapter(mFavouriteArticleAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));

        mFavouriteArticleAdapter.setOnClickListener(new RecyclerClickListener());
        mFavouriteArticleAdapter.setOnItemLongClickListener(new RecyclerLongClickListener());
    }

    /**
     * 删除收藏
     */
    private void deleteFavouriteArticle(final FavouriteArticle.ResultEntity article) {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Favorite&a=favoritedel");
        // Deletion is keyed by the entry's fid, while a tap sends the entry's id as "artid"; the
        // two fields serve different requests.
        params.put("fid", article.fid);
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                try {
                    // Any exception while parsing or updating is caught and printed, which leaves
                    // the list as it was; a status other than 1 also does nothing and shows no
                    // message.
                    BaseNetBean baseNetBean = gson.fromJson(result, BaseNetBean.class);
                    if (baseNetBean.getStatus() == 1) {
                        ToastUtils.showToast(context, "删除成功");
                        // Removal is by object rather than by index, so the entry removed is the
                        // one passed in, wherever it now sits in the list.
                        articleList.remove(article);
                        mFavouriteArticleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(VolleyError error) {
            }

            @Override
            public void onServerDataError() {
            }
        });
    }

    /**
     * 获取收藏的文章
     */
    private void getFavouriteArticle() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Favorite&a=favoritelist");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                try {
                    FavouriteArticle favouriteArticle = gson.fromJson(result, FavouriteArticle.class);
                    if (favouriteArticle.getStatus() == 1) {
                        // On status 1 the list is cleared and refilled, so each fetch replaces the
                        // contents; on another status or a parse failure the earlier contents
                        // stay.
                        articleList.clear();
                        for (FavouriteArticle.ResultEntity article : favouriteArticle.result) {
                            articleList.add(article);
                        }
                        mFavouriteArticleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(VolleyError error) {
            }

            @Override
            public void onServerDataError() {
            }
        });
    }

    private class RecyclerClickListener implements BaseRecyclerAdapter.OnClickListener {
        @Override
        public void onClick(int position) {
            // The adapter position indexes articleList directly, so the adapter's rows must stay
            // in the same order as this list.
            FavouriteArticle.ResultEntity article = articleList.get(position);
            Intent intent = new Intent(context, MzqArticleTextActivity.class);
            // The target activity reads the extras "artid" and "catid", so these keys must match
            // its own.
            intent.putExtra("artid", article.id);
            intent.putExtra("catid", article.catid);
            startActivity(intent);
        }
    }

    private class RecyclerLongClickListener implements BaseRecyclerAdapter.OnItemLongClickListener {
        @Override
        public void onLongClick(final int position) {
            // The list entry is looked up by position only when the user confirms, and the dialog
            // closes right after the request is started, without waiting for its result.
            final DeleteHint hintDialog = DeleteHint.getInstance();
            hintDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                @Override
                public void onAction(Object object) {
                    deleteFavouriteArticle(articleList.get(position));
                    hintDialog.dismissAllowingStateLoss();
                }
            });
            hintDialog.show(getFragmentManager(), null);
        }
    }
}
