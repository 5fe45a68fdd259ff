/*
 * A text view that loads the HelveticaNeueBold.ttf asset and sets it as its typeface from every
 * constructor, so layouts get this font without setting it themselves.
 */
package com.telvebex.newcitycatechism.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView object for the HelveticaNeueBold typeface
 */
public class HelveticaNeueBoldTextView extends AppCompatTextView {

	public HelveticaNeueBoldTextView(Context context) {
		super(context);
		init();
	}

	public HelveticaNeueBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HelveticaNeueBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		// The asset is not loaded in the layout editor, where isInEditMode returns true.
		if (!isInEditMode()) {		    
	        Typeface type = Typeface.createFromAsset(getContext().getAssets(),"HelveticaNeueBold.ttf"); 
	        setTypeface(type);
		}
	}

}
