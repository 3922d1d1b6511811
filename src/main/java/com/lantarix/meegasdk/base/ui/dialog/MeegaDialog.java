/*
 * A full-width dialog pinned to the bottom of the screen, built from one fixed layout. The Builder
 * only records a title, a custom view and up to three buttons, resolving resource ids at once.
 * create() makes the dialog, sizes and places its window, and passes each recorded part to the
 * dialog, which forwards it to a DialogController bound to its window. Because the layout is
 * installed in the constructor, these setters work before show() is called. On Lollipop and later,
 * the window is also lifted by the bottom system inset.
 */
package com.lantarix.meegasdk.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lantarix.meegasdk.base.R;
import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.CommonUtils;

public class MeegaDialog extends Dialog {
    /**
     * Click callback that also receives the dialog, so a handler can dismiss it without keeping
     * its own reference.
     */
    public interface OnClickListener {
        void onClick(MeegaDialog dialog, View view);
    }

    /**
     * Keeps settings until create(). Calling a setter again for the same part overwrites the
     * earlier values.
     */
    public static class Builder {
        private Context mContext;
        private Drawable mTitleIcon;
        private Drawable mPositiveButtonDrawable;
        private Drawable mNeutralButtonDrawable;
        private Drawable mNegativeButtonDrawable;
        private MeegaDialog.OnClickListener mPositiveListener;
        private MeegaDialog.OnClickListener mNeutralListener;
        private MeegaDialog.OnClickListener mNegativeListener;
        private String mTitleMessage;
        private String mPositiveButtonText;
        private String mNeutralButtonText;
        private String mNegativeButtonText;
        private View mCustomView;

        public Builder(Context context) {
            this.mContext = context;
        }

