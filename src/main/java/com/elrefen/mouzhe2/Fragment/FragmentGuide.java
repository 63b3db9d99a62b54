/*
 * Builds one page of a guide pager, using the fragment arguments for its background and for
 * whether it is the last page. Only on the last page is the experience button shown, and a tap on
 * it leaves the guide for SwitchActivity.
 */
package com.elrefen.mouzhe2.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Activity.SwitchActivity;

/**
 * 引导页的界面控件
 */

public class FragmentGuide extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        // Arguments must be set before the view is created, or the reads below fail on null.
        Bundle bundle = getArguments();
        int guideResId = bundle.getInt("Guide_bg");
        boolean isLastPager = bundle.getBoolean("last_pager");
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_guide_root);
        relativeLayout.setBackgroundResource(guideResId);
        // Other pages leave the button in its layout-defined state and register no click handler.
        if (isLastPager) {
            Button btnRegist = (Button) view.findViewById(R.id.btn_experience);
            btnRegist.setVisibility(View.VISIBLE);
            btnRegist.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), SwitchActivity.class));
        // Finishing the host activity keeps Back from returning to the guide.
        getActivity().finish();
    }
}
