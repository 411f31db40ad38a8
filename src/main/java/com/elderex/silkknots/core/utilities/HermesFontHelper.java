package com.elderex.silkknots.core.utilities;

import android.content.Context;
import android.graphics.Typeface;

import com.elderex.silkknots.R;
import com.zenmevex.lamkit.utility.LamRessourceHelper;

/**
 * The app's two typefaces, read from the assets named by the hermes_font_* strings.
 */
public class HermesFontHelper {

    public static Typeface getFuturaHermesTexts(Context context) {
        return LamRessourceHelper.getFontFromAsset(context, context.getString(R.string.hermes_font_futura_texts));
    }

    public static Typeface getFuturaHermesTitles(Context context) {
        return LamRessourceHelper.getFontFromAsset(context, context.getString(R.string.hermes_font_futura_titles));
    }
}
