/*
 * Shows one still step picture. onCreateView takes the image view inside a KnotDetailsImageButton
 * and, when the path argument is not empty, hands the path and view to PicassoHelper for display.
 * A missing or empty path leaves the image unset.
 */
package com.elderex.silkknots.ui.knots.details.saw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ui.HermesFragment;
import com.elderex.silkknots.core.utilities.PicassoHelper;
import com.elderex.silkknots.ui.knots.details.KnotDetailsImageButton;

public class KnotsDetailsSawImageFragment extends HermesFragment
{
	public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";
	private ImageView imageView;
	
	/**
	 * The path is stored in the arguments so that a fragment recreated by the state pager adapter
	 * still finds it.
	 */
	public static KnotsDetailsSawImageFragment generate(String path)
	{
		KnotsDetailsSawImageFragment fragment = new KnotsDetailsSawImageFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_IMAGE_PATH, path);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.hermes_knots_details_saw_image_fragment, container, false);
		KnotDetailsImageButton button = (KnotDetailsImageButton)view.findViewById(R.id.hermes_knots_details_saw_image);
		// The image is drawn into the button's inner view, not into the button itself.
		imageView = button.getImageView();
		String imageName = getArguments().getString(EXTRA_IMAGE_PATH);
		if (!TextUtils.isEmpty(imageName))
		{
			PicassoHelper.displayKnotsDetailsSawImage(getHermesActivity(), imageName, imageView);
		}
		return view;
	}

}
