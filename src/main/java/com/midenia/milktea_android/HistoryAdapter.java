/*
 * Colored-row adapter for the history list. It takes its row count from the fragment's infoList
 * rather than from its own data. On each bind it wires the row's delete view to the fragment and
 * shows or hides it from the row map's "deleteVisibility". It shows the downloading image for rows
 * whose "informationStatus" is UnCompleted.
 */
package com.midenia.milktea_android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.milktea_android.model.Enums.InformationStatus;

import java.util.List;
import java.util.Map;

class HistoryAdapter extends ColoredRowAdapter {

	final HistoryFragment fragment;

	public HistoryAdapter(HistoryFragment fragment, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// infoList must not be longer than the data list given to the constructor, because getItem
		// reads rows from that list.
		return fragment.infoList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);

		View deleteView = convertView.findViewById(R.id.rl_information_delete);
		// The listener is set on every bind because rows are recycled between positions. All
		// delete views share the one listener object, exposed as the fragment's self.
		deleteView.setOnClickListener(fragment.self);

		if (deleteView != null) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) getItem(position);
			if (map != null) {
				Boolean deleteVisibility = (Boolean) map.get("deleteVisibility");
				// This compares by identity, so only the shared Boolean.TRUE instance (the one
				// that autoboxing and Boolean.valueOf return) shows the view. A missing key hides
				// it.
				if (deleteVisibility == Boolean.TRUE) {
					deleteView.setVisibility(View.VISIBLE);
				} else {
					deleteView.setVisibility(View.GONE);
				}
			}

			// show the downloading animation for unfinished items
			String statusString = map.get("informationStatus").toString();
			// The stored value may be an Integer or a numeric string, since it goes through
			// toString before parsing. The key must be present, and the text must be an integer.
			// INVISIBLE is used instead of GONE, so the image keeps its space in the row.
			int informationStatus = Integer.valueOf(statusString);
			if (informationStatus == InformationStatus.UnCompleted.value()) {
				convertView.findViewById(R.id.iv_downloading_anime)
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.iv_downloading_anime)
						.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
}
