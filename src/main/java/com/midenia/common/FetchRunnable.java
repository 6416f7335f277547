/*
 * Wraps a ServerRequest as a Runnable so the DownloadPaths executor can run its fetch on a pool
 * thread.
 */
package com.midenia.common;

class FetchRunnable
  implements Runnable
{
  private final ServerRequest request;

  FetchRunnable(ServerRequest request)
  {
    this.request = request;
  }

  @Override
  public void run()
  {
    this.request.fetch();
  }
}
