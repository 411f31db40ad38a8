/*
 * Builds a "more" panel: onCreateView inflates a layout with a close button, a text column and a
 * button container, and works out button widths from the screen size. It then hands both
 * containers to the subclass's onCreateViewCustom, which fills them through generateTextView and
 * generateButton. share opens a web link built from a string resource, the given text, and the
 * current country and language. The close button sends RESULT_CANCELED back through the host
 * activity's onBackPressed(int).
 */
package com.elderex.silkknots.core.ui.more;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevex.lamkit.utility.LamActionHelper;
import com.zenmevex.lamkit.utility.LamDeviceHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ui.HermesFragment;
import com.elderex.silkknots.core.utilities.HermesFontHelper;

import java.util.Locale;

public abstract class HermesMoreFragment extends HermesFragment implements View.OnClickListener {

    private LinearLayout textContainer;
    private LinearLayout buttonsContainer;
    private int padding;
    private int mWidthTablet;
    private int mWidthPhone;

    /**
     * Next insertion index in textContainer; starts at 0 and grows by one for each non-empty text
     * added.
     */
    private int containerPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hermes_common_more_layout, container, false);

        view.findViewById(R.id.hermes_more_close).setOnClickListener(this);

        textContainer = (LinearLayout)view.findViewById(R.id.hermes_more_texts);
        buttonsContainer = (LinearLayout)view.findViewById(R.id.hermes_more_buttons);

        padding = getResources().getDimensionPixelSize(R.dimen.hermes_common_more_padding);
        // Tablet buttons take half the screen width minus two paddings. With a 1080 px screen and
        // 20 px padding that is 540 - 40 = 500 px, while a phone button gets 1080 * 0.6 = 648 px.
        mWidthTablet = getLamkitActivity().getScreenDimension().x / 2 - padding * 2;
        mWidthPhone = (int)(getLamkitActivity().getScreenDimension().x * 0.6);

        // Runs last, so the containers, padding and widths that generateTextView and
        // generateButton rely on are already set when the subclass calls them.
        onCreateViewCustom(inflater, textContainer, buttonsContainer);

        return view;
    }

    protected abstract void onCreateViewCustom(LayoutInflater inflater, LinearLayout mTextContainer,
            LinearLayout mButtonsContainer);

    public void generateTextView(LayoutInflater inflater, String text) {
        // Null or empty text adds nothing and leaves containerPosition unchanged.
        if (!TextUtils.isEmpty(text)) {
            TextView textView = (TextView)inflater.inflate(R.layout.hermes_common_more_item, textContainer, false);

            textView.setText(text);
            textView.setTypeface(HermesFontHelper.getFuturaHermesTexts(getActivity()));

            // Inserting at containerPosition keeps texts in call order; only texts advance it.
            textContainer.addView(textView, containerPosition);

            containerPosition++;
        }
    }

    public void generateButton(LayoutInflater inflater, String text, int tag, boolean isLastButton) {
        Button button = (Button)inflater.inflate(R.layout.hermes_common_more_button, buttonsContainer, false);

        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.hermes_common_more_button_size));
        button.setBackgroundResource(R.drawable.hermes_common_button_more_selector);
        button.setTypeface(HermesFontHelper.getFuturaHermesTexts(getActivity()));
        button.setTag(tag);

        // Inflating with buttonsContainer as the parent but without attaching gives the button
        // LinearLayout params, which is why this cast holds.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)button.getLayoutParams();
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

        // On tablets every button gets padding on its left, and the last one also on its right. On
        // phones every button except the last gets padding below it.
        if (LamDeviceHelper.isTablet(getActivity())) {
            params.width = mWidthTablet;
            if (isLastButton) {
                params.rightMargin = padding;
            }
            params.leftMargin = padding;
        } else {
            params.width = mWidthPhone;
            if (!isLastButton) {
                params.bottomMargin = padding;
            }
        }

        button.setLayoutParams(params);

        button.setOnClickListener(this);

        buttonsContainer.addView(button);
    }

    public void share(String addition) {
        // The second argument is country and language joined by an underscore, for example "uk_en"
        // for an en_GB locale. The text is percent-encoded by Uri.encode before it goes into the
        // format.
        String storeUrl = String.format(getString(R.string.hermes_more_stores_args), Uri.encode(addition), getCountry()
                + "_" + getLamkitActivity().getLocale().getLanguage());

        LamActionHelper.launch_web(getActivity(), storeUrl);
    }

    private String getCountry() {

        Locale currentLocale = getLamkitActivity().getLocale();

        // Lower-cased with the locale's own rules. "gb" is then swapped for "uk", other codes pass
        // through unchanged, and an empty country stays empty.
        String country = currentLocale.getCountry().toLowerCase(currentLocale);

        if (TextUtils.equals(country, "gb")) {
            country = "uk";
        }

        return country;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here; taps on any other view, including buttons from
        // generateButton, fall through to the default case.
        switch (v.getId()) {
        case R.id.hermes_more_close:
            getHermesActivity().onBackPressed(Activity.RESULT_CANCELED);
            break;

        default:
            break;
        }

    }
}
