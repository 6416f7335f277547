/*
 * Receives a ChoiceDialog outcome: true after the link is opened, false after the dialog is
 * closed.
 */
package com.midenia.common;

public interface DialogResultListener
{
  public void onResult(boolean confirmed);
}
