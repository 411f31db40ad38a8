/*
 * Compound home tile: a vertical LinearLayout that inflates its own image-over-text layout. It
 * fills the text and image from the HermesAttributes text and image XML attributes. HomeActivity
 * later calls setup to apply the title font and upper-case the text, so setup must come after
 * construction. Every constructor runs the same init.
 */
package com.elderex.silkknots.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderex.silkknots.R;

import java.util.Locale;

public class HomeButton extends LinearLayout {

    private TextView textView;
    private ImageView imageView;

    public HomeButton(Context context) {
        super(context);
        // Buttons created in code have no attribute set; init still inflates the layout, and the
        // styled lookup then finds no text or image.
        init(context, null);
    }

    public HomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    //////////
    // INIT //
    //////////

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout adds the inflated children directly, so the findViewById calls
        // below search them.
        inflater.inflate(R.layout.hermes_home_button, this, true);

        imageView = (ImageView) findViewById(R.id.hermes_home_button_image);
        textView = (TextView) findViewById(R.id.hermes_home_button_text);
        // The negative offset pulls the text up by the image padding; for example, a 12 px padding
        // moves it 12 px upward.
        textView.setTranslationY(getResources().getDimensionPixelSize(R.dimen.hermes_home_button_image_padding) * -1);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.HermesAttributes, 0, 0);

            // title text attribute
            final String title = a.getString(R.styleable.HermesAttributes_text);
            // An empty or missing title keeps the layout's own text.
            if (TextUtils.isEmpty(title) == false){
                textView.setText(title);
            }

            // icon image attribute
            Drawable drawable = a.getDrawable(R.styleable.HermesAttributes_image);
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        } finally {
            if (a != null) {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                a.recycle();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public void setup(Typeface fontType, Locale locale) {
        if (textView != null) {
            textView.setTypeface(fontType);
            // Upper-cases only the text present at call time; text set afterwards is not
            // converted.
            textView.setText(textView.getText().toString().toUpperCase(locale));
        }
    }
}
