/*
 * Holds one attachment's ID, name, address, path, size and file type as a plain bean with getters
 * and setters only.
 */
package com.midenia.milktea_android.model;

public class InformationAttachment {
	
	protected String ID;
	protected String Name;
	protected String Address;
	protected String Path;
	/**
	 * Primitive int, so an attachment whose size was never set reads 0.
	 */
	protected int Size;
	protected String FileType;
	
	public String getAddress() {
		return Address;
	}
	public String getFileType() {
		return FileType;
	}
	
	public String getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public String getPath() {
		return Path;
	}
	public int getSize() {
		return Size;
	}
	
	public void setAddress(String value) {
		Address = value;
	}
	public void setFileType(String value) {
		FileType = value;
	}
	public void setID(String value) {
		ID = value;
	}
	public void setName(String value) {
		Name = value;
	}
	public void setPath(String value) {
		Path = value;
	}
	public void setSize(int value) {
		Size = value;
	}	
}
