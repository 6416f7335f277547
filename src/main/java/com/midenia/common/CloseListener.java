/*
 * Dismisses the owning ChoiceDialog and, if a result listener was supplied, reports false to it.
 */
package com.midenia.common;

import android.view.View;

class CloseListener
  implements View.OnClickListener
{
  final ChoiceDialog dialog;

  CloseListener(ChoiceDialog choiceDialog)
  {
    this.dialog = choiceDialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dialog.dismiss();
    if (this.dialog.callback != null)
      this.dialog.callback.onResult(false);
  }
}
