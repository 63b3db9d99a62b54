/*
 * Shows the user's hobby entries from the server in a RecyclerView and lets the user add, edit or
 * delete them through dialogs. getHobby refills mHobbyList in place, and HobbyAdapter holds that
 * same list, so each refill ends with notifyDataSetChanged. Adding (item index -1) and editing
 * (long-press option 0, routed through the handler) both open EditHobbyDialog and send the result
 * to postHobby, which reloads the whole list on success. Deleting removes the row locally only
 * after the server reports status 1.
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
import com.elrefen.mouzhe2.Adapter.HobbyAdapter;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.dialog.BaseDialogFragment;
import com.elrefen.mouzhe2.dialog.EditHobbyDialog;
import com.elrefen.mouzhe2.dialog.LongClickHintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HobbyFragment extends BaseFragment implements View.OnClickListener{
    private FragmentActivity context;
    private RecyclerView mRecyclerView;
    private HobbyAdapter mHobbyAdapter;
    /**
     * Given to HobbyAdapter in initView and only ever mutated, never reassigned, so the adapter
     * always renders the current contents.
     */
    private List<Experience> mHobbyList = new ArrayList<>();

    /**
     * msg.what carries a list position, not a message type: for example, choosing option 0 after a
     * long-press on row 3 sends what=3, which opens the editor for mHobbyList.get(3).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The existing Experience is passed in, so the edited result can keep its data id and
            // postHobby sends it as an update rather than a new entry.
            final EditHobbyDialog editHobbyDialog = EditHobbyDialog.getInstance(mHobbyList.get(msg.what));
            editHobbyDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                @Override
                public void onAction(Object object) {
                    Experience experience = (Experience) object;
                    postHobby(experience);
                    editHobbyDialog.dismissAllowingStateLoss();
                }
            });
            editHobbyDialog.show(getFragmentManager(), null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exprience_funny, container, false);
        // The activity is captured before initView and getHobby because both use it for the
        // adapter, the layout manager and the request.
        context = getActivity();
        initView(view);
        // The list is fetched again every time the view is created.
        getHobby();
        return view;
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mHobbyAdapter = new HobbyAdapter(context, mHobbyList);
        mRecyclerView.setAdapter(mHobbyAdapter);
        // The click listener acts only on index -1; the long-click listener forwards any index to
        // longClick.
        mHobbyAdapter.setItemClickListener(new MItemClickListener());
        mHobbyAdapter.setItemLongClickListener(new LongClickListener());
    }

    @Override
    public void onClick(View v) {

    }

    private void addHobbyDialog() {
        // Null gives the dialog no entry to edit; postHobby then decides between create and update
        // solely by whether the returned Experience has a data id.
        final EditHobbyDialog addHobbyDialog = EditHobbyDialog.getInstance(null);
        addHobbyDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
            @Override
            public void onAction(Object object) {
                Experience experience = (Experience) object;
                postHobby(experience);
                addHobbyDialog.dismissAllowingStateLoss();
            }
        });
        addHobbyDialog.show(getFragmentManager(), null);
    }

    private void getHobby() {
        Map<String, String> params = new HashMap<>();
        // The endpoint travels inside the params map under the key "url", in the same way as in
        // postHobby and deleteHobby.
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Me&a=queryinterest");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                // An empty response leaves both the list and the adapter untouched, with no notify
                // call.
                if(!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        // Only status 1 is treated as success; any other status shows a toast and
                        // keeps the old rows.
                        if(status == 1){
                            // getJSONArray throws if "result" is missing, which happens before
                            // clear(), so the old rows survive that case.
                            JSONArray resultArray = jsonObject.getJSONArray("result");
                            mHobbyList.clear();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject exprienceJson = (JSONObject) resultArray.get(i);
                                Experience exprience = new Experience();
                                // Server fields map as title to unitName, content to duty, date to
                                // time and id to dataId; optString yields an empty string for any
                                // missing key.
                                exprience.setUnitName(exprienceJson.optString("title"));
                                exprience.setDuty(exprienceJson.optString("content"));
                                exprience.setTime(exprienceJson.optString("date"));
                                exprience.setDataId((exprienceJson.optString("id")));
                                mHobbyList.add(exprience);
                            }
                        }else {
                            ToastUtils.showToast(context, "请求数据失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        // Runs even after a JSONException, so the adapter shows whatever rows were
                        // added before parsing stopped.
                        mHobbyAdapter.notifyDataSetChanged();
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

    private void postHobby(Experience experience){
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Me&a=dointerest");
        params.put("title", experience.getUnitName());
        params.put("content", experience.getDuty());
        params.put("date", experience.getTime());
        String dataId = experience.getDataId();
        if (!TextUtils.isEmpty(dataId)) {  //修改
            // With no id the server receives a plain title/content/date set; the id is what turns
            // the request into an edit of an existing entry.
            params.put("id", dataId);
        }
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean netBean = gson.fromJson(result, BaseNetBean.class);
                if (netBean.getStatus() == 1) {
                    // The whole list is fetched again instead of being patched locally, so a newly
                    // created entry appears with the id the server assigned.
                    getHobby();
                    ToastUtils.showToast(context, "提交数据成功");
                }else {
                    ToastUtils.showToast(context, ""+netBean.getMessage());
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

    private void deleteHobby(final int position){
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Me&a=delinterest");
        // The id is read at request time from the position that was long-pressed.
        params.put("id", mHobbyList.get(position).getDataId());
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean netBean = gson.fromJson(result, BaseNetBean.class);
                if (netBean.getStatus() == 1) {
                    // Removes by the position captured when the long-press dialog opened, then
                    // refreshes the whole adapter.
                    mHobbyList.remove(position);
                    mHobbyAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(context, "删除数据成功");
                }else {
                    ToastUtils.showToast(context, ""+netBean.getMessage());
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

    private void longClick(final int position) {
        final LongClickHintDialog dialog = LongClickHintDialog.getInstance();
        dialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
            @Override
            public void onAction(Object object) {
                // 0 means edit and 1 means delete; any other value only dismisses the dialog.
                int action = (int) object;
                switch (action) {
                    case 0:
                        // Posting through the handler means the editor opens on a later
                        // message-loop pass, after the dismiss call below has been made.
                        handler.sendEmptyMessage(position);
                        break;
                    case 1:
                        deleteHobby(position);
                        break;
                }
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.show(getFragmentManager(), null);
    }

    private class MItemClickListener implements HobbyAdapter.ItemClickListener {
        @Override
        public void onClickListener(int index) {
            // Only index -1 is acted on, opening the add dialog; every other index does nothing
            // here.
            if(index == -1) {
                addHobbyDialog();
            }
        }
    }

    private class LongClickListener implements HobbyAdapter.ItemLongClickListener {
        @Override
        public void onLoneClickListener(int index) {
            longClick(index);
        }
    }
}
