/*
 * Fragment base that gives screens a typed handle on their HermesActivity host and forwards both
 * animated startActivity overloads to the LamKit host activity.
 */
package com.elderex.silkknots.core.ui;

import android.content.Intent;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.zenmevex.lamkit.ui.fragments.LamKitFragment;

public class HermesFragment extends LamKitFragment {

	public HermesActivity getHermesActivity() {
		// Throws ClassCastException if the host is not a HermesActivity.
		return (HermesActivity) getActivity();
	}

	public void startActivity(Intent intent, LamKitFragmentActivity.ActivityAnimations animation) {
		getLamkitActivity().startActivity(intent, animation);
	}
	
	public void startActivity(Class<? extends HermesActivity> classToLaunch,
                              LamKitFragmentActivity.ActivityAnimations animations) {

		getLamkitActivity().startActivity(classToLaunch, animations);
	}
}
