/*
 * Pages a fixed list of fragments in order: position n returns the nth fragment, and the page
 * count follows the list size. The list must not change size while the pager is showing it.
 */
package com.lanlelor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 班级主页的任务、动态两页
 */
public class MissionViewPagerAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> frags;

	public MissionViewPagerAdapter(FragmentManager fm, List<? extends Fragment> frags) {
		super(fm);
		this.frags = frags;
	}

	@Override
	public Fragment getItem(int position) {
		return frags.get(position);
	}

	@Override
	public int getCount() {
		return frags.size();
	}
}
