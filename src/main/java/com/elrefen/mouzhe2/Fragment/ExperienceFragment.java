/*
 * Shows a user's work and education history as two groups in one RecyclerView, and lets the user
 * add, edit and delete entries through dialogs. Each change is sent to the server as a POST, and
 * on success the matching group is fetched again with a GET rather than patched in place.
 * onCreateView builds both groups, wires the adapter and click listeners, then starts both
 * fetches. Fetch callbacks clear and refill the shared group objects the adapter holds, then call
 * setVisibility and notifyDataSetChanged. Long-click edits go through a Handler that reads the
 * mExperience field.
 */
package com.elrefen.mouzhe2.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Adapter.ExperienceRecyclerViewAdapter;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.Bean.ExperienceGroup;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.dialog.BaseDialogFragment;
import com.elrefen.mouzhe2.dialog.EditExperienceEduDialog;
import com.elrefen.mouzhe2.dialog.EditExperienceWorkDialog;
import com.elrefen.mouzhe2.dialog.LongClickHintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：教育经历和工作经历
 */
public class ExperienceFragment extends BaseFragment implements View.OnClickListener {


    private static final String TAG = "ExperienceFragment";
    /**
     * These two values tag each group and Experience, pick the branch in deleteExperience and
     * onClick, and serve as Message.what for the edit handler: 0 opens the work dialog, any other
     * value the education dialog.
     */
    private static final int TYPE_EXPRIENCE_WORK = 0;
    private static final int TYPE_EXPRIENCE_EDU = 1;
    private RecyclerView mRecyclerView;

