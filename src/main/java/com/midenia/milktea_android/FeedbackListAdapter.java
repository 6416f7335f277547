/*
 * ArrayAdapter of strings for the feedback list. Its getView returns the superclass's row
 * unchanged, so rows show each item's toString in the given text view resource. The adapter keeps
 * a reference to its FeedbackFragment.
 */
package com.midenia.milktea_android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class FeedbackListAdapter extends ArrayAdapter<String> {

	final FeedbackFragment fragment;

	public FeedbackListAdapter(FeedbackFragment fragment, Context context,
			int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		return view;
	}
}
