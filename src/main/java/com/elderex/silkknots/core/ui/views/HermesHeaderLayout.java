/*
 * A header bar that inflates its own title view and sets the title's font and left padding. It
 * takes its first title from the text attribute of HermesAttributes in XML, and setTitleText
 * replaces it later.
 */
package com.elderex.silkknots.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.utilities.HermesFontHelper;

public class HermesHeaderLayout extends RelativeLayout {

    private TextView titleTextView;

    public HermesHeaderLayout(Context context) {
        super(context, null);
        init(context, null);
    }

    public HermesHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HermesHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.hermes_common_header_layout, this, true);

        titleTextView = (TextView)findViewById(R.id.hermes_common_header_title);
        titleTextView.setTypeface(HermesFontHelper.getFuturaHermesTexts(context));
        
        // Left padding equals the logo width plus the logo's left margin, so the title starts
        // where that logo space ends.
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.hermes_common_logo_width) + getResources().getDimensionPixelSize(R.dimen.hermes_common_logo_margin_left);
        titleTextView.setPadding(marginLeft, 0, 0, 0);

        // With null attrs, as in the one-argument constructor, no attribute is found, so getString
        // returns null and the title is set from a null string.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HermesAttributes, 0, 0);

        String text = a.getString(R.styleable.HermesAttributes_text);

        // The string has already been read, so it stays usable after the array is recycled.
        a.recycle();

        setTitleText(text);
    }

    public void setTitleText(int textId) {
        setTitleText(getResources().getString(textId));
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
    }
}
