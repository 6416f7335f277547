/*
 * Handles DownloadManager completion broadcasts for downloads the application has registered,
 * records where each finished file now lives on the matching stored attachment, and refreshes the
 * fragment's attachment list. When external storage is not mounted, the file is resolved through
 * the content resolver and copied into the LocalStoragePath folder. Otherwise the local file URI
 * is decoded and used as the path directly. Each successful download also shows a toast and sends
 * a download analytics event.
 */
package com.midenia.milktea_android;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.midenia.milktea_android.model.DownloadFile;
import com.midenia.milktea_android.model.Enums;
import com.midenia.milktea_android.model.Information;
import com.midenia.milktea_android.model.InformationAttachment;
import com.midenia.milktea_android.scan.InformationStore;
import com.midenia.common.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	final InformationFragment fragment;

	public DownloadCompleteReceiver(InformationFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Both fields are set during onReceive, so updateAttachmentPath depends on onReceive having
	 * stored the context first.
	 */
	private DownloadManager downloadManager;
	private Context context;

	/**
	 * Saves the path on the first attachment whose ID matches and writes the information back to
	 * the store, then redraws the attachments even when no ID matched.
	 */
	public void updateAttachmentPath(DownloadFile f, String path)
    {
        InformationStore store = InformationStore.getInstance(context);
        Information i = store.getInformation(f.getInformationCode());
        for (InformationAttachment a : i.getAttachments()) {
            if(a.getID().equals(f.getAttachmentID()))
            {
                a.setPath(path);
                store.updateInformation(i);
                break;
            }
        }
        fragment.showAttachments(i);
    }

	@SuppressLint("ShowToast")
	@Override
	public void onReceive(Context ctx, Intent intent) {

		this.context = ctx;
		String action = intent.getAction();
		// Any other broadcast action is ignored.
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// A missing download ID extra becomes 0, which is then looked up like any other ID.
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			DownloadFile file = ((MainApplication) context.getApplicationContext()).getDownloadFile(downloadId);
			// Downloads the application does not know about are left alone.
			if(file == null) {
			    return;
            }
			DownloadManager.Query query = new DownloadManager.Query();

			// The cursor is filtered to this single download ID, so the loops below only see its
			// row.
			query.setFilterById(downloadId);

			downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);

			Cursor c = downloadManager.query(query);

			if (!NetworkUtil.isExternalStorageMounted()) {
				// copy each finished download into the local storage folder
				while (c.moveToNext()) {

					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_STATUS);

					if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {

						String downFileName = c
								.getString(c
										.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

						// The local URI is queried for its MediaStore DATA column to get a plain
						// file path to copy from.
						Cursor mediaCursor = context.getContentResolver().query(
								Uri.parse(downFileName), null, null, null, null);
						mediaCursor.moveToFirst();

						String source = mediaCursor
								.getString(mediaCursor
										.getColumnIndex(MediaStore.MediaColumns.DATA));

						c.getString(c
								.getColumnIndex(DownloadManager.COLUMN_URI));

						String title = c.getString(c
								.getColumnIndex(DownloadManager.COLUMN_TITLE));

						String target = context.getResources().getString(
								R.string.LocalStoragePath);
						if (NetworkUtil.isExternalStorageMounted()) {
							target = Environment.getExternalStorageDirectory()
									+ target;
						}

						File sourceFile = new File(source);
						// The title is appended directly to the folder string, so LocalStoragePath
						// must end with a separator: for example "/x/" plus "a.pdf" gives
						// "/x/a.pdf".
						File targetFile = new File(target + title);
						Toast.makeText(context,
										"下载完成！您可以点击文件名打开文件。正在转到"
												+ target
												+ file.getAttachmentName(),
												Toast.LENGTH_LONG).show();
						MobclickAgent.onEvent(this.context, Enums.UMengEvent.Download.stringValue());
						
						// Try-with-resources closes both streams even when the copy throws.
						try (FileInputStream inputStream = new FileInputStream(
									sourceFile);
							FileOutputStream outputStream = new FileOutputStream(
									targetFile)) {
							int readByte;
							byte[] buffer = new byte[1024];

							// read returns -1 at end of stream, which ends the loop; each pass
							// writes only the bytes actually read into the 1 KB buffer.
							while ((readByte = inputStream.read(buffer)) > 0) {
								outputStream.write(buffer, 0, readByte);
							}

						} catch (Exception e) {
							// A failed copy is logged, and the path recorded below stays the
							// downloaded file itself.
							Log.e("readfile", String.valueOf(e.getMessage()));
							targetFile = sourceFile;
						}

						updateAttachmentPath(file, targetFile.getPath());
						
						mediaCursor.close();
					}
				}
				c.close();
			} else {
				while (c.moveToNext()) {
					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_STATUS);

					if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
						String downFileName = c
								.getString(c
										.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						final String path = URLDecoder.decode(downFileName.substring("file://".length()));
						updateAttachmentPath(file, path);
						Toast.makeText(context, "下载完成！您可以点击文件名打开文件。文件位置："
										+ URLDecoder.decode(downFileName.substring("file://".length())),
								Toast.LENGTH_LONG).show();
						MobclickAgent.onEvent(this.context, Enums.UMengEvent.Download.stringValue());
					}
				}
				c.close();
			}

		}
	}

}
