package com.midenia.common;

/**
 * Adapts ServerRequest for the executor; results reach the caller only through the request's
 * handler.
 */
class FetchRunnable
  implements Runnable
{
  private final ServerRequest fetcher;

  FetchRunnable(ServerRequest request)
  {
    this.fetcher = request;
  }

  @Override
  public void run()
  {
    this.fetcher.fetch();
  }
}
