/*
 * Lists a school's classes with ClassAdapter's row, which accepts PlaceClassItems through its
 * wildcard list type.
 */
package com.lanlelor.adapter;

import android.content.Context;

import com.lanlelor.entity.PlaceClassItems;

import java.util.ArrayList;

/**
 * 学校下我的班级
 */
public class PlaceClassAdapter extends ClassAdapter {

	public PlaceClassAdapter(Context context, ArrayList<PlaceClassItems> data) {
		super(context, data);
	}
}
