// Stand-in for NumberProgressBar (com.daimajia.numberprogressbar): only the view type is used.
package com.daimajia.numberprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing; the library's view draws its progress.
 */
public class NumberProgressBar extends View {

	public NumberProgressBar(Context context) {
		super(context);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
