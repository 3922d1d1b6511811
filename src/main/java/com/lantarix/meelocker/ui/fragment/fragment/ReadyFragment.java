/*
 * Final guide page. It shows a fixed layout, and once startMainAfterDelay is called it waits three
 * seconds, then opens the main screen and closes the guide's activity.
 */
package com.lantarix.meelocker.ui.fragment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarix.meegasdk.base.ui.BaseFragment;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.activity.MainActivity;

/**
 * Show at the end of the guide
 */
public class ReadyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ready, container, false);
    }

    /**
     * Call this only after onCreateView has returned, because the delayed step is posted through
     * the fragment's own view.
     */
    public void startMainAfterDelay() {
        View view = getView();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The guide may have been left in the meantime.
                if (getActivity() == null) {
                    return;
                }
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the host activity takes the guide off the back stack, so Back does not
                // lead into it again.
                getActivity().finish();
            }
        }, 3000);
    }
}
