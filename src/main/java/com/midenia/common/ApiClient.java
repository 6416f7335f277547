/*
 * Sends a blocking HTTP GET, or a POST with a JSON body, using the Apache HttpClient, and returns
 * the outcome as an ApiResult. Each call creates its own DefaultHttpClient and shuts its
 * connection manager down in finally, so no connection outlives a call. success is set to true
 * whenever any response arrives, so a 404 or 500 still reports success, and callers must check
 * statusCode themselves. On ClientProtocolException or IOException the stack trace is printed and
 * the result keeps success false, body null and statusCode 0.
 */
package com.midenia.common;

import com.midenia.milktea_android.scan.JsonUtil;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ApiClient
{
  public static ApiResult get(String url)
  {
    ApiResult result = new ApiResult();
    HttpClient client = new DefaultHttpClient();
    HttpGet request = new HttpGet(url);
    try
    {
      HttpResponse response = client.execute(request);
      HttpEntity entity = response.getEntity();
      if (entity != null)
      {
        // EntityUtils reads the entire response body into memory as one string. When the response
        // has no entity, body stays null.
        String body = EntityUtils.toString(entity);
        result.setBody(body);
      }
      result.setStatusCode(response.getStatusLine().getStatusCode());
      result.setSuccess(true);
      return result;
    }
    catch (ClientProtocolException e)
    {
      result.setSuccess(false);
      e.printStackTrace();
      return result;
    }
    catch (IOException e)
    {
      result.setSuccess(false);
      e.printStackTrace();
    }
    finally
    {
      // This runs before each of the returns above takes effect, so the client is shut down on
      // success and on failure alike.
      client.getConnectionManager().shutdown();
    }
    // Reached only after the IOException branch, which falls through instead of returning.
    return result;
  }

  public static ApiResult postJson(String url, String unused, Object payload)
  {
    ApiResult result = new ApiResult();
    HttpClient client = new DefaultHttpClient();
    HttpPost request = new HttpPost(url);
    request.setHeader("Accept", "application/json");
    request.setHeader("Content-Type", "application/json");
    // JsonUtil.toJson produces the request body, and the headers above declare it as JSON.
    String json = JsonUtil.toJson(payload);
    StringEntity requestEntity;
    try
    {
      requestEntity = new StringEntity(json, "utf-8");
    }
    catch (UnsupportedCharsetException e)
    {
      e.printStackTrace();
      // If the utf-8 charset is rejected, the entity is null and the POST is sent with no body.
      requestEntity = null;
    }
    request.setEntity(requestEntity);
    try
    {
      HttpResponse response = client.execute(request);
      HttpEntity entity = response.getEntity();
      if (entity != null)
      {
        String body = EntityUtils.toString(entity);
        result.setBody(body);
      }
      result.setStatusCode(response.getStatusLine().getStatusCode());
      result.setSuccess(true);
      return result;
    }
    catch (ClientProtocolException e)
    {
      result.setSuccess(false);
      e.printStackTrace();
      return result;
    }
    catch (IOException e)
    {
      result.setSuccess(false);
      e.printStackTrace();
    }
    finally
    {
      client.getConnectionManager().shutdown();
    }
    return result;
  }
}
