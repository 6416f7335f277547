/*
 * Holds a course's code, display name and scan time as a plain bean; toString returns only the
 * name.
 */
package com.midenia.milktea_android.model;

import java.util.Date;

public class Course {

	public static final String CODE_ALL = "";
	/**
	 * Course code that ScanHandler.recordScan stores for every scan it records.
	 */
	public static final String DEFAULT_COURSE_CODE = "other";

	protected String Code;
	protected String Name;
	protected Date ScanTime;

	public String getCode() {
		return Code;
	}
	public String getName() {
		return Name;
	}
	public Date getScanTime() {return ScanTime;}

	public void setCode(String code) {
		Code = code;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setScanTime(Date value) {
		ScanTime = value;
	}

	@Override
	public String toString() {
		return Name;
	}

}
