/*
 * Callback that receives the code of the course chosen in a CoursePicker list.
 */
package com.midenia.milktea_android;

public interface CourseSelectListener {
	void onCourseSelected(String code);
}
