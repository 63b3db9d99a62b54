/*
 * Binds wallet transaction records to RecyclerView rows, showing them in reverse list order. Each
 * bind picks one record, formats its timestamp, and maps its subject code to a label, a text color
 * and a sign prefix. It then shows success or failure from the record's status and prints the
 * absolute amount to two decimals after that prefix. The adapter keeps the same list reference it
 * passes to its base class, so the rows reflect changes made to that list.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.WalletDetailListNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.DateUtil;

import java.util.List;

public class WalleDetailAdapter extends BaseRecyclerAdapter{

    private final LayoutInflater mInflate;
    private List<WalletDetailListNetBean.ResultEntity> list;
    private WalletDetailListNetBean.ResultEntity mDetail;
    /**
     * Set by the subject switch in onBindViewHolder and read at the end of the same bind, where it
     * is put before the formatted amount.
     */
    private String flag= "￥ ";

    public WalleDetailAdapter(Context context, List<WalletDetailListNetBean.ResultEntity> list){
        super(context,list);
        this.list = list;
        mInflate = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WallDetailViewHolder holder = null;
        if (holder==null){
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params and leaves attaching the view to the RecyclerView.
            holder = new WallDetailViewHolder(mInflate.inflate(R.layout.item_wallet_detail, parent,false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        WallDetailViewHolder mWallDetailViewHolder = (WallDetailViewHolder)holder;
        // Reads the list from its end: with 5 records, position 0 shows index 4 and position 4
        // shows index 0.
        mDetail = list.get(list.size()-1-position);
        //处理时间
        try {
            // inputtime is parsed as seconds and multiplied by 1000 to get milliseconds. A null or
            // non-numeric value throws NumberFormatException, which the catch below absorbs, so
            // the date view is simply not set.
            String date = DateUtil.longToString(Long.valueOf(mDetail.inputtime)*1000, "yyyy-MM-dd HH:mm:ss");
            mWallDetailViewHolder.mDate.setText(date);
        }catch (Exception e){
            e.printStackTrace();
        }


        //处理交易类型和收入支出标志
        String subject = mDetail.subject;
        // A switch on a String throws NullPointerException when the value is null, so every record
        // needs a subject. context is inherited from BaseRecyclerAdapter.
        switch (subject){
            case "ds"://打赏文章


                mWallDetailViewHolder.mPrice.setTextColor(context.getResources().getColor(R.color.app_font));////颜色
                mWallDetailViewHolder.mType.setText("打赏文章");
                flag = "-￥ ";
                break;
            // Red-packet records carry their direction in the sign of total_fee: "5" counts as
            // income, while "-5" or "0" counts as expense.
            case "rp"://红包

                //减号为支出，正号为收入
                if (Float.valueOf(mDetail.total_fee)>0){//表示收入
                    mWallDetailViewHolder.mPrice.setTextColor(context.getResources().getColor(R.color.app_main));
                    mWallDetailViewHolder.mType.setText("红包收入");
                    flag = "￥ ";
                }else {

                    mWallDetailViewHolder.mPrice.setTextColor(context.getResources().getColor(R.color.app_font));////颜色
                    mWallDetailViewHolder.mType.setText("红包支出");
                    flag = "-￥ ";

                }
                break;

            case "cz":

                mWallDetailViewHolder.mPrice.setTextColor(context.getResources().getColor(R.color.app_main));//颜色
                mWallDetailViewHolder.mType.setText("账户充值");
                flag = "￥ ";

                break;

            case "rt":
                mWallDetailViewHolder.mPrice.setTextColor(context.getResources().getColor(R.color.app_font));//颜色
                mWallDetailViewHolder.mType.setText("认同金");
                flag = "-￥ ";
                break;

            case "tx"://提现
                mWallDetailViewHolder.mPrice.setTextColor(context.getResources().getColor(R.color.app_font));//颜色
                mWallDetailViewHolder.mType.setText("提现");
                flag = "-￥ ";
                break;
        }
        //处理交易结果
        if (TextUtils.equals(mDetail.ordstatus,"1")){//1: 交易成功
            // TextUtils.equals handles null, so a missing ordstatus lands in the failure branch.
            mWallDetailViewHolder.mResult.setText("交易成功");
        }else {
            mWallDetailViewHolder.mResult.setText("交易失败");
        }
        //处理金额

        float priceFloat = Math.abs(Float.valueOf(mDetail.total_fee));
        // Example: total_fee "-3.456" becomes 3.456 after abs and "3.46" after %.2f, so with the
        // "-￥ " prefix the row shows "-￥ 3.46". The sign in the text comes only from flag.
        String price = String.format("%.2f",priceFloat);
        mWallDetailViewHolder.mPrice.setText(flag+price);
    }


    /**
     * Caches the four TextViews of one row, so each bind avoids repeated findViewById lookups.
     */
    class WallDetailViewHolder extends RecyclerView.ViewHolder{
        TextView mType;
        TextView mResult;
        TextView mPrice;
        TextView mDate;

        public WallDetailViewHolder(View itemView) {
            super(itemView);
            mType = (TextView) itemView.findViewById(R.id.tv_detail_type);
            mResult = (TextView) itemView.findViewById(R.id.tv_detail_result);
            mPrice = (TextView) itemView.findViewById(R.id.tv_detail_price);
            mDate = (TextView) itemView.findViewById(R.id.tv_detail_date);
        }
    }
}
