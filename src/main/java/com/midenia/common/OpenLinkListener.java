/*
 * Opens the dialog's URL with an ACTION_VIEW intent, dismisses the dialog, logs an analytics event
 * through MobclickAgent, and reports true to the result listener if one was given.
 */
package com.midenia.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.midenia.milktea_android.model.Enums;
import com.umeng.analytics.MobclickAgent;

class OpenLinkListener
  implements View.OnClickListener
{
  final ChoiceDialog dialog;

  OpenLinkListener(ChoiceDialog choiceDialog)
  {
    this.dialog = choiceDialog;
  }

  @Override
  public void onClick(View view)
  {
    Uri uri = Uri.parse(this.dialog.url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // If no installed app can handle the URI, startActivity throws ActivityNotFoundException, and
    // none of the later steps run.
    this.dialog.context.startActivity(intent);
    this.dialog.dialog.dismiss();
    MobclickAgent.onEvent(this.dialog.context, Enums.UMengEvent.OpenThirdParty.stringValue());
    if (this.dialog.callback != null)
      this.dialog.callback.onResult(true);
  }
}
