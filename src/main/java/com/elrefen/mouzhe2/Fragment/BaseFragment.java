package com.elrefen.mouzhe2.Fragment;

import android.support.v4.app.Fragment;

/**
 * @描述: 所有Fragment的基类
 */
public class BaseFragment extends Fragment {
}
