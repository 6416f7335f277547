/*
 * Builds server URLs by prepending one of two host strings to a template taken from the app's
 * string resources. It also owns a shared thread pool that runs ServerRequest fetches. Each host
 * and template is read on first use and cached in a static field, so later calls never use the
 * Context they are passed.
 */
package com.midenia.common;

import android.content.Context;

import com.midenia.milktea_android.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadPaths
{
  private static String primaryHost;
  private static String secondaryHost;
  private static String codeTemplate;
  private static String dateTemplate;
  private static String feedbackPath;
  public static BlockingQueue<Runnable> executorQueue;
  public static ThreadPoolExecutor executor;
  private static String identityTemplate = null;
  private static String messageTemplate = null;

  public static String getPrimaryHost(Context context)
  {
    if (primaryHost == null)
      primaryHost = context.getResources().getString(R.string.primary_host);
    return primaryHost;
  }

  /**
   * Uses the secondary host, as do the date and feedback URLs; message and identity URLs use the
   * primary host.
   */
  public static String buildCodeUrl(Context context, String code)
  {
    if (codeTemplate == null)
      codeTemplate = context.getResources().getString(R.string.code_template);
    // String.replace substitutes every occurrence of the placeholder. A null code makes it throw
    // NullPointerException.
    return getSecondaryHost(context) + codeTemplate.replace("{code}", code);
  }

  @SuppressWarnings("deprecation")
public static String buildDateUrl(Context context, String code, Date date)
  {
    if (dateTemplate == null)
      dateTemplate = context.getResources().getString(R.string.date_template);
    // A null date is replaced by a fixed fallback date, 1900-01-01 00:00:00.
    if (date == null)
      date = new Date(0, 0, 1, 0, 0, 0);
    // The date is formatted as hyphen-separated fields from year down to second, on a 24-hour
    // clock, in the default time zone.
    String formattedDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date);
    return getSecondaryHost(context) + dateTemplate.replace("{code}", code).replace("{date}", formattedDate);
  }

  public static ThreadPoolExecutor getExecutor()
  {
    if (executor == null)
    {
      executorQueue = new ArrayBlockingQueue<>(30);
      // The first four tasks each start a core thread, and the next thirty wait in the queue. Once
      // the queue is full the pool grows to seven threads. Beyond 7 running and 30 queued, execute
      // throws RejectedExecutionException. Threads above the core count stop after one idle
      // second.
      executor = new ThreadPoolExecutor(4, 7, 1000L, TimeUnit.MILLISECONDS, executorQueue);
    }
    return executor;
  }

  public static void submitFetch(ServerRequest request)
  {
    // fetch runs on a pool thread, and its result reaches the caller only through the request's
    // Handler.
    getExecutor().execute(new FetchRunnable(request));
  }

  public static String getSecondaryHost(Context context)
  {
    if (secondaryHost == null)
      secondaryHost = context.getResources().getString(R.string.secondary_host);
    return secondaryHost;
  }

  public static String buildMessageUrl(Context context, String argument)
  {
    if (messageTemplate == null)
      messageTemplate = context.getResources().getString(R.string.message_template);
    // Unlike the other templates, this one is filled by String.format, so the argument goes into
    // the template's format specifier.
    return getPrimaryHost(context) + String.format(messageTemplate, argument);
  }

  public static String buildIdentityUrlEncoded(Context context, String identity, String code)
  {
    // Only the code is URL-encoded here, with spaces becoming '+'; the identity is inserted
    // unchanged. This method differs from buildIdentityUrl only in this encoding and in {type}
    // being 255, and the two share the identityTemplate cache.
    String encodedCode = URLEncoder.encode(code);
    if (identityTemplate == null)
      identityTemplate = context.getResources().getString(R.string.identity_template);
    return getPrimaryHost(context) + identityTemplate.replace("{identity}", identity).replace("{code}", encodedCode).replace("{type}", "255");
  }

  public static String buildFeedbackUrl(Context context)
  {
    if (feedbackPath == null)
      feedbackPath = context.getResources().getString(R.string.feedback_path);
    return getSecondaryHost(context) + feedbackPath;
  }

  public static String buildIdentityUrl(Context context, String identity, String code)
  {
    if (identityTemplate == null)
      identityTemplate = context.getResources().getString(R.string.identity_template);
    return getPrimaryHost(context) + identityTemplate.replace("{identity}", identity).replace("{code}", code).replace("{type}", "0");
  }
}
