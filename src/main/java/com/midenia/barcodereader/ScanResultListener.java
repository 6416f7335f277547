/*
 * Receives the concatenated text of every symbol decoded in one scan.
 */
package com.midenia.barcodereader;

public interface ScanResultListener {
	public void onScanResult(String result);
}
