/*
 * A plain ImageView subclass with no behaviour of its own. It has only the attribute-taking
 * constructors, which suits inflation from XML.
 */
package com.lantarix.meelocker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShortcutView extends ImageView {
    public ShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
