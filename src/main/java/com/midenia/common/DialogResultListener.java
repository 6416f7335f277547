package com.midenia.common;

/**
 * Receives true for "open link" and false for "close" from ChoiceDialog.
 */
public abstract interface DialogResultListener
{
  public abstract void onResult(boolean confirmed);
}
