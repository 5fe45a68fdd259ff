/*
 * A button that sets the HelveticaNeueMedium.ttf asset as its typeface, with each of the three
 * constructors running init after the superclass has built the view.
 */
package com.telvebex.newcitycatechism.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class HelveticaNeueMediumButton extends AppCompatButton {

	public HelveticaNeueMediumButton(Context context) {
		super(context);
		init();
	}

	public HelveticaNeueMediumButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HelveticaNeueMediumButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// This is skipped in the layout editor, where isInEditMode returns true.
		if (!isInEditMode()) {		    
	        Typeface type = Typeface.createFromAsset(getContext().getAssets(),"HelveticaNeueMedium.ttf"); 
	        setTypeface(type);
		}
	}

}
