// Stand-in for the wheel library's adapter interface (com.wheel.adapter): the wheel's items.
package com.wheel.adapter;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
