/*
 * Shows the user's fun-experience entries in a vertical list and lets them add, edit and delete
 * entries through dialogs backed by HTTP requests. getExprienceFunny runs when the view is
 * created, refills mFunnyExperienceList in place and notifies the adapter that was given that same
 * list object. Adding (onClick, or adapter flag -1) and editing (long-press choice 0, routed
 * through handler) both open EditFunnyDialog and hand its result to postExperienceFunny, which
 * reloads the whole list on success. Deleting (long-press choice 1) posts the entry's id and
 * removes the entry locally only after the server answers with status 1.
 */
package com.elrefen.mouzhe2.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Adapter.ExprienceFunnyAdapter;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.dialog.BaseDialogFragment;
import com.elrefen.mouzhe2.dialog.EditFunnyDialog;
import com.elrefen.mouzhe2.dialog.LongClickHintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有趣经历 Fragment
 */
public class ExprienceFunnyFragment extends BaseFragment implements View.OnClickListener {
    private FragmentActivity context;
    private RecyclerView mRecyclerView;
    private ExprienceFunnyAdapter mExprienceFunnyAdapter;
    /**
     * This list object is handed to the adapter at construction, and every update here changes its
     * contents (clear, add, remove) and then calls notifyDataSetChanged rather than assigning a
     * new list.
     */
    private List<Experience> mFunnyExperienceList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exprience_funny, container, false);

        // context is captured before initView and the request, because both use it.
        context = getActivity();

        // initView has to run before the fetch, because the fetch callback calls
        // notifyDataSetChanged on the adapter created there.
        initView(view);
        //获取有趣经历
        getExprienceFunny();

        return view;
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mExprienceFunnyAdapter = new ExprienceFunnyAdapter(context, mFunnyExperienceList);
        mRecyclerView.setAdapter(mExprienceFunnyAdapter);

        // Item clicks only act when the adapter reports flag -1 (see MItemClickListener); long
        // presses lead to the edit-or-delete choice.
        mExprienceFunnyAdapter.setItemClickListener(new MItemClickListener());
        mExprienceFunnyAdapter.setItemLongClickListener(new LongClickListener());
    }

    /**
     * Any view this fragment is registered on as a click listener opens the add dialog.
     */
    @Override
    public void onClick(View v) {
        //添加经历
        addExprienceDialog();
    }

    /**
     * 添加经历的弹出框
     */
    private void addExprienceDialog() {
        // A null argument gives the dialog no existing entry to start from; whether "fid" is then
        // sent depends on the data id of the Experience the dialog returns (see
        // postExperienceFunny).
        final EditFunnyDialog addExperienceDialog = EditFunnyDialog.getInstance(null);
        addExperienceDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
            @Override
            public void onAction(Object object) {
                Experience experience = (Experience) object;
                postExperienceFunny(experience);

                // The dialog is dismissed once the post has been started, not after it succeeds,
                // so it closes even if the save later fails; dismissAllowingStateLoss does not
                // throw when the activity state has already been saved.
                addExperienceDialog.dismissAllowingStateLoss();
            }
        });
        addExperienceDialog.show(getFragmentManager(), null);
    }

    /**
     * 获取有趣经历
     */
    private void getExprienceFunny() {
        // The endpoint travels inside the params map under the "url" key, as in every request in
        // this fragment; no other parameter is added here.
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Me&a=queryfunexp");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                // A null or empty body is ignored entirely: neither the list nor the adapter is
                // touched.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only status 1 counts as success; optInt returns 0 when "status" is
                        // missing, so that case shows the failure toast.
                        if (jsonObject.optInt("status") == 1) {
                            JSONArray resultArray = jsonObject.getJSONArray("result");
                            // Clearing first makes each fetch replace the list instead of
                            // appending to it, so the reload after a save produces no duplicates.
                            mFunnyExperienceList.clear();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject exprienceJson = (JSONObject) resultArray.get(i);
                                Experience exprience = new Experience();
                                // Server fields map to differently named Experience fields:
                                // title→unitName, keywords→title, content→duty, date→time,
                                // id→dataId. postExperienceFunny reverses this same mapping, so
                                // the two must be changed together.
                                exprience.setUnitName(exprienceJson.optString("title"));
                                exprience.setTitle(exprienceJson.optString("keywords"));
                                exprience.setDuty(exprienceJson.optString("content"));
                                exprience.setTime(exprienceJson.optString("date"));
                                exprience.setDataId(exprienceJson.optString("id"));

                                mFunnyExperienceList.add(exprience);
                            }
                        } else {
                            ToastUtils.showToast(context, "请求数据失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The adapter is notified whether the status was 1, some other value, or
                        // parsing threw. If the third array element fails to parse, for example,
                        // the first two entries already added are shown.
                        mExprienceFunnyAdapter.notifyDataSetChanged();
                    }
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
     * 保存有趣经历内容
     */
    private void postExperienceFunny(Experience experience) {
        // This map comes from VolleyUtil.getParamsMap and holds Object values, unlike the String
        // map that the GET request builds.
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Me&a=dofunexp");
        params.put("title", experience.getUnitName());
        params.put("content", experience.getDuty());
        params.put("date", experience.getTime());
        params.put("keywords", experience.getTitle());
        // An entry that carries a data id (an entry taken from the fetched list, where the id is
        // copied from "id") is sent with "fid", which separates an edit from an add. A null or
        // empty id sends no "fid".
        String dataId = experience.getDataId();
        if (!TextUtils.isEmpty(dataId)) {
            params.put("fid", dataId);
        }
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean netBean = gson.fromJson(result, BaseNetBean.class);
                // On status 1 the list is reloaded from the server instead of inserting the entry
                // locally, so a new entry's server id arrives with the reload. Any other status
                // shows the server message; appending "" makes a null message show as the text
                // "null".
                if (netBean.getStatus() == 1) {
                    //添加成功,再获取一遍数据，刷新数据
                    getExprienceFunny();
                    ToastUtils.showToast(context, "提交数据成功");
                } else {
                    ToastUtils.showToast(context, netBean.getMessage() + "");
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
     * 删除有趣经历
     */
    private void deleteExperienceFunny(final int position) {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Me&a=delfunexp");
        // The server id is read from the entry at the long-pressed position when the request is
        // built.
        params.put("fid", mFunnyExperienceList.get(position).getDataId());
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean netBean = gson.fromJson(result, BaseNetBean.class);
                if (netBean.getStatus() == 1) {
                    // The entry is removed by the index captured at long-press time, and only
                    // after the server confirms, so a rejected delete leaves the list unchanged.
                    mFunnyExperienceList.remove(position);
                    mExprienceFunnyAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(context, "删除数据成功");
                } else {
                    ToastUtils.showToast(context, netBean.getMessage());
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
     * 长按点击事件
     */
    private void longClick(final int position) {
        final LongClickHintDialog dialog = LongClickHintDialog.getInstance();
        dialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
            @Override
            public void onAction(Object object) {
                // The dialog reports its choice as an Integer: 0 edits, 1 deletes, and any other
                // value only closes the dialog.
                int action = (int) object;
                switch (action) {
                    case 0:
                        //编辑
                        handler.sendEmptyMessage(position);
                        break;

                    case 1:
                        //删除
                        deleteExperienceFunny(position);
                        break;

                    default:
                        break;
                }

                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.show(getFragmentManager(), null);
    }

    private class LongClickListener implements ExprienceFunnyAdapter.ItemLongClickListener {

        @Override
        public void onLoneClickListener(int position) {
            longClick(position);
        }
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment. Each message's
     * what is an index into mFunnyExperienceList, and the entry at that index is given to
     * EditFunnyDialog; because that entry has a data id, the save sends "fid" as an edit.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final EditFunnyDialog editFunnyDialog = EditFunnyDialog.getInstance(mFunnyExperienceList.get(msg.what));
            editFunnyDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                @Override
                public void onAction(Object object) {
                    Experience experience = (Experience) object;
                    postExperienceFunny(experience);

                    editFunnyDialog.dismissAllowingStateLoss();
                }
            });

            editFunnyDialog.show(getFragmentManager(), null);
        }
    };

    private class MItemClickListener implements ExprienceFunnyAdapter.ItemClickListener {
        @Override
        public void onClickListener(int flag) {
            // Only flag -1 acts, opening the same add dialog as onClick; every other flag is
            // ignored.
            if (flag == -1) {
                addExprienceDialog();
            }
        }
    }
}