        public MeegaDialog create() {
            final MeegaDialog dialog = new MeegaDialog(mContext);
            final Window window = dialog.getWindow();

            // The listener runs on every inset dispatch to the decor view, not just once.
            if (window != null && CommonUtils.hasLollipop()) {
                // Lift the dialog above the navigation bar
                window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        // Only a y that is still zero is changed, so later dispatches don't add
                        // the inset again. With a bottom inset of 48px, y becomes 48 on the first
                        // pass and stays 48. With BOTTOM gravity, y is measured up from the bottom
                        // edge, so the dialog's bottom sits 48px above the screen's bottom. If the
                        // inset is 0, y stays 0 and a later dispatch can still set it.
                        if (params.y == 0) {
                            params.y = windowInsets.getSystemWindowInsetBottom();
                            window.setAttributes(params);
                        }

                        // The insets are returned without being consumed, so views inside the
                        // decor still receive them.
                        return windowInsets;
                    }
                });
            }

            // Full width, as tall as its content, and anchored to the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            if (mCustomView != null) {
                dialog.setCustom(mCustomView);
            }

            // Whether a part is shown depends on its drawable. A title message given with a null
            // icon is dropped.
            if (mTitleIcon != null) {
                dialog.setTitle(mTitleIcon, mTitleMessage);
            }

            // Buttons follow the same rule: text and listener are used only if the button's
            // drawable is non-null.
            if (mPositiveButtonDrawable != null) {
                dialog.setPositiveButton(mPositiveButtonDrawable, mPositiveButtonText, mPositiveListener);
            }

            if (mNeutralButtonDrawable != null) {
                dialog.setNeutralButton(mNeutralButtonDrawable, mNeutralButtonText, mNeutralListener);
            }

            if (mNegativeButtonDrawable != null) {
                dialog.setNegativeButton(mNegativeButtonDrawable, mNegativeButtonText, mNegativeListener);
            }

            return dialog;
        }

        /**
         * Every int overload resolves its ids through GlobalConfig's Resources when it is called,
         * not in create(), then passes the result to the Drawable/String setter.
         */
        public MeegaDialog.Builder setNegativeButton(int drawableResourceId, int textResourceId, MeegaDialog.OnClickListener listener) {
            return this.setNegativeButton(GlobalConfig.getResources().getDrawable(drawableResourceId), GlobalConfig.getResources().getString(textResourceId), listener);
        }

        public MeegaDialog.Builder setNegativeButton(int drawableResourceId, String text, MeegaDialog.OnClickListener listener) {
            return this.setNegativeButton(GlobalConfig.getResources().getDrawable(drawableResourceId), text, listener);
        }

        public MeegaDialog.Builder setNegativeButton(Drawable drawable, int textResourceId, MeegaDialog.OnClickListener listener) {
            return this.setNegativeButton(drawable, GlobalConfig.getResources().getString(textResourceId), listener);
        }

        public MeegaDialog.Builder setNegativeButton(Drawable buttonDrawable, String text, MeegaDialog.OnClickListener listener) {
            this.mNegativeButtonDrawable = buttonDrawable;
            this.mNegativeButtonText = text;
            this.mNegativeListener = listener;
            return this;
        }

        /**
         * Same resolution as for the negative button.
         */
        public MeegaDialog.Builder setNeutralButton(int drawableResourceId, int textResourceId, MeegaDialog.OnClickListener listener) {
            return this.setNeutralButton(GlobalConfig.getResources().getDrawable(drawableResourceId), GlobalConfig.getResources().getString(textResourceId), listener);
        }

        public MeegaDialog.Builder setNeutralButton(int drawableResourceId, String text, MeegaDialog.OnClickListener listener) {
            return this.setNeutralButton(GlobalConfig.getResources().getDrawable(drawableResourceId), text, listener);
        }

        public MeegaDialog.Builder setNeutralButton(Drawable drawable, int textResourceId, MeegaDialog.OnClickListener listener) {
            return this.setNeutralButton(drawable, GlobalConfig.getResources().getString(textResourceId), listener);
        }

        public MeegaDialog.Builder setNeutralButton(Drawable buttonDrawable, String text, MeegaDialog.OnClickListener listener) {
            this.mNeutralButtonDrawable = buttonDrawable;
            this.mNeutralButtonText = text;
            this.mNeutralListener = listener;
            return this;
        }

        /**
         * Same resolution as for the negative button.
         */
        public MeegaDialog.Builder setPositiveButton(int buttonDrawableResourceId, int textResourceId, MeegaDialog.OnClickListener listener) {
            return this.setPositiveButton(GlobalConfig.getResources().getDrawable(buttonDrawableResourceId), GlobalConfig.getResources().getString(textResourceId), listener);
        }

        public MeegaDialog.Builder setPositiveButton(int drawableResourceId, String text, MeegaDialog.OnClickListener listener) {
            return this.setPositiveButton(GlobalConfig.getResources().getDrawable(drawableResourceId), text, listener);
        }

        public MeegaDialog.Builder setPositiveButton(Drawable drawable, int textResourceId, MeegaDialog.OnClickListener listener) {
            return this.setPositiveButton(drawable, GlobalConfig.getResources().getString(textResourceId), listener);
        }

        public MeegaDialog.Builder setPositiveButton(Drawable buttonDrawable, String text, MeegaDialog.OnClickListener listener) {
            this.mPositiveButtonDrawable = buttonDrawable;
            this.mPositiveButtonText = text;
            this.mPositiveListener = listener;
            return this;
        }

        /**
         * Same resolution as for the buttons. Here too the icon is what decides whether create()
         * shows the title.
         */
        public MeegaDialog.Builder setTitle(int iconResourceId, int textResourceId) {
            return this.setTitle(GlobalConfig.getResources().getDrawable(iconResourceId), GlobalConfig.getResources().getString(textResourceId));
        }

        public MeegaDialog.Builder setTitle(int iconResourceId, String message) {
            return this.setTitle(GlobalConfig.getResources().getDrawable(iconResourceId), message);
        }

        public MeegaDialog.Builder setTitle(Drawable icon, int textResourceId) {
            return this.setTitle(icon, GlobalConfig.getResources().getString(textResourceId));
        }

        public MeegaDialog.Builder setTitle(Drawable icon, String message) {
            this.mTitleIcon = icon;
            this.mTitleMessage = message;
            return this;
        }

        public MeegaDialog.Builder setView(View customView) {
            this.mCustomView = customView;
            return this;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it or attach listeners later.
         */
        public MeegaDialog show() {
            MeegaDialog dialog = this.create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Field initializers run after the Dialog constructor returns, so getWindow() already gives
     * the window super created. The controller therefore exists before the constructor body calls
     * installContent.
     */
    private DialogController mController = new DialogController(this, this.getWindow());

    public MeegaDialog(Context context) {
        // Every dialog made by the Builder uses this default theme.
        this(context, R.style.Theme_Meega_Dialog);
    }

    public MeegaDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Installing the layout here rather than in onCreate lets create() fill the panels right
        // after construction, before the dialog is shown.
        this.mController.installContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * These setters only delegate to the controller. They can also be called after create(),
     * because the layout is already installed.
     */
    public void setCustom(View customView) {
        this.mController.setCustom(customView);
    }

    public void setNegativeButton(Drawable icon, String text, MeegaDialog.OnClickListener onClickListener) {
        this.mController.setNegativeButton(icon, text, onClickListener);
    }

    public void setNeutralButton(Drawable icon, String text, MeegaDialog.OnClickListener onClickListener) {
        this.mController.setNeutralButton(icon, text, onClickListener);
    }

    public void setPositiveButton(Drawable icon, String text, MeegaDialog.OnClickListener onClickListener) {
        this.mController.setPositiveButton(icon, text, onClickListener);
    }

    public void setTitle(Drawable icon, String titleMessage) {
        this.mController.setTitle(icon, titleMessage);
    }
}
