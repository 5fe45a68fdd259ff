/*
 * A LinearLayout wrapper whose every constructor inflates the menu_button layout and adds it as a
 * child, so the button's content is defined in that layout.
 */
package com.telvebex.newcitycatechism.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.telvebex.newcitycatechism.R;

public class MenuButton extends LinearLayout {

    public MenuButton(Context context) {
        super(context);
        // With a null parent, the inflated root's layout attributes are dropped, and addView gives
        // it LinearLayout defaults instead.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.menu_button, null));
    }

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(LayoutInflater.from(getContext()).inflate(R.layout.menu_button, null));
    }

    public MenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView(LayoutInflater.from(getContext()).inflate(R.layout.menu_button, null));
    }
}
