/*
 * First guide page. Its layout holds a start button, and a click on it asks the hosting
 * GuideActivity to show page 1, the page after this one.
 */
package com.lantarix.meelocker.ui.fragment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarix.meegasdk.base.ui.BaseFragment;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.activity.GuideActivity;

/**
 * Show at the beginning of the guide.
 */
public class StartFragment extends BaseFragment {
    private View startButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_start, container, false);
        startButton = view.findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the fragment sits in a GuideActivity. Any other host throws
                // ClassCastException here when the button is clicked.
                GuideActivity nowActivity = (GuideActivity) getActivity();
                // go to the next page
                nowActivity.goToPage(1);
            }
        });
        return view;
    }
}
