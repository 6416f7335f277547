/*
 * Shows a styled dialog that offers three actions on one URL: open it through an ACTION_VIEW
 * intent, open it in ViewOnPCActivity, or show it as a QR code, plus a close button. Each button's
 * listener class keeps a reference back to this object and reads its package-private url, dialog,
 * context and callback fields. The optional DialogResultListener receives true after opening the
 * link and false after closing. The other two buttons, and a tap outside the dialog, report
 * nothing.
 */
package com.midenia.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midenia.milktea_android.R;

public class ChoiceDialog
{
  String url;
  Dialog dialog;
  Context context;
  private TextView titleView;
  private TextView messageView;
  private Button openLinkButton;
  private Button viewOnPcButton;
  private Button qrCodeButton;
  private Button closeButton;
  DialogResultListener callback;

  public ChoiceDialog(Context context, String title, String message, String unusedText, String unusedDetail, String url)
  {
    this.callback = null;
    init(context, title, message, unusedText, unusedDetail, url, null);
  }

  public ChoiceDialog(Context context, String title, String message, String unusedText, String unusedDetail, String url, DialogResultListener listener)
  {
    init(context, title, message, unusedText, unusedDetail, url, listener);
  }

  private void init(Context context, String title, String message, String unusedText, String unusedDetail, String url, DialogResultListener listener)
  {
    this.url = url;
    this.context = context;
    this.callback = listener;
    // The whole dialog, including its views and button listeners, is built here in the
    // constructor. Nothing appears on screen until show is called.
    this.dialog = new Dialog(context, R.style.ChoiceDialog);
    View view = LayoutInflater.from(context).inflate(R.layout.choice_dialog_layout, null);
    this.dialog.setContentView(view);
    this.dialog.setCanceledOnTouchOutside(true);
    // The title text goes into the view with id popupDialogDescription, and the message text goes
    // into popupDialogTitle.
    this.titleView = ((TextView)view.findViewById(R.id.popupDialogDescription));
    this.messageView = ((TextView)view.findViewById(R.id.popupDialogTitle));
    this.openLinkButton = ((Button)view.findViewById(R.id.open_link));
    this.viewOnPcButton = ((Button)view.findViewById(R.id.view_on_pc));
    this.qrCodeButton = ((Button)view.findViewById(R.id.qr_code));
    this.closeButton = ((Button)view.findViewById(R.id.buttonClose));
    this.titleView.setText(title);
    this.messageView.setText(message);
    this.openLinkButton.setOnClickListener(new OpenLinkListener(this));
    this.viewOnPcButton.setOnClickListener(new ViewOnPcListener(this));
    this.qrCodeButton.setOnClickListener(new QrCodeListener(this));
    this.closeButton.setOnClickListener(new CloseListener(this));
  }

  public void show()
  {
    this.dialog.show();
  }
}
