/*
 * Stand-in for the AdWhirl ad SDK's AdWhirlLayout (an ad service, not rebuilt here): an empty
 * layout that adslay.xml inflates where the real SDK shows its ads. It shows no ads.
 */
package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {

	/** Callback that the hosting activity implements for the SDK's generic ad events. */
	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
