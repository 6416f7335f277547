/*
 * Small dialog for typing an information code by hand. OK checks the code with
 * Information.checkCodeAvaliable and, when the code passes, opens InformationActivity with the
 * code and a quick-code type marker, then hides the dialog and logs an analytics event. A code
 * that fails shows the check's returned text as a toast. Cancel, a touch outside the dialog, or
 * finalization cancels the dialog.
 */
package com.midenia.milktea_android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midenia.milktea_android.model.Enums.UMengEvent;
import com.midenia.milktea_android.model.Information;
import com.umeng.analytics.MobclickAgent;

public class QuickCodeDialog implements View.OnClickListener {

	/**
	 * The layout must contain quick_code_cancel, quick_code_ok and quick_code_input, and this
	 * object listens to both buttons.
	 */
	public QuickCodeDialog(Context ctx) {
		dialog = new Dialog(ctx, R.style.QuickCodeDialog);
		LayoutInflater factory = LayoutInflater.from(ctx);
	    final View v = factory.inflate(R.layout.quick_code_dialog, null);
	    dialog.setContentView(v);
	    dialog.setCanceledOnTouchOutside(true);
		Button btnCancel = (Button)v.findViewById(R.id.quick_code_cancel);
		btnCancel.setOnClickListener(this);
		Button btnOk = (Button)v.findViewById(R.id.quick_code_ok);
		btnOk.setOnClickListener(this);
		codeInput = (EditText)v.findViewById(R.id.quick_code_input);
	}

	private EditText codeInput;
	private Dialog dialog;

	public void show() {
		dialog.show();
	}
	
	/**
	 * cancel is used rather than dismiss, so any cancel listener on the dialog also runs.
	 */
	public void dismiss() {
		if(dialog != null) {
			dialog.cancel();
		}
	}
	
	/**
	 * If this object is finalized while the dialog still exists, the dialog is cancelled first.
	 */
	@Override
	protected void finalize() throws Throwable {
		dismiss();
		super.finalize();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.quick_code_cancel) {
			dismiss();
		} else if(v.getId() == R.id.quick_code_ok) {
			String code = codeInput.getText().toString();
			String validResult = Information.checkCodeAvaliable(code);
			if(validResult == "OK") { 
				Intent intent = new Intent();
			    intent.setClass(dialog.getContext(), InformationActivity.class);
			    // InformationActivity receives the typed code under "informationCode" and the
			    // source marker "TYPE_QUICKCODE" under "TYPE_KEY".
			    intent.putExtra("informationCode", code);
			    intent.putExtra("TYPE_KEY", "TYPE_QUICKCODE");
			    dialog.getContext().startActivity(intent);
			    // hide keeps the dialog so show can display it again with the earlier input.
			    dialog.hide();
			    MobclickAgent.onEvent(dialog.getContext(), UMengEvent.QuickCode.stringValue());
			    
			} else {
				// The string returned by the check is shown directly to the user as the error
				// message.
				Toast.makeText(dialog.getContext(), validResult, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
