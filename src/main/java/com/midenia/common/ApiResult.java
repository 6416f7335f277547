package com.midenia.common;

/**
 * Carries the outcome of one ApiClient call. The fields are public, and statusCode has a setter
 * but no getter, so callers read the field directly. Fields that are never set stay at 0, null and
 * false.
 */
public class ApiResult
{
  public int statusCode;
  public String body;
  public boolean success;

  public String getBody()
  {
    return this.body;
  }

  public void setStatusCode(int statusCode)
  {
    this.statusCode = statusCode;
  }

  public void setBody(String body)
  {
    this.body = body;
  }

  public void setSuccess(boolean success)
  {
    this.success = success;
  }

  public boolean isSuccess()
  {
    return this.success;
  }
}
