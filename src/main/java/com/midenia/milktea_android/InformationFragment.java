/*
 * Shows one scanned information item: its title, text, a colored row for each attachment and its
 * code, looked up in InformationStore by the informationCode argument. When nothing is stored,
 * onStart builds a placeholder item and runs LoadInformationTask on the code URL. When the item is
 * stored, onStart runs CheckUpdateTask with its update date. Both paths show the progress dialog
 * unless the item is Completed. Tapping an attachment opens the downloaded file or goes through
 * DownloadChoiceDialog, and downloadAttachment queues DownloadManager requests that it records in
 * MainApplication.
 */
package com.midenia.milktea_android;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.milktea_android.scan.InformationStore;
import com.midenia.milktea_android.scan.SourceNameResolver;
import com.midenia.milktea_android.model.DownloadFile;
import com.midenia.milktea_android.model.Enums;
import com.midenia.milktea_android.model.Information;
import com.midenia.milktea_android.model.InformationAttachment;
import com.midenia.common.DownloadPaths;
import com.midenia.common.NetworkUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用来显示图文信息
 */
public class InformationFragment extends Fragment implements View.OnClickListener{
	
	View rootView = null;
	List<Map<String,Object>> items = null;
	String informationCode = null;
	/**
	 * Set only by showInformation; loadContent, checkUpdate and downloadAttachment read it, so it
	 * must be shown first.
	 */
	Information information = null;
	String type;
	public InformationFragment self = null;
	private ProgressDialog progressDialog = null;
	/**
	 * True when the item came from InformationStore; it chooses between a full load and an update
	 * check.
	 */
	boolean cached = false;
	private DownloadCompleteReceiver downloadReceiver;
	/**
	 * Filled by showAttachments in the same order as the children of attachmentContainer, which is
	 * how a tapped row finds its attachment.
	 */
	private List<InformationAttachment> attachments;
	/**
	 * Attachment rows cycle through these colors by index.
	 */
	private int[] colors = ColoredRowAdapter.rowColors;
	
	@Override
	public void onStart() {
		super.onStart();
		
		this.informationCode = getArguments().getString("informationCode");
		
		if (this.informationCode == null) {
			Toast.makeText(this.getActivity(), "信息编码为空",Toast.LENGTH_SHORT).show();
			return ;
		}
		
		type = getArguments().getString("TYPE_KEY");
		
		// A stored item is shown at once. Otherwise a placeholder with UnCompleted status and the
		// code URL as its content fills the screen until the load finishes.
		Information i = InformationStore.getInstance(this.getActivity().getApplicationContext()).getInformation(this.informationCode);
		if (i == null) {
			cached = false;
			i = new Information();
			//初始化为一条空数据
			i.setCode(this.informationCode);
			// The placeholder gets an expiry date from Information instead of a real update date.
			i.setAbsUpdateDate(Information.makeExpireDate());
			i.setStatus(Enums.InformationStatus.UnCompleted.value());
			i.setCourseCode("other");
			i.setScanTime(new Date(System.currentTimeMillis()));
			String url = DownloadPaths.buildCodeUrl(this.getActivity().getApplicationContext(),this.informationCode);
			// The placeholder title is the source name resolved from the code URL.
			i.setTitle(SourceNameResolver.getInstance(this.getActivity()).resolveName(url));
			i.setContent(url);
			i.setType(Enums.InformationType.OurInformation.value());
			i.setStatus(Enums.InformationStatus.UnCompleted.value());
			
		} else {
			cached = true;
		}
		// This must run before loadContent or checkUpdate, which read this.information.
		this.showInformation(i);
		
		if (this.informationCode != null) {	
			if (this.cached == false) {
				this.loadContent(this.informationCode);
			} else {
				this.checkUpdate(this.informationCode, i.getAbsUpdateDate());
			}
		}
		
	}
	
	private void showProgress() {
		// progressDialog is created only in onCreateView, so before that this does nothing.
		if(this.progressDialog != null){
			this.progressDialog.show();
		}
	}
	
	/**
	 * 下载附件
	 * @param file
	 * @param uri
	 */
	final void downloadAttachment(String file,String uri, String attachmentId) {
		long refId;
		//获取下载服务句柄
		DownloadManager dm = (DownloadManager)this.rootView.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		//创建一个下载请求
		
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
		
		//定义下载网络选项
	    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
	    
	    //系统将会显示一个可视化的通知
	    request.setShowRunningNotification(true);
	    // The download is also listed in the system downloads app.
	    request.setVisibleInDownloadsUi(true);
	    
	    
	    //保存文件名称关系
	    DownloadFile df = new DownloadFile();
	    // DownloadFile ties the download to its course, information item and attachment, and it is
	    // stored under the DownloadManager id below.
	    df.setCourseCode(this.information.getCourseCode());
	    df.setInformationCode(this.information.getCode());
	    df.setAttachmentID(attachmentId);
	    df.setAttachmentName(file);
	    
	    // Without mounted external storage no destination is set, so DownloadManager uses its
	    // default location.
	    if (NetworkUtil.isExternalStorageMounted()) {
		    // For course Math with code M1 and item Week1 with code X9, this gives
		    // /MTDownload/Math_M1/Week1_X9/.
		    String path = "/MTDownload/" + information.getCourseName() + "_" + information.getCourseCode() + "/"
		    		+ information.getTitle() + "_" + information.getCode() + "/";
			File f = new File(Environment.getExternalStorageDirectory() + path);
			if (!f.exists() || !f.isDirectory()) {
				f.mkdirs();
			}
		    
			//设置下载地址为 MTDownload/课程名称/扫描信息/文件名称
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path + file);
	    }
	    
