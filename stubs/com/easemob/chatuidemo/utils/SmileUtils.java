// Stand-in for the Easemob demo's SmileUtils: emoticon codes to images.
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileUtils {

	private static final Pattern CODE = Pattern.compile("\\[(\\w+)\\]");

	/** A code [name] shows the app's drawable smiley_name where there is one; the rest stays text. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		Matcher m = CODE.matcher(text);
		while (m.find()) {
			int id = context.getResources().getIdentifier("smiley_" + m.group(1),
					"drawable", context.getPackageName());
			if (id != 0) {
				spannable.setSpan(new ImageSpan(context, id), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
