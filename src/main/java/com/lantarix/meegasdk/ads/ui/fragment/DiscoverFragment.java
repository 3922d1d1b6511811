package com.lantarix.meegasdk.ads.ui.fragment;

import com.lantarix.meegasdk.base.ui.BaseFragment;

/**
 * Stand-in for the ads page, which cannot be had here: an empty fragment that MainActivity keeps
 * and hides.
 */
public class DiscoverFragment extends BaseFragment {
}