		//添加下载请求到队列中
		//返回下载句柄
	    refId = dm.enqueue(request);
		df.setDownloadID(refId);
		
		MainApplication app = (MainApplication)this.getActivity().getApplicationContext();
		
		app.putDownloadFile(refId, df);
	}
	
	/**
	 * 读取更新内容
	 **/
	private void checkUpdate(String informationCode,Date relativeDate){
        // Progress is shown only for items not yet Completed, so a complete cached item updates
        // without a dialog.
        if (this.information.getStatus() != Enums.InformationStatus.Completed.value()) {
        	this.showProgress();
        }
		
		// The URL is built from the code and the item's update date.
		String url = DownloadPaths.buildDateUrl(this.getActivity().getApplicationContext(),informationCode,relativeDate);
		
		CheckUpdateTask task = new CheckUpdateTask(this);
		task.execute(url);
	}
	
	final void dismissProgress() {
		if(this.progressDialog != null){
			this.progressDialog.dismiss();
		}
	}
	
	/**
	 * 显示附件列表
	 */
	void showAttachments(Information info){
		if(info.getAttachments() != null){
			LinearLayout attachSV = (LinearLayout)this.rootView.findViewById(R.id.attachmentContainer);
			// Rows are cleared first so a repeated call, for example after an update, does not
			// duplicate them.
			attachSV.removeAllViews();
			
			List<InformationAttachment> attachList = info.getAttachments();
			this.attachments = attachList;
			for(int i=0; i<attachList.size(); i++){
				InformationAttachment attachment = attachList.get(i);
				View item = this.getActivity().getLayoutInflater().inflate(R.layout.list_item_attachment, attachSV, false);			
				attachSV.addView(item);
				// substring(1) drops the first character, so ".doc" becomes "doc" before the icon
				// lookup.
				String fileType = attachment.getFileType().substring(1);
				((ImageView)item.findViewById(R.id.fileType)).setImageResource( this.getFileIconRes(fileType));
				
				// With 4 colors, the fifth attachment (index 4) reuses the first color.
				int colorIndx = i % colors.length;
				item.findViewById(R.id.itemIntroduction).setBackgroundColor(this.colors[colorIndx]);
				Button downloadButton = (Button)item.findViewById(R.id.downloadAction);
				downloadButton.setBackgroundColor(this.colors[colorIndx]);
				downloadButton.setOnClickListener(this);
				
				TextView fileName = (TextView)item.findViewById(R.id.fileName);
				fileName.setText(attachment.getName());
				fileName.setOnClickListener(this);
				
				ImageView downloadedFlag = (ImageView)item.findViewById(R.id.downloadedFlag);
				
				// A null path or the literal text "null" means the file was not downloaded, so the
				// downloaded flag is hidden.
				if (attachment.getPath() == null || attachment.getPath().equals("null")) {
					downloadedFlag.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	private int getFileIconRes(String fileType) {
		if (fileType.equals("")) {
			return R.drawable.file_rar;
		} else if (fileType.equals("") || fileType.equals("")) {
			return R.drawable.file_xls;
		} else if (fileType.equals("doc") || fileType.equals("")){
			return R.drawable.file_doc;
		} else if (fileType.equals("") || fileType.equals("")){
			return R.drawable.file_ppt;
		} else if (fileType.equals("png") || fileType.equals("bmp")|| fileType.equals("jpg") ){
			return R.drawable.file_jpg;
		}else if (fileType.equals("txt")){
			return R.drawable.file_txt;
		}else if (fileType.equals("zip")){
			return R.drawable.file_zip;
		}else {
			return R.drawable.file_unknow;
		}
	}
	
	void loadContent(String informationCode) {
        if (this.information.getStatus() != Enums.InformationStatus.Completed.value()) {
        	this.showProgress();
        }
		
		// The full item is fetched from its code URL by LoadInformationTask.
		String url = DownloadPaths.buildCodeUrl(this.getActivity().getApplicationContext(),informationCode);
		LoadInformationTask task = new LoadInformationTask(this);
		task.execute(url);
	}

	/**
	 * 附件名称上的点击操作
	 */
	private void openAttachment(View v){
		LinearLayout sv = (LinearLayout)this.rootView.findViewById(R.id.attachmentContainer);
		// The tapped name's parent is the attachment row, and its index among
		// attachmentContainer's children selects the attachment.
		int index = sv.indexOfChild((View)v.getParent());
		Log.i("debug click btn:",String.valueOf(index));
		String p = "";
		if(index >= 0 && index < this.attachments.size()){
			InformationAttachment attachment = this.attachments.get(index);
			p = attachment.getPath();
			attachment.getName();
		}
		
		if(p == null || p.equals("null")){
			this.onDownloadClick(v);
		}else{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			
			File file = new File(p);
			
			if (file.exists()) {
				intent.setDataAndType(Uri.fromFile(file), "*/*");
				this.startActivity(intent);
			}
		}
	}
	
	/**
	 * 附件下载按钮上的点击事件
	 */
	public void onDownloadClick(View v){
		// With no network, only a toast is shown and no dialog opens.
		if(!NetworkUtil.isNetworkAvailable(rootView.getContext()))
        {
            Toast.makeText(rootView.getContext(), "尚未连接网络，请连接网络后再进行下载", Toast.LENGTH_LONG).show();
        }else{
        	LinearLayout sv = (LinearLayout)this.rootView.findViewById(R.id.attachmentContainer);
			int index = sv.indexOfChild((View)v.getParent());
			Log.i("debug click btn:",String.valueOf(index));
			String p = "";
			String f = "file";
			String downloadId = "";
			if(index >= 0 && index < this.attachments.size()){
				InformationAttachment attachment = this.attachments.get(index);
				// The download URL is the primary host followed by the attachment's address; an
				// out-of-range index leaves the default values.
				p = DownloadPaths.getPrimaryHost(this.getActivity()) +  attachment.getAddress();
				f = attachment.getName();
				downloadId = attachment.getID();
			}
        
        	DownloadChoiceDialog cd = new DownloadChoiceDialog(this,rootView.getContext(),"请选择下载文件的方式",downloadId,f,p);
                
        	cd.show();
		}

	}
	
	/**
	 * 显示信息内容
	 */
	public void showInformation(Information info) {
		// Null is ignored and leaves this.information unchanged.
		if (null == info) {
			return;
		}
		this.information = info;
		
		((TextView) rootView.findViewById(R.id.es_title)).setText(info.getTitle());
        // Body text is set only for Completed items, so a placeholder keeps whatever text the
        // layout already shows.
        if (info.getStatus() == Enums.InformationStatus.Completed.value()) {
			((TextView) rootView.findViewById(R.id.infomationText)).setText(info.getContent());
        }
		this.showAttachments(info);
        Button reviewButton = (Button) rootView.findViewById(R.id.btnReview);
        reviewButton.setVisibility(View.VISIBLE);
        reviewButton.setOnClickListener(this);
		
		TextView codeTV = (TextView)this.rootView.findViewById(R.id.infoCode);
		String infoStr = "" + info.getCode();
		SpannableStringBuilder ssb = new SpannableStringBuilder(infoStr);
		ssb.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.splite_line_light)), "".length(), infoStr.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		codeTV.setText(ssb);
		

	}
	
	public void viewOnPc(View v){
		Intent intent = new Intent();
		intent.setClass(v.getContext(), ViewOnPCActivity.class);			
		// The PC view receives only the code, not the loaded item.
		intent.putExtra("informationCode", this.informationCode);
		
		v.getContext().startActivity(intent);
		
	}

	/**
	 * 用户界面对应的点击动作
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fileName:
			this.openAttachment(v);
			break;
		case R.id.btnReview:
			this.viewOnPc(v);
			break;
		case R.id.downloadAction:
			this.onDownloadClick(v);
			break;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_information, container, false);
		// The shared header's EditButton is hidden here and reused below as the QR button, visible
		// again with its own listener.
		View editButton = rootView.findViewById(R.id.EditButton);
		editButton.setVisibility(View.INVISIBLE);
		
		this.rootView = rootView;
		this.self = this;
		TextView header = (TextView)rootView.findViewById(R.id.es_title);
		header.setText(R.string.no_information);
		// Created here and never touched outside the UI thread, and dismissed in onPause.
		this.progressDialog = new ProgressDialog(this.getActivity());
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage("");
		
		Button qrButton = (Button)rootView.findViewById(R.id.EditButton);
		qrButton.setText("");
		qrButton.setVisibility(View.VISIBLE);
		qrButton.setOnClickListener(new InformationQrListener(this));
		//复制长按
		TextView codeTV = (TextView)this.rootView.findViewById(R.id.infoCode);
		// A long press on the code runs the copy listener.
		codeTV.setLongClickable(true);
		codeTV.setOnLongClickListener(new InformationCopyListener(this));
		return rootView;		
	}
	
	@Override
	public void onPause()
	{
		// Dismisses the dialog and unregisters the receiver, balancing the registerReceiver call
		// in onResume.
		if(this.progressDialog.isShowing()){
			this.progressDialog.dismiss();
		}
		if(downloadReceiver != null){
			this.getActivity().unregisterReceiver(this.downloadReceiver);
		}
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		// The receiver is created once and registered again on each resume.
		if(downloadReceiver == null){
			downloadReceiver = new DownloadCompleteReceiver(this);	
		}
		
		this.getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		super.onResume();
	}
	
}
