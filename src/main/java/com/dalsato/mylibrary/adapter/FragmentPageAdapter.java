/*
 * Pager adapter that serves fragments from a caller-supplied list by position; getCount limits
 * which positions the pager asks getItem for, so the list order is the page order.
 */
package com.dalsato.mylibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {
	private List<Fragment> mListData;
	public FragmentPageAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		// The list is kept as passed; later changes need notifyDataSetChanged.
		mListData=list;
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		// With a null list getCount is 0, so this is not reached.
		return mListData.get(position);
	}
}
