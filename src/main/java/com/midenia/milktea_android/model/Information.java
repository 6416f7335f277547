/*
 * Models one scanned or fetched information item: its codes, title, content, type and status ints,
 * creator, course, scan time and attachments. The creation and update dates are each kept twice,
 * as a yyyy-MM-dd HH:mm:ss string and as a Date. The setters for either form refresh both, so each
 * pair stays in step. Two static helpers check a six-character information code and produce the
 * epoch as an expiry date.
 */
package com.midenia.milktea_android.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Information {
    protected String QRCode;
    protected String Code;
    protected String Title;
    protected String Content;
    protected int Type;
    protected int Status;
    protected String CreatedBy;
    protected String CreateDate;
    /**
     * Parsed form of CreateDate; null whenever CreateDate was set to null or empty.
     */
    protected Date AbsCreateDate;
    protected String UpdateDate;
    protected Date AbsUpdateDate;
    protected String CourseCode;
    protected String CourseName;
    protected Date ScanTime;
    // Attachment
    protected List<InformationAttachment> Attachments;

    public Date GetAbsCreateDate() {
        return AbsCreateDate;
    }

    public Date getAbsUpdateDate() {
        return AbsUpdateDate;
    }

    public List<InformationAttachment> getAttachments() {
        return Attachments;
    }

    public String getCode() {
        return Code;
    }

    public String getContent() {
        return Content;
    }

    public String getCourseCode() {
        return CourseCode;
    }

    public String getCourseName() {
        return CourseName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getQRCode() {
        return QRCode;
    }

    public Date getScanTime(){return ScanTime;}

    public int getStatus() {
        return Status;
    }

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return Type;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    /**
     * Formats the Date into CreateDate with the same pattern setCreateDate parses, so a round trip
     * through either setter yields matching fields.
     */
    public void setAbsCreateDate(Date createDate) {
        SimpleDateFormat simpleDateFormat  =  new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        CreateDate = simpleDateFormat.format(createDate);
        this.AbsCreateDate = createDate;
    }

    public void setAbsUpdateDate(Date updateDate) {
        SimpleDateFormat simpleDateFormat  =  new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        UpdateDate = simpleDateFormat.format(updateDate);
        this.AbsUpdateDate = updateDate;
    }

    public void setAttachments(List<InformationAttachment> value) {
        Attachments = value;
    }

    /**
     * A null array leaves any existing list in place. Otherwise the list is replaced by a new
     * ArrayList holding the array's elements in order, so later writes into the array do not reach
     * it.
     */
    public void setAttachmentsByArray(InformationAttachment[] value) {
        if(value!=null){
            Attachments = new ArrayList<InformationAttachment>();
            for(InformationAttachment file:value){
                Attachments.add(file);
            }
        }
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setContent(String value) {
        Content = value;
    }
    public void setCourseCode(String value) {
        CourseCode = value;
    }

    public void setCourseName(String value) {
        CourseName = value;
    }

    public void setCreateDate(String value) {
        // Each call builds its own formatter, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat simpleDateFormat  =  new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        try {
            // Null or empty clears the Date. Otherwise parse runs before either field is assigned,
            // so on a ParseException both CreateDate and AbsCreateDate keep their old values and
            // the error is only printed.
            if(value!=null&&!value.equals("")){
                AbsCreateDate =  simpleDateFormat.parse(value);
                CreateDate = value;
            }else{
                CreateDate = value;
                AbsCreateDate = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public void setQRCode(String qrCode) {
        QRCode = qrCode;
    }

    public void setScanTime(Date scanTime){ScanTime=scanTime;}

    public void setStatus(int value) {
        Status = value;
    }

    public void setTitle(String value) {
        Title = value;
    }

    public void setType(int value) {
        Type = value;
    }

    public void setUpdateDate(String updateDate) {
        SimpleDateFormat simpleDateFormat  =  new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        try {
            // Same rules as setCreateDate: an unparsable string leaves both update fields
            // unchanged.
            if(updateDate!=null&&!updateDate.equals("")){
                AbsUpdateDate =  simpleDateFormat.parse(updateDate);
                UpdateDate = updateDate;
            }else{
                AbsUpdateDate = null;
                UpdateDate = updateDate;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "OK" or a user-facing message, and code must be non-null. "ab12CD" passes, "ab12C"
     * fails the length check, and "ab-12C" fails on the hyphen, since only ASCII digits and
     * letters are allowed.
     */
    public static String checkCodeAvaliable(String code) {
        if (code.length() != 6)
            return "请输入六位符号，由字母和数字组成";
        char[] data = code.toCharArray();
        for (int i = 0; i < code.length(); i++) {
            if ((data[i] < '0' || data[i] > '9')
                    && (data[i] < 'a' || data[i] > 'z')
                    && (data[i] < 'A' || data[i] > 'Z')) {
                return "只能输入数字或者字母";
            }
        }
        return "OK";
    }

    /**
     * Date(0) is the epoch, so any later timestamp compares as after it.
     */
    public static Date makeExpireDate() {
        return new Date(0);
    }
}
