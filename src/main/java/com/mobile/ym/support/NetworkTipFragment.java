package com.mobile.ym.support;

import com.mobile.components.BaseFragment;

/**
 * Base of the app's screens; adds nothing beyond the base fragment.
 */
public class NetworkTipFragment extends BaseFragment {
}
