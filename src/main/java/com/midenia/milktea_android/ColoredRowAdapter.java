/*
 * Wraps SimpleAdapter so that the views named by the highlight ids get a background color that
 * depends on the row position. The highlight ids are optional and set after construction; until
 * they are set, rows look exactly as SimpleAdapter builds them.
 */
package com.midenia.milktea_android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class ColoredRowAdapter extends SimpleAdapter {

	/**
	 * Colors are picked by position modulo the array length. For example, row 7 gives 7 % 5 = 2
	 * and so uses the third color, and row 5 wraps back to the first.
	 */
	static final int[] rowColors = new int[] { 0xFF548887, 0xFFC0D940, 0xFF31D3F6,
			0xFF93CAB9, 0xFF7ED277 };

	/**
	 * Null means no view in the row is recolored. Each id must name a view inside the row layout,
	 * because getView looks it up in every row.
	 */
	private int[] highlightIds = null;

	public ColoredRowAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	public void setHighlightIds(int[] ids) {
		this.highlightIds = ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// rows cycle through the color list
		int colorPos = position % rowColors.length;
		// The color is set again on every call because SimpleAdapter may hand back a recycled
		// convertView that still has the color of another position.
		if (this.highlightIds != null) {
			for (int i = 0; i < highlightIds.length; i++) {
				v.findViewById(highlightIds[i]).setBackgroundColor(
						rowColors[colorPos]);
			}
		}
		return v;
	}
}
