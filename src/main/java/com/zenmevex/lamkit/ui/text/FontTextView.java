package com.zenmevex.lamkit.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenmevex.lamkit.utility.LamRessourceHelper;
import com.zenmevex.ui.R;

/**
 * TextView that can load its typeface from an assets path, set either from XML or in code.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontTextView(Context context) {
        super(context, null);
        init(context, null);
    }

    // ---------------------------------------------------------
    // Public methods
    // ---------------------------------------------------------

    /**
     * Set the font for a TextView.
     * 
     * @param pathId
     *            Id of String contains path used in assets.
     */
    public void setTypeFace(int pathId) {
        setTypeFace(getResources().getString(pathId));
    }

    /**
     * Set the font for a TextView.
     * 
     * @param path
     *            path of the font in assets
     */
    public void setTypeFace(String path) {
        // If the font cannot be loaded, the current typeface is kept.
        Typeface typeFace = LamRessourceHelper.getFontFromAsset(getContext(), path);
        if (typeFace != null) {
            // This sets the typeface on the paint directly instead of calling setTypeface.
            getPaint().setTypeface(typeFace);
        }
    }

    // ---------------------------------------------------------
    // Private methods
    // ---------------------------------------------------------

    /**
     * Enables subpixel text and applies the font given in the XML attributes.
     * 
     * @param context
     *            Context
     * @param attrs
     *            attributs of XML
     */
    private void init(Context context, AttributeSet attrs) {
        // Other paint flags are kept; subpixel text is added on top of them.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        if (attrs != null) {
            // In layout preview the font is skipped, so the editor shows the default typeface.
            if (!isInEditMode()) {
                TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontTextViewAttributes, 0, 0);
                try {
                    String fontPath = a.getString(R.styleable.FontTextViewAttributes_fontAssetPath);
                    if (fontPath != null) {
                        setTypeFace(fontPath);
                    }
                } finally {
                    // A TypedArray must be recycled even if applying the font throws.
                    a.recycle();
                }
            }
        }
    }
}
