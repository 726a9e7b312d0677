/*
 * Sends blocking GET requests through Apache's DefaultHttpClient and returns the response body as
 * a string, logging a failure and returning null instead of throwing. One shared instance serves
 * every caller, but each request builds its own client and parameters, so calls share no
 * connection state.
 */
package com.qihoo.gamehome.network.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.qihoo.gamehome.util.Logger;

public class HttpClient {
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * A plain GET; returns the body, or null when the request fails. Blocks, so callers run it on
     * their own thread.
     */
    public String request(String url) {
        try {
            BasicHttpParams params = new BasicHttpParams();
            // Both waits are capped at 30000 ms: connecting, and each read once connected.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpResponse response = new DefaultHttpClient(params).execute(new HttpGet(url));
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            Logger.e("HttpClient", "request " + url, e);
            return null;
        }
    }
}
