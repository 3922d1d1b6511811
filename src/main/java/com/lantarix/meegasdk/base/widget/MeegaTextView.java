/*
 * Same as the bold variant but with the RobotoCondensed-Light font from assets. Every constructor
 * path ends in a call to setTypeface, so inflated and code-built views match.
 */
package com.lantarix.meegasdk.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MeegaTextView extends TextView
{
	public MeegaTextView(Context context)
	{
		this(context, null);
	}

	public MeegaTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MeegaTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// The font is loaded after super so it replaces any typeface the attributes or style
		// applied.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
		this.setTypeface(typeface);
	}

	public MeegaTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
		this.setTypeface(typeface);
	}
}
