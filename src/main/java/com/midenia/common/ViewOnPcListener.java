/*
 * Starts ViewOnPCActivity with the dialog's URL in the "thirdpartyurl" extra, then dismisses the
 * dialog. Unlike the open-link button, it logs no event and reports nothing to the result
 * listener.
 */
package com.midenia.common;

import android.content.Intent;
import android.view.View;

import com.midenia.milktea_android.ViewOnPCActivity;

class ViewOnPcListener
  implements View.OnClickListener
{
  final ChoiceDialog dialog;

  ViewOnPcListener(ChoiceDialog choiceDialog)
  {
    this.dialog = choiceDialog;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(this.dialog.context, ViewOnPCActivity.class);
    intent.putExtra("thirdpartyurl", this.dialog.url);
    this.dialog.context.startActivity(intent);
    this.dialog.dialog.dismiss();
  }
}
