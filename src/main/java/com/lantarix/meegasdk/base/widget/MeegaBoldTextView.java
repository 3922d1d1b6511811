/*
 * A TextView that loads the RobotoCondensed-Bold font from the app's assets and applies it in
 * every constructor. Text therefore uses that font whether the view is built in code or inflated
 * from layout XML. The one- and two-argument constructors pass null attributes and a zero style
 * down to the three-argument one.
 */
package com.lantarix.meegasdk.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一个继承了TextView使用特殊字体的MeegaBoldTextView
 * 特殊字体：Roboto-Condensed-Bold
 */
public class MeegaBoldTextView extends TextView {

    public MeegaBoldTextView(Context context)
    {
        this(context, null);
    }

    public MeegaBoldTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MeegaBoldTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The path is relative to the assets folder. A new Typeface is created on each
        // construction, not shared between instances.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        this.setTypeface(typeface);
    }

    public MeegaBoldTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        // This constructor does not chain to the others, so it repeats the font load itself.
        super(context, attrs, defStyle, defStyleRes);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        this.setTypeface(typeface);
    }
}
