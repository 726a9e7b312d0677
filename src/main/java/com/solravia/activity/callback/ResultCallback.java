/*
 * Receives a request task's response body, or null when the request failed.
 */
package com.solravia.activity.callback;

public abstract interface ResultCallback
{
  public abstract void onResult(String result);
}
