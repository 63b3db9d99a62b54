/*
 * Shows a short summary of the user's activity. One request fetches four lists, and the first
 * entry of each list that is present becomes a group in the RecyclerView. onCreateView sets the
 * context, connects the RecyclerView to a DynamicArticleAdapter built on groupList, and then
 * starts the request. The success callback refills that same list in place and notifies the
 * adapter. Tapping a row opens one of four activities chosen by the row's position.
 */
package com.elrefen.mouzhe2.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrefen.mouzhe2.Activity.DynamicParJYActivity;
import com.elrefen.mouzhe2.Activity.DynamicParMzqActivity;
import com.elrefen.mouzhe2.Activity.DynamicPubJYActivity;
import com.elrefen.mouzhe2.Activity.DynamicPubMzqActivity;
import com.elrefen.mouzhe2.Adapter.BaseRecyclerAdapter;
import com.elrefen.mouzhe2.Adapter.DynamicArticleAdapter;
import com.elrefen.mouzhe2.Bean.DynamicGroup;
import com.elrefen.mouzhe2.Bean.DynamicList;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 魔者说动态fragment
 */
public class ArticleDynamicFragment extends Fragment {

    /**
     * Type tags given to each DynamicGroup, in the order the groups are added in success, so the
     * list holds at most one group of each type.
     */
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_PAR_ARTICLE = 1;
    private static final int TYPE_SIM_VIEW = 2;
    private static final int TYPE_PAR_VIEW = 3;
    private Context context;
    private RecyclerView mArticleDynamic;
    private DynamicArticleAdapter mDynamicArticleAdapter;
    /**
     * Passed to the adapter when it is built; success clears and refills this same object rather
     * than assigning a new list.
     */
    private List<DynamicGroup> groupList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wenzhangdongtai, container, false);
        // context must be set before initView, which builds the layout manager and adapter from
        // it.
        context = getActivity();
        initView(view);
        // A fresh request is sent every time the view is created, so returning to the fragment
        // reloads the groups.
        getDynamicList();
        return view;
    }

    private void initView(View view) {

        mArticleDynamic = (RecyclerView) view.findViewById(R.id.rv_article_dynamic);

        mArticleDynamic.setLayoutManager(new LinearLayoutManager(context));
        mDynamicArticleAdapter = new DynamicArticleAdapter(context, groupList);
        mArticleDynamic.setAdapter(mDynamicArticleAdapter);
        mDynamicArticleAdapter.setOnClickListener(new MOnClickListener());
    }

    private void getDynamicList() {
        final Map<String, String> params = new HashMap<>();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Me&a=mynews");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                DynamicList dynamicList = null;
                try {
                    dynamicList = gson.fromJson(result, new TypeToken<DynamicList>() {
                    }.getType());
                } catch (Exception e) {
                    // If the body does not parse, the current groups are kept as they are and the
                    // adapter is not notified.
                    return;
                }
                // The list is cleared only after a successful parse. If Gson returns null, as it
                // does for an empty body, each lookup below throws and is skipped, and the list is
                // left empty.
                groupList.clear();
                // Each block takes only the first entry of its list; a missing or empty list
                // throws and that group is omitted. The list ends with zero to four groups; for
                // example, only articles and simpview give two.
                try {
                    //添加文章动态
                    DynamicList.ResultEntity.ArticleEntity articleEntity = dynamicList.result.article.get(0);
                    groupList.add(new DynamicGroup(TYPE_ARTICLE, articleEntity));
                } catch (Exception e) {
                }
                try {
                    //添加已参与文章动态
                    DynamicList.ResultEntity.PaticiarticleEntity paticiarticleEntity = dynamicList.result.paticiarticle.get(0);
                    groupList.add(new DynamicGroup(TYPE_PAR_ARTICLE, paticiarticleEntity));
                } catch (Exception e) {
                }
                try {
                    //添加一见动态
                    DynamicList.ResultEntity.SimpviewEntity simpviewEntity = dynamicList.result.simpview.get(0);
                    groupList.add(new DynamicGroup(TYPE_SIM_VIEW, simpviewEntity));
                } catch (Exception e) {
                }
                try {
                    //添加已参与一见动态
                    DynamicList.ResultEntity.PaticisimpviewEntity paticisimpviewEntity = dynamicList.result.paticisimpview.get(0);
                    groupList.add(new DynamicGroup(TYPE_PAR_VIEW, paticisimpviewEntity));
                } catch (Exception e) {
                }
                mDynamicArticleAdapter.notifyDataSetChanged();
            }

            // Network and server errors are ignored, so the list keeps whatever it showed before.
            @Override
            public void fail(VolleyError error) {

            }

            @Override
            public void onServerDataError() {

            }
        });

    }

    private class MOnClickListener implements BaseRecyclerAdapter.OnClickListener {

        @Override
        public void onClick(int position) {
            // The activity is picked by the row's position alone, not by the type of the group at
            // that row, so positions 0 to 3 always open the same four activities.
            switch (position) {
                case 0:
                    context.startActivity(new Intent(context, DynamicPubMzqActivity.class));
                    break;
                case 1:
                    context.startActivity(new Intent(context, DynamicParMzqActivity.class));

                    break;
                case 2:
                    context.startActivity(new Intent(context, DynamicPubJYActivity.class));

                    break;
                case 3:
                    context.startActivity(new Intent(context, DynamicParJYActivity.class));

                    break;
            }
        }
    }
}
