/*
 * Downloads one URL with a blocking HTTP GET and reports the outcome through an Android Handler.
 * Success sends message what 1 with the body text, and failure sends what 0 with an empty string.
 * DownloadPaths.submitFetch runs it on a pool thread. The status code is not checked, so any
 * response counts as success.
 */
package com.midenia.common;

import android.os.Handler;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServerRequest
{
  private String url;
  private Handler handler;

  public ServerRequest(String url, Handler handler)
  {
    this.url = url;
    this.handler = handler;
  }

  public void fetch()
  {
    HttpClient client = new DefaultHttpClient();
    HttpGet request = new HttpGet(this.url);
    // The body stays empty when the response has no entity, so a success message can carry "".
    String body = "";
    boolean fetched = false;
    try
    {
      HttpResponse response = client.execute(request);
      HttpEntity entity = response.getEntity();
      if (entity != null)
        body = EntityUtils.toString(entity);
      fetched = true;
    }
    catch (ClientProtocolException e)
    {
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return;
    }
    finally
    {
      client.getConnectionManager().shutdown();
      // A failed request posts its one failure message here
      if (!fetched)
        this.handler.obtainMessage(0, "").sendToTarget();
    }
    // Reached only when no exception escaped, so each call sends exactly one of the two messages.
    this.handler.obtainMessage(1, body).sendToTarget();
  }
}
