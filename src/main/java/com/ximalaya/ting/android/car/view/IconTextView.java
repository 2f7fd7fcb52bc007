/*
 * A TextView that renders with the icon_font.ttf typeface, so glyphs from that font show as icons.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        // The shorter constructors chain to the three-argument one, so init() runs on every path.
        this(context,null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();

    }


    private void init(){

        setTypeface(TypeFaceHelper.get(getContext(), "icon_font.ttf"));
        // With font padding off, the text box fits tightly around the icon glyph.
        setIncludeFontPadding(false);
    }
}
