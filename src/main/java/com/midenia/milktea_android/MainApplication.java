/*
 * Application class that exposes itself as a static singleton, keeps a map of DownloadFile objects
 * keyed by id, and reports whether the device has a camera.
 */
package com.midenia.milktea_android;

import android.app.Application;
import android.content.pm.PackageManager;

import com.midenia.milktea_android.model.DownloadFile;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MainApplication instance;

	public static MainApplication getInstance() {
		return instance;
	}

	/**
	 * Created on the first put. Lookups made before then return null instead of failing.
	 */
	private Map<Long, DownloadFile> downloadFiles;

	/**
	 * Returns null both for an unknown id and when nothing has been stored yet.
	 */
	public DownloadFile getDownloadFile(long id) {
		if (null != downloadFiles && downloadFiles.containsKey(id)) {
			return downloadFiles.get(id);
		} else {
			return null;
		}
	}

	/**
	 * A second put with the same id replaces the earlier file.
	 */
	public void putDownloadFile(long id, DownloadFile downloadFile) {
		if (null == downloadFiles) {
			downloadFiles = new HashMap<Long, DownloadFile>();
		}
		downloadFiles.put(id, downloadFile);
	}

	public boolean hasCamera(){
		return this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA); 
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
