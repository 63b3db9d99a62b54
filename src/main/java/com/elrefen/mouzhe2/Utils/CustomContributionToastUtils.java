/*
 * Shows a short, centered toast from the toast_contribution layout, with an icon and one line of
 * text. The two-argument form shows the icon; the three-argument form applies any View visibility
 * constant to it.
 */
package com.elrefen.mouzhe2.Utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrefen.mouzhe2.R;

/**
 * @描述: 贡献值吐司, 如 "贡献值 + 0.7"
 */
public class CustomContributionToastUtils {

    public static void showContribution(Context context, String text) {
        showContribution(context, text, View.VISIBLE);
    }

    /**
     * @param iconVisibility 贡献值图标的可见性, 只提示文字时传 View.GONE (8)
     */
    public static void showContribution(Context context, String text, int iconVisibility) {
        // Inflated with no parent, since a toast view is never attached to one.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_contribution, null);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_contribution_icon);
        TextView tvContribution = (TextView) view.findViewById(R.id.tv_contribution);
        ivIcon.setVisibility(iconVisibility);
        tvContribution.setText(text);
        Toast toast = new Toast(context);
        // Zero offsets keep it exactly centered instead of at the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
