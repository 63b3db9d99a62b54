/*
 * Inflates the fragment_box_discount layout without attaching it to the container and returns it
 * as the fragment's view; no state, listeners or data loading are set up.
 */
package com.elrefen.mouzhe2.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrefen.mouzhe2.R;

public class BoxDiscountFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_box_discount, container, false);
    }
}
