// Stand-in for the wheel library's OnWheelChangedListener (com.wheel.view).
package com.wheel.view;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
