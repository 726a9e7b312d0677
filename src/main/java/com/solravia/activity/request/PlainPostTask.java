/*
 * Sends a POST with an empty form body, on a background thread, to the URL given as the first
 * execute argument. It then passes the response body, or null on any failure, to the callback on
 * the main thread. Extra execute arguments are ignored.
 */
package com.solravia.activity.request;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.solravia.activity.callback.ResultCallback;

public class PlainPostTask extends AsyncTask {
	
	private Context context;
	
	private ResultCallback callback;
	
	public PlainPostTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	protected String request(String... urls) {
		String result = null;
		try {
			String url = urls[0];
			
			// The list stays empty, so the form entity encodes to a zero-length body.
			ArrayList nv = new ArrayList();
			
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"); 
			BasicHttpParams params = new BasicHttpParams();
			
			// 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			// Connecting and waiting for data each give up after 30000 ms, 30 seconds, and the
			// resulting exception ends in a null result.
			HttpConnectionParams.setSoTimeout(params, 30000);
			// 设置表单键值参数
			httpRequest.setEntity(new UrlEncodedFormEntity(nv, "UTF-8")); 
			
			// 发送请求
			HttpResponse httpResponse = new DefaultHttpClient(params).execute(httpRequest);
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
	
	protected void deliverResult(String s) {
		super.onPostExecute(s);
		
		if (callback != null) {
			// Without a callback the result goes nowhere.
			callback.onResult(s);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast needs execute to receive an actual String array.
		return request((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String) result);
	}
	
}
