package com.lantarix.meegasdk.base.ui;

import android.app.Fragment;

/**
 * Base of the SDK's and the app's fragments; a framework Fragment, as the app hands them to
 * android.app.FragmentManager and the v13 pager adapters.
 */
public class BaseFragment extends Fragment {
}
