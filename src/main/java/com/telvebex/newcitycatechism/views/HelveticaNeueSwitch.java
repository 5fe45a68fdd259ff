/*
 * A framework Switch, not an AppCompat one, whose text uses the helveticaneue.ttf asset, loaded in
 * init after each constructor.
 */
package com.telvebex.newcitycatechism.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

public class HelveticaNeueSwitch extends Switch {

	public HelveticaNeueSwitch(Context context) {
		super(context);
		init();
	}

	public HelveticaNeueSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HelveticaNeueSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Layout editor previews skip this, so the asset is only read at run time.
		if (!isInEditMode()) {		    
	        Typeface type = Typeface.createFromAsset(getContext().getAssets(),"helveticaneue.ttf");
	        setTypeface(type);
		}
	}
}
