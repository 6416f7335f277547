/*
 * Builds a feedback screen with a multi-choice list of feedback type names and a send button
 * handled by FeedbackClickListener. getCheckedPositions and toFeedbackFlags turn the checked rows
 * into one bit-flag value. submitFeedback packs those flags and the text into a Feedback, shows
 * the progress dialog, and runs a FeedbackTask against a URL built by DownloadPaths. The dialog is
 * created in onCreateView and must exist before submitFeedback runs; onPause dismisses it.
 */
package com.midenia.milktea_android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.common.DownloadPaths;
import com.midenia.milktea_android.model.Enums;
import com.midenia.milktea_android.model.Feedback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackFragment extends Fragment {

	ListView listView;
	FeedbackFragment self = this;
	ProgressDialog progressDialog = null;
	
	/**
	 * Each position indexes the FeebackType values in declaration order, the same order
	 * getFeedbackTypeNames gives the adapter; flags are OR-ed, so a repeated position changes
	 * nothing.
	 */
	int toFeedbackFlags(int[] items) {
		int flags = 0;
		Enums.FeebackType[] types = Enums.FeebackType.values();
		for(int i : items) {
			flags |= types[i].intValue();
		}
		return flags;
	}
	
	/**
	 * Names come out in enum declaration order, which fixes which list row maps to which type.
	 */
	public List<String> getFeedbackTypeNames() {
		
		List<String> types = new ArrayList<String>();
		Enums.FeebackType[] items = Enums.FeebackType.values();
		
		for(Enums.FeebackType item : items) {
			types.add(item.stringValue());
		}
		
		return types;
	}


	protected void submitFeedback(int feedbackFlags, String content) {

		Feedback feedback = new Feedback();
		feedback.setFeedbacks(feedbackFlags);
		feedback.setContent(content);

		String feedbackPath = DownloadPaths.buildFeedbackUrl(getActivity());
		progressDialog.show();
		FeedbackTask task = new FeedbackTask(this, feedback);
		task.execute(feedbackPath);
	}
	
	int[] getCheckedPositions(ListView view) {
		
		// The returned array can also hold positions that were unchecked, stored as false, so only
		// true entries are copied: {0:true, 2:false, 3:true} yields [0, 3] after copyOf trims the
		// unused slot.
		SparseBooleanArray array = view.getCheckedItemPositions();
		
		int[] positions = new int[array.size()];
		
		int j = 0;
		for(int i = 0, len = array.size(); i < len; i++) {
			if(array.valueAt(i)) {
				positions[j++] = array.keyAt(i);
			}
		}
		
		return Arrays.copyOf(positions, j);
	}

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

		ListView listView = (ListView)rootView.findViewById(R.id.type_list);
		// This header layout is added as a footer, so it sits below the type rows at the position
		// after the last type; it is not selectable, so it never counts as a checked type.
		View header = inflater.inflate(R.layout.list_item_feedback_header, listView, false);
		listView.addFooterView(header, null, false);

		ListAdapter dataAdapter = new FeedbackListAdapter(this, getActivity(),
				R.layout.list_item_feedback, getFeedbackTypeNames());
		listView.setAdapter(dataAdapter);
		// Multiple choice lets getCheckedPositions report several rows at once.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		this.listView = listView;
		
		Button submitBtn = (Button)rootView.findViewById(R.id.btn_right);
		submitBtn.setVisibility(View.VISIBLE);
		submitBtn.setText("发送");
		submitBtn.setOnClickListener(new FeedbackClickListener(this));

        TextView tv = (TextView) rootView.findViewById(R.id.title_text);
        tv.setText(R.string.title_feedback);
		 
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在发送。。。");
		
		return rootView;
	}

	
	@Override
	public void onPause() {
		// Dismissing on pause keeps the dialog from staying up over a fragment that is no longer
		// in front.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onPause();
	}
}
