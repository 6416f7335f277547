/*
 * Holds one scan-history entry as a plain bean: title, code, content, course code and name, a scan
 * time, and its attachment list.
 */
package com.midenia.milktea_android.model;

import java.util.Date;
import java.util.List;

public class History {

		/**
		 * Backs both the ScanTime and CreateTime accessor pairs, so setting either one changes
		 * what both getters return.
		 */
		protected Date scanTime;

		protected String title;
		protected String code;
		protected String content;
		protected String courseCode;
		protected String courseName;

		/**
		 * The list reference is stored and returned as given, so a change made through it is seen
		 * by every holder of that reference.
		 */
		protected List<InformationAttachment> attachments;

		public List<InformationAttachment> getAttachments() { return attachments; }
		public String getCode() {
			return code;
		}
		public String getContent() {
			return content;
		}
		public String getCourseCode() {
			return courseCode;
		}
		public String getCourseName() {
			return courseName;
		}
		public Date getCreateTime() {
			return scanTime;
		}
		public Date getScanTime() {
			return scanTime;
		}
		public String getTitle() {
			return title;
		}

		public void setAttachments(List<InformationAttachment> value) { this.attachments = value; }
		public void setCode(String code) {
			this.code = code;
		}
		public void setContent(String content ) {
			this.content = content;
		}
		public void setCourseCode(String courseCode) {
			this.courseCode = courseCode;
		}
		public void setCourseName( String value ) {
			this.courseName = value;
		}
		public void setCreateTime( Date value ) {
			this.scanTime = value;
		}
		public void setScanTime( Date value ) {
			this.scanTime = value;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
