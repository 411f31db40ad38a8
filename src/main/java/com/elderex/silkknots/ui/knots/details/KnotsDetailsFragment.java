/*
 * Builds one page of the knot details pager. The page index from the fragment arguments picks a
 * knot from the same filtered list the activity uses. The page then adds a film button when the
 * knot has a video, always adds a pictures button, and loads the knot image. Clicks are told apart
 * by the string resource id kept in each button's tag, and the button column becomes visible once
 * the image view reports its size through onSizeSet.
 */
package com.elderex.silkknots.ui.knots.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.data.model.KnotsBO;
import com.elderex.silkknots.core.ui.HermesFragment;
import com.elderex.silkknots.core.utilities.HermesFontHelper;
import com.elderex.silkknots.core.utilities.PicassoHelper;
import com.elderex.silkknots.ui.knots.details.films.KnotsDetailsPlayerActivity;
import com.elderex.silkknots.ui.knots.details.saw.KnotsDetailsSawActivity;

public class KnotsDetailsFragment extends HermesFragment implements View.OnClickListener, KnotDetailsImageView.OnKnotsDetailsListener {

    private LinearLayout frameContainer;
    private KnotBO knotBo;
    private KnotDetailsImageView imageView;

    /**
     * Stores the page index under EXTRA_POSITION; onCreateView reads it back, defaulting to 0.
     */
    public static KnotsDetailsFragment generate(int position) {
        KnotsDetailsFragment fragment = new KnotsDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    public void generateButton(LayoutInflater inflater, int stringRes) {
        // Inflated against frameContainer without attaching, so the button gets
        // LinearLayout.LayoutParams that can be cast and given a bottom margin before addView.
        Button buttonToAdd = (Button) inflater.inflate(R.layout.hermes_common_layer_button, frameContainer, false);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonToAdd.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.hermes_common_layer_button_padding);
        buttonToAdd.setLayoutParams(params);

        buttonToAdd.setBackgroundResource(R.drawable.hermes_common_button_layer_selector);
        buttonToAdd.setTypeface(HermesFontHelper.getFuturaHermesTexts(getActivity()));
        buttonToAdd.setText(getString(stringRes) + "  ");
        buttonToAdd.setOnClickListener(this);
        // The string resource id doubles as the tag that onClick switches on, so each label maps
        // to one action.
        buttonToAdd.setTag(stringRes);
        frameContainer.addView(buttonToAdd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hermes_knots_details_fragment, container, false);
        frameContainer = (LinearLayout) view.findViewById(R.id.hermes_knots_details_container);

        KnotDetailsImageButton detailButton = (KnotDetailsImageButton) view.findViewById(R.id.hermes_knots_details_imageview);
        imageView = detailButton.getImageView();
        imageView.setKnotsListener(this);

        int position = getArguments().getInt("EXTRA_POSITION", 0);
        // The position indexes the filtered list as it stands now; it must still be inside that
        // list, or get throws.
        knotBo = KnotsBO.getFilteredResults(getHermesActivity().filterResult).get(position);

        // The film button is added only when fullVideo is not empty, and always above the pictures
        // button.
        if (!TextUtils.isEmpty(knotBo.fullVideo))
            generateButton(inflater, R.string.hermes_knots_see_film);
        generateButton(inflater, R.string.hermes_knots_see_pictures);

        PicassoHelper.displayKnotsDetailsImage(getHermesActivity(), knotBo, imageView);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag give null and do nothing.
        Integer tag = (Integer) v.getTag();
        if (tag != null) {
            switch (tag) {
                case R.string.hermes_knots_see_film:
                    startActivity(
                            KnotsDetailsPlayerActivity.prepare(getHermesActivity(), knotBo),
                            LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
                    break;
                case R.string.hermes_knots_see_pictures:
                    // The image view's current width and height are passed on to the pictures
                    // screen.
                    startActivity(
                            KnotsDetailsSawActivity.generate(getActivity(), knotBo, imageView.getWidth(), imageView.getHeight()),
                            LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSizeSet() {
        // Reveals the buttons only once the image view has reported its size.
        if (frameContainer != null)
            frameContainer.setVisibility(View.VISIBLE);
    }
}
