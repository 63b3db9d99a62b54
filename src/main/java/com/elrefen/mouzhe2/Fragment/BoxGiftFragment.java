/*
 * Inflates the fragment_box_gift layout without attaching it to the container and returns it as
 * the fragment's view; the fragment holds no state or data.
 */
package com.elrefen.mouzhe2.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrefen.mouzhe2.R;

/**
 * 宝盒礼品
 */
public class BoxGiftFragment extends Fragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_box_gift, container, false);
    }
}
