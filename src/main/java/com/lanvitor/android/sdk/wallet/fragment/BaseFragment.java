package com.lanvitor.android.sdk.wallet.fragment;

import androidx.fragment.app.Fragment;

/**
 * 基础fragment
 *
 */
public abstract class BaseFragment extends Fragment {

}
