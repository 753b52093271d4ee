// Stand-in for GifMovieView (com.base.gifview): the loading indicator view, only shown and hidden.
package com.base.gifview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GifMovieView extends View {

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
