/*
 * Renders an editable share form as one list: a header row with the NotifyTa title, one row per
 * NotifyTaContent with editable text and an image, and a footer row with the NotifyTa quote.
 * Position 0 is the header, positions 1 to n map to content index position-1, and position n+1 is
 * the footer. Text typed into a content row is written back into that row's NotifyTaContent object
 * through the EditText's tag. Image taps are forwarded to the base adapter's listener with the
 * content index. setNotifyTa must be called before header or footer rows bind, since both read
 * notifyTa without a null check.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Bean.NotifyTa;
import com.elrefen.mouzhe2.Bean.NotifyTaContent;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.elrefen.mouzhe2.Utils.Logger;

import java.util.List;

public class NotifTaAdapter extends BaseRecyclerAdapter {
    private final static String TAG = NotifTaAdapter.class.getSimpleName();

    /**
     * These three values are shared by getItemViewType, onCreateViewHolder and onBindViewHolder
     * and must stay distinct.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_CONTENT = 1;
    private static final int ITEM_TYPE_FOOTER = 2;
    /**
     * Also passed to the base adapter; content rows read index position-1 because the header takes
     * position 0.
     */
    private final List<NotifyTaContent> notifyTaContentList;
    private NotifyTa notifyTa;
    /**
     * Written by getItemViewType. onBindViewHolder selects its branch from the holder's own type.
     */
    private int currentViewType;

    public NotifTaAdapter(Context context, List<NotifyTaContent> notifyTaContentList) {
        super(context, notifyTaContentList);
        this.notifyTaContentList = notifyTaContentList;
    }

    /**
     * Does not notify the adapter, so rows that are already bound keep their old title and quote
     * until they are bound again.
     */
    public void setNotifyTa(NotifyTa notifyTa) {
        this.notifyTa = notifyTa;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HeaderViewHolder headerHolder = null;
        NotifTaViewHolder notifyTaHolder = null;
        FooterViewHolder footerHolder = null;

        RecyclerView.ViewHolder mHolder = null;
        // Each call inflates a fresh layout for the requested type; any other viewType leaves
        // mHolder null.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                if (headerHolder == null) {
                    headerHolder = new HeaderViewHolder(mInflater.inflate(R.layout.item_notify_title, parent, false));
                }
                mHolder = headerHolder;
                break;

            case ITEM_TYPE_CONTENT:
                if (notifyTaHolder == null) {
                    notifyTaHolder = new NotifTaViewHolder(mInflater.inflate(R.layout.item_notify_ta, parent, false));
                }
                mHolder = notifyTaHolder;

                break;
            case ITEM_TYPE_FOOTER:
                if (footerHolder == null) {
                    footerHolder = new FooterViewHolder(mInflater.inflate(R.layout.item_notify_footer, parent, false));
                }

                mHolder = footerHolder;
                break;
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_HEADER:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

                headerHolder.etTitle.setText(notifyTa.title);
                break;

            case ITEM_TYPE_CONTENT:
                final NotifTaViewHolder notifTaViewHolder = (NotifTaViewHolder) holder;

                // Example with 3 contents: position 1 reads index 0, position 3 reads index 2, and
                // position 4 is the footer.
                final NotifyTaContent notifyTaContent = notifyTaContentList.get(position - 1);
                // The tag is set before setText because watchers added on earlier binds of this
                // recycled holder fire on setText and write into whatever object the tag holds at
                // that moment.
                notifTaViewHolder.etShareContent.setTag(notifyTaContent);
                notifTaViewHolder.etShareContent.setText(notifyTaContent.text);

                // The placeholder is shown first so a recycled row does not display the previous
                // image while the new one loads.
                notifTaViewHolder.ivWeb.setImageResource(R.drawable.head_img_default);
                // A non-empty locationPic takes precedence over the pic field.
                if (TextUtils.isEmpty(notifyTaContent.locationPic)) {
                    ImageUtil.with(context, notifyTaContent.pic, notifTaViewHolder.ivWeb);
                } else {
                    ImageUtil.with(context, notifyTaContent.locationPic, notifTaViewHolder.ivWeb);
                }

                // Each bind adds another watcher to the same EditText; all of them resolve the
                // target through the tag, so they update the currently bound content.
                notifTaViewHolder.etShareContent.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        NotifyTaContent content = (NotifyTaContent) notifTaViewHolder.etShareContent.getTag();
                        // The stored text is trimmed while the field itself is not, so " hi " is
                        // saved as "hi".
                        content.text = s.toString().trim();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                notifTaViewHolder.ivWeb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the content index rather than the adapter position, so position
                        // 2 is reported as 1.
                        listener.onClick(position-1);
                    }
                });
                break;
            case ITEM_TYPE_FOOTER:
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                footerHolder.tvFooter.setText(notifyTa.quote);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 contents give 5 rows; an empty or null list gives 0, so neither header nor
        // footer appears.
        return (notifyTaContentList != null && !notifyTaContentList.isEmpty()) ? notifyTaContentList.size() + 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            currentViewType = ITEM_TYPE_HEADER;
        } else if (notifyTaContentList.size() + 1 == position) {
            currentViewType = ITEM_TYPE_FOOTER;
        } else {
            currentViewType = ITEM_TYPE_CONTENT;
        }
        // Logs every view-type lookup, which happens for each position RecyclerView lays out.
        Logger.i(TAG, "currentViewType--->" + currentViewType);
        return currentViewType;
    }

    private class NotifTaViewHolder extends RecyclerView.ViewHolder {
        private EditText etShareContent;
        private ImageView ivWeb;

        public NotifTaViewHolder(View itemView) {
            super(itemView);
            // These casts must match the view types in item_notify_ta, or binding fails with
            // ClassCastException.
            etShareContent = (EditText) itemView.findViewById(R.id.et_share_content);
            ivWeb = (ImageView) itemView.findViewById(R.id.iv_web);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvFooter;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvFooter = (TextView) itemView.findViewById(R.id.tv_footer);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * The title is editable in the layout, but no watcher saves changes back, so edits to it
         * never reach notifyTa.
         */
        private final EditText etTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            etTitle = (EditText) itemView.findViewById(R.id.et_title);
        }
    }
}
