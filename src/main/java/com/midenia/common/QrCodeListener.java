/*
 * Opens a QRCodeViewerDialog with the ChoiceDialog's URL as its content. The ChoiceDialog stays
 * open underneath, and no result is reported.
 */
package com.midenia.common;

import android.view.View;

import com.midenia.milktea_android.QRCodeViewerDialog;

class QrCodeListener
  implements View.OnClickListener
{
  final ChoiceDialog dialog;

  QrCodeListener(ChoiceDialog choiceDialog)
  {
    this.dialog = choiceDialog;
  }

  @Override
  public void onClick(View view)
  {
    QRCodeViewerDialog viewerDialog = new QRCodeViewerDialog(this.dialog.context);
    viewerDialog.setContent(this.dialog.url);
    viewerDialog.show();
  }
}
