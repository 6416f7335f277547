/*
 * Holds the bookkeeping for one attachment download: a numeric download ID alongside the
 * information code, attachment name and ID, address and course code. Each field has only a getter
 * and a setter, and nothing validates the fields or ties them to one another, so callers must keep
 * them consistent.
 */
package com.midenia.milktea_android.model;

public class DownloadFile {
    /**
     * Primitive long, so it reads 0 until set rather than null.
     */
    private long mDownloadID;
    private String mInformationCode;
    private String mAttachmentName;
    private String mAttachmentID;
    private String mAddress;
    private String mCourseCode;

    public String getAddress() {
        return mAddress;
    }

    public String getAttachmentID() {
        return mAttachmentID;
    }

    public String getAttachmentName() {
        return mAttachmentName;
    }

    public String getCourseCode() {
        return mCourseCode;
    }

    public long getDownloadID() {
        return mDownloadID;
    }

    public String getInformationCode() {
        return mInformationCode;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setAttachmentID(String attachmentID) {
        mAttachmentID = attachmentID;
    }

    public void setAttachmentName(String attachmentName) {
        mAttachmentName = attachmentName;
    }

    public void setCourseCode(String courseCode) {
        mCourseCode = courseCode;
    }

    public void setDownloadID(long downloadID) {
        mDownloadID = downloadID;
    }

    public void setInformationCode(String informationCode) {
        mInformationCode = informationCode;
    }
}
