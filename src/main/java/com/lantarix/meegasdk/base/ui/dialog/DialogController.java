/*
 * Puts the dialog's fixed layout in place and fills its title, custom and button panels.
 * installContent sets the layout on the dialog, then looks up the three panels on the window and
 * the title and button views inside them. It must run before any setter, since every setter uses
 * those references. Each setter makes its panel visible before filling it, and button clicks go to
 * the caller's listener together with the dialog.
 */
package com.lantarix.meegasdk.base.ui.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarix.meegasdk.base.R;

public class DialogController {
    private MeegaDialog mDialog;
    private Window mWindow;

    /**
     * Found on the window in setupView and null until installContent has run.
     */
    private ViewGroup mButtonPanel;
    private ViewGroup mCustomPanel;
    private ViewGroup mTitlePanel;

    private ImageView mTitleIconView;
    private TextView mTitleMessageView;
    private TextView mPositiveView;
    private TextView mNeutralView;
    private TextView mNegativeView;

    public DialogController(MeegaDialog dialog, Window window) {
        this.mDialog = dialog;
        this.mWindow = window;
    }

    private void setupButtonPanel() {
        mPositiveView = mButtonPanel.findViewById(R.id.positiveButton);
        mNeutralView = mButtonPanel.findViewById(R.id.neutralButton);
        mNegativeView = mButtonPanel.findViewById(R.id.negativeButton);
    }

    private void setupTitlePanel() {
        mTitleIconView = mTitlePanel.findViewById(R.id.titleIcon);
        mTitleMessageView = mTitlePanel.findViewById(R.id.titleMessage);
    }

    /**
     * The panels are found first because setupTitlePanel and setupButtonPanel search only inside
     * them.
     */
    private void setupView() {
        mCustomPanel = mWindow.findViewById(R.id.customPanel);
        mTitlePanel = mWindow.findViewById(R.id.titlePanel);
        mButtonPanel = mWindow.findViewById(R.id.buttonPanel);
        setupTitlePanel();
        setupButtonPanel();
    }

    public void installContent() {
        // The layout has to be set before setupView, because the window can only find views from
        // content that is already installed.
        mDialog.setContentView(R.layout.dialog_meega);
        setupView();
    }

    public void setCustom(View customView) {
        mCustomPanel.setVisibility(View.VISIBLE);
        // Clearing the panel makes a second call replace the earlier custom view instead of adding
        // a second one below it.
        mCustomPanel.removeAllViews();
        mCustomPanel.addView(customView);
    }

    /**
     * Showing any one button also shows the shared button panel, and the other buttons keep their
     * own visibility. The icon is placed on the start side at its intrinsic size, and a null icon
     * leaves that side empty.
     */
    public void setNegativeButton(Drawable icon, String text, final MeegaDialog.OnClickListener onClickListener) {
        mButtonPanel.setVisibility(View.VISIBLE);
        mNegativeView.setVisibility(View.VISIBLE);
        mNegativeView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        mNegativeView.setText(text);
        mNegativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the owning dialog, so it can dismiss it, and the clicked
                // button view.
                onClickListener.onClick(mDialog, view);
            }
        });
    }

    public void setNeutralButton(Drawable icon, String text, final MeegaDialog.OnClickListener onClickListener) {
        mButtonPanel.setVisibility(View.VISIBLE);
        mNeutralView.setVisibility(View.VISIBLE);
        mNeutralView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        mNeutralView.setText(text);
        mNeutralView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(mDialog, view);
            }
        });
    }

    public void setPositiveButton(Drawable icon, String text, final MeegaDialog.OnClickListener onClickListener) {
        mButtonPanel.setVisibility(View.VISIBLE);
        mPositiveView.setVisibility(View.VISIBLE);
        mPositiveView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        mPositiveView.setText(text);
        mPositiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(mDialog, view);
            }
        });
    }

    public void setTitle(Drawable icon, String titleMessage) {
        mTitlePanel.setVisibility(View.VISIBLE);
        // The icon is set as the icon view's background, so it stretches to that view's bounds.
        mTitleIconView.setBackgroundDrawable(icon);
        mTitleMessageView.setText(titleMessage);
    }
}
