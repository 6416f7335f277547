/*
 * ListFragment that shows a list through a ColoredRowAdapter, with the rl_course_info view of each
 * row colored by position. getCourses returns a new empty list, so the adapter starts with no
 * rows. The back button and row clicks drive navigation through the MainTabHost activity, which
 * must be the host of this fragment.
 */
package com.midenia.milktea_android;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midenia.milktea_android.scan.InformationStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCoursesFragment extends ListFragment implements OnClickListener {

	private InformationStore courseStore;

	public List<Map<String, Object>> getCourses() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		return data;
	}

	@Override
	public void onClick(View v) {
		// Requires the host activity to be a MainTabHost; popFragment returns to the previous
		// stacked page, or falls back to normal back handling.
		if (v.getId() == R.id.btn_my_courses_back) {
			((MainTabHost) this.getActivity()).popFragment();

		}
	}

	public void onClickSetting(View v) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		courseStore = InformationStore.getInstance(this.getActivity().getBaseContext());

		// Map keys "courseTitle" and "coursePreview" feed tv_course_title and tv_course_preview,
		// in the order of the two arrays.
		ColoredRowAdapter adapter = new ColoredRowAdapter(this.getActivity()
				.getBaseContext(), getCourses(), R.layout.my_course_list_item,
				new String[] { "courseTitle", "coursePreview" }, new int[] {
						R.id.tv_course_title, R.id.tv_course_preview });
		adapter.setHighlightIds(new int[] { R.id.rl_course_info });
		this.setListAdapter(adapter);

		View view = inflater.inflate(R.layout.fragment_my_courses, container,
				false);
		View button = view.findViewById(R.id.btn_my_courses_back);
		button.setOnClickListener(this);
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((MainTabHost) this.getActivity()).showFragment(new InformationFragment());
	}
}