    /**
     * Holds the work group first and the education group second; the adapter keeps this same list,
     * so the fetches change what is shown by mutating the group objects in it.
     */
    private ArrayList<ExperienceGroup> mExperienceGroupList
            = new ArrayList<ExperienceGroup>();
    /**
     * These same two group objects are referenced from the list, so clearing or adding entries
     * here is what the adapter displays after notifyDataSetChanged.
     */
    private ExperienceGroup mExperienceWorkGroup;
    private ExperienceGroup mExperienceEduGroup;
    private Context context;
    private RelativeLayout addExprienceWork;
    private RelativeLayout addExprienceEdu;
    private ExperienceRecyclerViewAdapter experienceRecyclerViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_education, container, false);

        context = getActivity();
        // initList must run before initView, because the adapter is built on mExperienceGroupList
        // and setVisibility reads both groups' item counts.
        initList();
        initView(view);
        // Both fetches start after initView, because their callbacks call setVisibility and the
        // adapter, which initView assigns.
        getExprienceWork();
        getExprienceEdu();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(TAG, "onDestroyView");
    }

    //显示的数据
    private void initList() {
        // Clearing first keeps a second call from leaving four groups in the list; each call
        // replaces both group objects with new empty ones.
        mExperienceGroupList.clear();
        //添加工作组
        mExperienceWorkGroup = new ExperienceGroup();
        mExperienceEduGroup = new ExperienceGroup();

        mExperienceWorkGroup.setExperienceGroupName("工作经历");
        mExperienceWorkGroup.setExperienceGroupType(TYPE_EXPRIENCE_WORK);
        mExperienceEduGroup.setExperienceGroupName("教育经历");
        mExperienceEduGroup.setExperienceGroupType(TYPE_EXPRIENCE_EDU);

        mExperienceGroupList.add(mExperienceWorkGroup);
        mExperienceGroupList.add(mExperienceEduGroup);

    }

    private void initView(View view) {
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        // The same adapter instance receives notifyDataSetChanged from every fetch callback, so it
        // must not be replaced without updating experienceRecyclerViewAdapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        experienceRecyclerViewAdapter = new ExperienceRecyclerViewAdapter(context, mExperienceGroupList);
        mRecyclerView.setAdapter(experienceRecyclerViewAdapter);
        // A tap on a group row reaches addExprience, which expects the tapped view to be the
        // group-name TextView.
        experienceRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickListener());

        addExprienceWork = (RelativeLayout) view.findViewById(R.id.rl_work_layout);
        addExprienceWork.setOnClickListener(this);
        addExprienceEdu = (RelativeLayout) view.findViewById(R.id.rl_edu_layout);
        addExprienceEdu.setOnClickListener(this);

        experienceRecyclerViewAdapter.setLongClickListener(new OnLongClickListener());

        // Runs before any data arrives, so with both groups empty the two add rows show and the
        // list is hidden.
        setVisibility();
    }


    /**
     * Forwards the adapter's item tap to addExprience; the position argument is not used, since
     * the group is found from the tapped text.
     */
    private class OnItemClickListener implements ExperienceRecyclerViewAdapter.OnItemClickLitener {
        @Override
        public void onItemClick(View view, int position) {
            addExprience(view);
        }
    }

    private void setVisibility() {

        // The list replaces the add rows only when either group reports more than one item; for
        // example, counts of 1 and 1 keep the two add rows, while 2 and 1 show the list and hide
        // both rows.
        if (mExperienceWorkGroup.getItemCount() > 1 || mExperienceEduGroup.getItemCount() > 1) {
            mRecyclerView.setVisibility(View.VISIBLE);
            addExprienceWork.setVisibility(View.GONE);
            addExprienceEdu.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            addExprienceWork.setVisibility(View.VISIBLE);
            addExprienceEdu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only reachable from the two add rows, which are visible only while setVisibility has the
        // list hidden.
        switch (v.getId()) {
            case R.id.rl_work_layout:
                addExprienceDialog(TYPE_EXPRIENCE_WORK);
                break;
            case R.id.rl_edu_layout:
                addExprienceDialog(TYPE_EXPRIENCE_EDU);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the long-click hint dialog for one entry; action 0 edits it and action 1 deletes it.
     */
    private class OnLongClickListener implements ExperienceRecyclerViewAdapter.OnItemLongClickListener {

        @Override
        public void onItemLongClickListener(Experience experience) {
            LongClickHintDialog longClickHintDialog = LongClickHintDialog.getInstance();
            longClickHintDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                @Override
                public void onAction(Object object) {
                    // The dialog's action object is cast to int, so it must deliver an Integer;
                    // any value other than 0 or 1 just closes the dialog.
                    switch ((int) object) {
                        case 0:
                            // The entry is stored in a field before the message is sent, because
                            // handleMessage has no other way to reach it; the entry's type becomes
                            // msg.what and chooses the work or education dialog.
                            mExperience = experience;
                            handler.sendEmptyMessage(experience.getType());
                            break;
                        case 1:
                            deleteExperience(experience);
                            break;
                        default:
                            break;
                    }
                    // Runs after any action, including an unknown one, so the hint dialog always
                    // closes once an action is reported.
                    longClickHintDialog.dismissAllowingStateLoss();
                }
            });
            longClickHintDialog.show(getFragmentManager(), null);
        }
    }

    private void deleteExperience(Experience experience) {
        // Routes by the type set when the entry was parsed, so the id is sent under the right key:
        // wid for work and eid for education.
        switch (experience.getType()){
            case TYPE_EXPRIENCE_WORK:
                deleteExperienceWork(experience);
                break;
            case TYPE_EXPRIENCE_EDU:
                deleteExperienceEdu(experience);
                break;
            default:
                break;
        }
    }

    /**
     * Opens an empty add dialog for the chosen type; the entry returned by the dialog is tagged
     * with that type before posting, so later long-clicks on it route the same way.
     */
    private void addExprienceDialog(int type) {

        if (type == TYPE_EXPRIENCE_WORK) {
            final EditExperienceWorkDialog editWorkDialog = EditExperienceWorkDialog.getInstance(null);
            editWorkDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                @Override
                public void onAction(Object object) {

                    Experience experience = (Experience) object;
                    experience.setType(TYPE_EXPRIENCE_WORK);
                    postExperienceWork(experience);

                    editWorkDialog.dismissAllowingStateLoss();
                }
            });
            editWorkDialog.show(getFragmentManager(), null);
        } else {
            final EditExperienceEduDialog addExperienceDialog = EditExperienceEduDialog.getInstance(null);
            addExperienceDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                @Override
                public void onAction(Object object) {
                    Experience experience = (Experience) object;
                    experience.setType(TYPE_EXPRIENCE_EDU);
                    postExperienceEdu(experience);
                    addExperienceDialog.dismissAllowingStateLoss();
                }
            });
            addExperienceDialog.show(getFragmentManager(), null);
        }
    }

    private void addExprience(View view) {
        //获取点击的名字
        TextView tvGroupName = (TextView) view;
        // The adapter is assumed to pass a TextView holding the group name; a different view type
        // would fail the cast above.
        String clickGroupName = tvGroupName.getText().toString();
        for (final ExperienceGroup group : mExperienceGroupList) {
            // Only a group whose name equals the tapped text opens a dialog; if none matches, the
            // loop ends without doing anything.
            if (TextUtils.equals(clickGroupName, group.getmExperienceGroupName())) {
                //添加工作
                if (TextUtils.equals(clickGroupName, "工作经历")) {
                    final EditExperienceWorkDialog editExperienceWorkDialog = EditExperienceWorkDialog.getInstance(null);
                    editExperienceWorkDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                        @Override
                        public void onAction(Object object) {

                            Experience experience = (Experience) object;
                            experience.setType(TYPE_EXPRIENCE_WORK);
                            postExperienceWork(experience);

                            editExperienceWorkDialog.dismissAllowingStateLoss();
                        }
                    });
                    editExperienceWorkDialog.show(getFragmentManager(), null);

                } else {//添加教育
                    // Any matching group not named as work lands here; with the two groups from
                    // initList, that is the education group.
                    final EditExperienceEduDialog addExperienceDialog = EditExperienceEduDialog.getInstance(null);
                    addExperienceDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                        @Override
                        public void onAction(Object object) {
                            Experience experience = (Experience) object;
                            experience.setType(TYPE_EXPRIENCE_EDU);
                            postExperienceEdu(experience);
                            addExperienceDialog.dismissAllowingStateLoss();
                        }
                    });
                    addExperienceDialog.show(getFragmentManager(), null);
                }
                break;
            } else {
                continue;
            }
        }

    }

    /**
     * Builds the parameter map from VolleyUtil and sends the education entry; the title field is
     * sent as both identity and major.
     */
    private void postExperienceEdu(Experience experience) {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Me&a=doeduexp");
        params.put("schoolname", experience.getUnitName());
        params.put("identity", experience.getTitle());
        params.put("period", experience.getTime());
        params.put("description", experience.getDuty());
        params.put("roleid", experience.getRole());
        params.put("major", experience.getTitle());
        // Entries loaded by getExprienceEdu get their id from the response, so editing one sends
        // it as eid; when the id is null or empty, no eid key is sent.
        String dataId = experience.getDataId();
        if (!TextUtils.isEmpty(dataId)) {
            params.put("eid", dataId);
        }
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean netBean = gson.fromJson(result, BaseNetBean.class);
                // Only status 1 counts as success, which triggers a full re-fetch of the education
                // group; the adapter is refreshed by that fetch, not here.
                if (netBean.getStatus() == 1) {
                    getExprienceEdu();
                    ToastUtils.showToast(context, "提交数据成功");
                } else {
                    // Appending an empty string turns a null server message into the text "null"
                    // instead of passing null to the toast.
                    ToastUtils.showToast(context, netBean.getMessage() + "");
                }
            }

            @Override
            public void onServerDataError() {

            }

            @Override
            public void fail(VolleyError error) {

            }
        });


    }

    /**
     * Same flow as postExperienceEdu but for work entries: company name, identity and period come
     * from the entry, and a non-empty id is sent as wid.
     */
    private void postExperienceWork(Experience experience) {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Me&a=doworkexp");
        params.put("companyname", experience.getUnitName());
        params.put("identity", experience.getTitle());
        params.put("period", experience.getTime());
        params.put("description", experience.getDuty());
        params.put("roleid", experience.getRole());
        params.put("major", experience.getDuty());
        String dataId = experience.getDataId();
        if (!TextUtils.isEmpty(dataId)) {
            params.put("wid", dataId);
        }
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean netBean = gson.fromJson(result, BaseNetBean.class);
                // On status 1 the work list is fetched again, so the new or edited entry appears
                // with the id the server assigns.
                if (netBean.getStatus() == 1) {
                    getExprienceWork();
                    ToastUtils.showToast(context, "提交数据成功");
                } else {
                    ToastUtils.showToast(context, netBean.getMessage() + "");
                }

            }

            @Override
            public void onServerDataError() {

            }

            @Override
            public void fail(VolleyError error) {

            }
        });


    }

    /**
     * Asks the server for all work entries and rebuilds mExperienceWorkGroup from the response's
     * result array.
     */
    private void getExprienceWork() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Me&a=queryworkexp");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {

                // An empty response skips parsing and the finally block, so neither the visibility
                // nor the adapter is refreshed.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt gives 0 when status is missing, which takes the failure toast
                        // branch, as any value other than 1 does.
                        int status = jsonObject.optInt("status");
                        if (status == 1) {

                            JSONArray resultArray = jsonObject.getJSONArray("result");
                            // The group is cleared only after the result array was read, so a
                            // missing array throws before the clear, the old entries stay, and
                            // finally still refreshes the view.
                            mExperienceWorkGroup.clearExperience();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject exprienceJson = (JSONObject) resultArray.get(i);
                                Experience exprience = new Experience();

                                exprience.setType(TYPE_EXPRIENCE_WORK);
                                // optString returns an empty string for a missing key, so an entry
                                // without an id gets an empty dataId, and a later edit of it sends
                                // no wid.
                                exprience.setUnitName(exprienceJson.optString("companyname"));
                                exprience.setTitle(exprienceJson.optString("identity"));
                                exprience.setDuty(exprienceJson.optString("description"));
                                exprience.setTime(exprienceJson.optString("period"));
                                exprience.setDataId(exprienceJson.optString("id"));

                                mExperienceWorkGroup.addExperience(exprience);
                            }
                        } else {
                            ToastUtils.showToast(context, "请求数据失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success, on a non-1 status and after a JSONException alike, so
                        // the add rows and the list always follow the group's current item count.
                        setVisibility();
                        experienceRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onServerDataError() {

            }

            @Override
            public void fail(VolleyError error) {

            }
        });
    }

    /**
     * Mirrors getExprienceWork for the education group, reading schoolname as the unit name and
     * major as the title.
     */
    private void getExprienceEdu() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Me&a=queryeduexp");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        if (status == 1) {
                            JSONArray resultArray = jsonObject.getJSONArray("result");
                            mExperienceEduGroup.clearExperience();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject exprienceJson = (JSONObject) resultArray.get(i);
                                Experience exprience = new Experience();

                                exprience.setType(TYPE_EXPRIENCE_EDU);
                                // These keys differ from the work query's, so an entry's type
                                // decides which key set was used to fill it.
                                exprience.setUnitName(exprienceJson.optString("schoolname"));
                                exprience.setTitle(exprienceJson.optString("major"));
                                exprience.setDuty(exprienceJson.optString("description"));
                                exprience.setTime(exprienceJson.optString("period"));
                                exprience.setDataId(exprienceJson.optString("id"));

                                mExperienceEduGroup.addExperience(exprience);
                            }
                        } else {
                            ToastUtils.showToast(context, "请求数据失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        setVisibility();
                        experienceRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onServerDataError() {

            }

            @Override
            public void fail(VolleyError error) {

            }
        });
    }

    /**
     * Set just before the long-click handler sends its message, and read in handleMessage to
     * prefill the edit dialog.
     */
    private Experience mExperience;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment; the edit dialogs are therefore shown from that thread's message
     * queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the entry's type: 0 opens the work dialog and every other value the
            // education dialog.
            if (msg.what == TYPE_EXPRIENCE_WORK) {
                // 工作经历
                final EditExperienceWorkDialog editWorkDialog = EditExperienceWorkDialog.getInstance(mExperience);
                editWorkDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                    @Override
                    public void onAction(Object object) {

                        // Unlike the add path, no type is set here; the dialog returns the edited
                        // entry, and the post sends its id, if any, so the server can match the
                        // record.
                        postExperienceWork((Experience) object);

                        editWorkDialog.dismissAllowingStateLoss();
                    }
                });
                editWorkDialog.show(getFragmentManager(), null);
            } else {
                // 教育经历
                final EditExperienceEduDialog editEduDialog = EditExperienceEduDialog.getInstance(mExperience);
                editEduDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                    @Override
                    public void onAction(Object object) {
                        postExperienceEdu((Experience) object);
                        editEduDialog.dismissAllowingStateLoss();
                    }
                });
                editEduDialog.show(getFragmentManager(), null);
            }
        }
    };

    /**
     * Sends the entry's id as wid; on success the work list is fetched again, so the removed entry
     * disappears from the view.
     */
    private void deleteExperienceWork(Experience experience) {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Me&a=delworkexp");
        params.put("wid",experience.getDataId());
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean baseNetBean = gson.fromJson(result, BaseNetBean.class);
                // Parsed with Gson into BaseNetBean; only status 1 counts as success, and any
                // other status shows the server's message.
                if (baseNetBean.getStatus() == 1) {
                    //获取工作经历
                    getExprienceWork();
                    ToastUtils.showToast(context, "删除数据成功");
                } else {
                    ToastUtils.showToast(context,baseNetBean.getMessage()+"");
                }

            }

            @Override
            public void onServerDataError() {

            }

            @Override
            public void fail(VolleyError error) {

            }
        });
    }

    /**
     * Education counterpart of deleteExperienceWork, sending the id under eid and refetching the
     * education group on success.
     */
    private void deleteExperienceEdu(Experience experience) {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Me&a=deleduexp");
        params.put("eid",experience.getDataId());
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean baseNetBean = gson.fromJson(result, BaseNetBean.class);
                // On success the list is reloaded from the server rather than having the entry
                // removed locally, so the view matches the server's state.
                if (baseNetBean.getStatus() == 1) {
                    //获取教育经历
                    getExprienceEdu();
                    ToastUtils.showToast(context, "删除数据成功");
                } else {
                    ToastUtils.showToast(context,baseNetBean.getMessage()+"");
                }
            }

            @Override
            public void onServerDataError() {

            }

            @Override
            public void fail(VolleyError error) {

            }
        });
    }

}
