/*
 * A text view that sets its typeface from the HelveticaNeueMedium.ttf asset, with the same init
 * running after each constructor's super call, which Java requires to come first.
 */
package com.telvebex.newcitycatechism.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class HelveticaNeueMediumTextView extends AppCompatTextView {

	public HelveticaNeueMediumTextView(Context context) {
		super(context);
		init();
	}

	public HelveticaNeueMediumTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HelveticaNeueMediumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// In edit mode, as in the layout editor, the typeface is left unchanged.
		if (!isInEditMode()) {		    
	        Typeface type = Typeface.createFromAsset(getContext().getAssets(),"HelveticaNeueMedium.ttf"); 
	        setTypeface(type);
		}
	}

}
