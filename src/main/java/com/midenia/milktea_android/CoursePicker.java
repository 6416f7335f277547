/*
 * Fills a ListView with the courses from InformationStore, plus an extra first entry for "no
 * course". It reports a tapped course's code to a CourseSelectListener and maps codes back to
 * course names. bindView must run before the other methods, because they read resources and
 * context through rootView.
 */
package com.midenia.milktea_android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midenia.milktea_android.model.Course;
import com.midenia.milktea_android.scan.InformationStore;

import java.util.List;

public class CoursePicker implements OnItemClickListener {
	View rootView;
	ListView listView;
	/**
	 * This is the list that click positions and name lookups are matched against; the adapter is
	 * given a separately loaded list with the same contents.
	 */
	List<Course> courses = null;
	

	/**
	 * Codes are compared without regard to case. A null code matches nothing, because
	 * equalsIgnoreCase(null) is false, so the method falls back to the none_course string.
	 */
	public String getCourseName(String code) {
		if (courses != null) {
			for (Course c : courses) {
				if (c.getCode().equalsIgnoreCase(code)) {
					return c.getName();
				}
			}
		}
		return rootView.getResources().getString(R.string.none_course);
	}

	// the first entry stands for "no course"
	public List<Course> loadCourses() {
		InformationStore db = InformationStore.getInstance(rootView.getContext());
		List<Course> courseList = db.getCourses();
		Course noCourse = new Course();
		noCourse.setCode("");
		noCourse.setName(rootView.getResources().getString(R.string.none_course));
		// Inserting at index 0 requires getCourses to return a modifiable list, and it shifts
		// every stored course down by one position, in line with the rows of the ListView.
		courseList.add(0, noCourse);		
		return courseList;
	}

	public void bindView(View view) {
		rootView = view;

		listView = (ListView) view
				.findViewById(R.id.lv_information_course_selection);

		courses = loadCourses();
		ArrayAdapter<Course> courseListAdapter = new ArrayAdapter<Course>(
				rootView.getContext(), R.layout.course_item,
				R.id.tv_course_item_name, loadCourses());
		listView.setAdapter(courseListAdapter);
		listView.setOnItemClickListener(this);
	}

	private CourseSelectListener listener = null;

	public void setListener(CourseSelectListener listener) {
		this.listener = listener;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The size check keeps a tapped position inside the courses list. Position 0 reports the
		// code of the "no course" entry. Without a listener, the tap is dropped.
		if (courses.size() > 0 && courses.size() > position && listener != null) {
			if (listener != null) {
				listener.onCourseSelected(courses.get(position).getCode());
			}
		}
	}
}
