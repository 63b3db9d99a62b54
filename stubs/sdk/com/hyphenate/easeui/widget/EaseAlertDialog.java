/* Stand-in for EaseUI, the Hyphenate chat UI kit (not served by any registry): the pieces the app calls. */
package com.hyphenate.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog showing one message and a button that closes it.
 */
public class EaseAlertDialog extends Dialog {

    public EaseAlertDialog(Context context, int msgId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText(msgId);
        layout.addView(message);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
