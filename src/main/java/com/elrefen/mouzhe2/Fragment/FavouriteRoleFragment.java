/*
 * Lists the people the user has favourited, opens a person's detail screen on tap, and removes a
 * favourite after a confirmed long press. getFavouriteRole runs once when the view is created,
 * takes the entries from result.respose of the parsed FavouriteRole response, replaces roleList's
 * contents and notifies the adapter that was given that same list. A long press shows DeleteHint;
 * confirming posts the person's peoid, and on status 1 removes that entry object from roleList and
 * refreshes. A tap starts OtherUserDetailActivity with the same peoid as "uid".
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
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Adapter.BaseRecyclerAdapter;
import com.elrefen.mouzhe2.Adapter.FavouriteRoleAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Bean.FavouriteRole;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.dialog.BaseDialogFragment;
import com.elrefen.mouzhe2.dialog.DeleteHint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的人物
 */
public class FavouriteRoleFragment extends BaseFragment {

    private Context context;
    private RecyclerView mRecyclerView;
    private FavouriteRoleAdapter mFavouriteRoleAdapter;
    /**
     * This list object is handed to the adapter at construction; updates change its contents in
     * place and then call notifyDataSetChanged.
     */
    private List<FavouriteRole.ResultEntity.ResposeEntity> roleList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set before initView and the fetch, which both use it.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_favourite_role, container, false);
        // The adapter has to exist before the fetch, because the fetch callback notifies it.
        initView(view);
        getFavouriteRole();
        return view;
    }

    /**
     * 初始化视图
     */
    private void initView(View view ) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));

        mFavouriteRoleAdapter = new FavouriteRoleAdapter(context, roleList);
        mRecyclerView.setAdapter(mFavouriteRoleAdapter);

        mFavouriteRoleAdapter.setOnClickListener(new RecyclerClickListener());
        mFavouriteRoleAdapter.setOnItemLongClickListener(new RecyclerLongClickListener());
    }

    /**
     * 删除收藏
     */
    private void deleteFavouriteRole(final FavouriteRole.ResultEntity.ResposeEntity role) {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Favorite&a=favorpeodel");
        // The favourite is identified by peoid, the same value a tap sends as "uid", so one field
        // both deletes the favourite and names the user to open.
        params.put("fid", role.peoid);
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                try {
                    // Any exception while parsing or updating is caught and printed, leaving
                    // roleList unchanged; a status other than 1 does nothing and shows no message.
                    BaseNetBean baseNetBean = gson.fromJson(result, BaseNetBean.class);
                    if (baseNetBean.getStatus() == 1) {
                        ToastUtils.showToast(context, "删除成功");
                        // Removal is by object rather than by index, so the entry removed is the
                        // one passed in, whatever its current position.
                        roleList.remove(role);
                        mFavouriteRoleAdapter.notifyDataSetChanged();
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
     * 获取收藏的人物
     */
    private void getFavouriteRole() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Favorite&a=favorpeolist");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                try {
                    // The entries sit one level deeper than in the article list, under
                    // result.respose, so a change to the response shape has to be matched in
                    // FavouriteRole.
                    FavouriteRole favouriteRole = gson.fromJson(result, FavouriteRole.class);
                    if (favouriteRole.getStatus() == 1) {
                        // Clearing before the loop makes each fetch replace the contents rather
                        // than append to them.
                        roleList.clear();
                        for (FavouriteRole.ResultEntity.ResposeEntity role : favouriteRole.result.respose) {
                            roleList.add(role);
                        }
                        mFavouriteRoleAdapter.notifyDataSetChanged();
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
            // The adapter position indexes roleList directly, so rows must stay in list order.
            FavouriteRole.ResultEntity.ResposeEntity role = roleList.get(position);
            Intent intent = new Intent(context, OtherUserDetailActivity.class);
            intent.putExtra("uid", role.peoid);
            startActivity(intent);
        }
    }

    private class RecyclerLongClickListener implements BaseRecyclerAdapter.OnItemLongClickListener {
        @Override
        public void onLongClick(final int position) {
            // The entry is looked up by position only when the user confirms, and the dialog is
            // dismissed as soon as the delete request is started.
            final DeleteHint hintDialog = DeleteHint.getInstance();
            hintDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                @Override
                public void onAction(Object object) {
                    deleteFavouriteRole(roleList.get(position));
                    hintDialog.dismissAllowingStateLoss();
                }
            });
            hintDialog.show(getFragmentManager(), null);
        }
    }
}
