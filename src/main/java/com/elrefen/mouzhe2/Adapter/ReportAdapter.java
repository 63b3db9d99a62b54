/*
 * Shows a checkbox for each report reason and collects the matching report codes while the user
 * ticks them. The checkbox at position i maps to the code at index i of mReportTypeArray.
 * getReportTypeList hands the collected codes to the caller.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elrefen.mouzhe2.R;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {

    private Context mContext;
    private List<String> mReportDescList;
    /**
     * The order must match the order of the descriptions passed in, because both are read by the
     * same position.
     */
    private String[] mReportTypeArray = new String[]{"gg|", "sq|", "wf|", "zj|","qt|"};
    /**
     * Checking a box adds its code and unchecking removes one copy of it. The list keeps the order
     * in which boxes were checked.
     */
    private List<String> mReportTypeList = new ArrayList<>();

    public ReportAdapter(Context context, List<String> list) {
        mContext = context;
        mReportDescList = list;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_report, parent, false);
        return new ReportViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ReportViewHolder holder, final int position) {
        holder.cbReportType.setText(mReportDescList.get(position));
        // The listener captures this bind's position, so the code that is added or removed is the
        // one for the row currently bound.
        holder.cbReportType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){//选中就在集合里添加一条Item
                    mReportTypeList.add(mReportTypeArray[position]);
                }else {//取消选中从集合里删除一条Item
                    mReportTypeList.remove(mReportTypeArray[position]);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mReportDescList.size();
    }

    /**
     * Returns the live list rather than a copy, so later checks and unchecks change what the
     * caller already holds.
     */
    public List<String> getReportTypeList(){
        return mReportTypeList;
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbReportType;

        public ReportViewHolder(View itemView) {
            super(itemView);
            cbReportType = (CheckBox) itemView.findViewById(R.id.cb_report_type);
        }
    }
}
