/*
 * A list of Information items that also carries a page index, page size and total record count.
 * Those three numbers are set separately and are never checked against the list's own size.
 */
package com.midenia.milktea_android.model;

import java.util.ArrayList;

public class InformationCollection extends ArrayList<Information> {
	protected int mPageIndex;
	protected int mPageSize;
	protected int mTotalRecords;
	
	public int getPageIndex() {
		return mPageIndex;
	}
	public int getPageSize() {
		return mPageSize;
	}
	public int getTotalRecords() {
		return mTotalRecords;
	}
	public void setPageIndex(int value) {
		mPageIndex = value;
	}
	public void setPageSize(int value) {
		mPageSize = value;
	}
	public void setTotalRecords(int value) {
		mTotalRecords = value;
	}
	
}
