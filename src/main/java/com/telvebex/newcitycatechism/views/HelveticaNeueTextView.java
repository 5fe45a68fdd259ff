/*
 * A text view that sets the helveticaneue.ttf asset as its typeface, the same font
 * HelveticaNeueSwitch uses, during construction, so any later setTypeface call replaces it.
 */
package com.telvebex.newcitycatechism.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Common TextView for showing HelveticaNeue
 */
public class HelveticaNeueTextView extends AppCompatTextView {

	public HelveticaNeueTextView(Context context) {
		super(context);
		init();
	}

	public HelveticaNeueTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HelveticaNeueTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		// Nothing is loaded in the layout editor, where isInEditMode returns true.
		if (!isInEditMode()) {		    
	        Typeface type = Typeface.createFromAsset(getContext().getAssets(),"helveticaneue.ttf");
	        setTypeface(type);
		}
	}

}
