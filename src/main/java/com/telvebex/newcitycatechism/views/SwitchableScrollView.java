/*
 * A ScrollView whose scrolling can be switched off with setEnableScrolling; the flag starts true
 * and is checked on every touch, so a change takes effect with the next event.
 */
package com.telvebex.newcitycatechism.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SwitchableScrollView extends ScrollView{
	
	private boolean enableScrolling = true;
	
	public SwitchableScrollView(Context context) {
		super(context);
	}
	
	public SwitchableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SwitchableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private boolean isEnableScrolling() {
		return enableScrolling;
	}
	
	public void setEnableScrolling(boolean enableScrolling) {
		this.enableScrolling = enableScrolling;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isEnableScrolling()) {
			return super.onInterceptTouchEvent(ev);
		} else {
            // Not intercepting lets child views keep the gesture instead of it becoming a scroll.
            return false;		    
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isEnableScrolling()) {
			return super.onTouchEvent(ev);		    
		} else {
			// Unconsumed events go back up to the parent.
			return false;
		}
	}

}
