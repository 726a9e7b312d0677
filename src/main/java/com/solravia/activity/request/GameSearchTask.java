/*
 * Posts a game search form to a URL on a background thread and hands the response body, or null on
 * any failure, to a callback on the main thread. execute takes the URL and, optionally, a name, a
 * platform and a start offset as strings. Missing ones default to empty, empty and "0".
 * doInBackground runs request, and onPostExecute passes its result through deliverResult to the
 * callback.
 */
package com.solravia.activity.request;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.solravia.activity.callback.ResultCallback;

public class GameSearchTask extends AsyncTask {
	
	// 上下文对象
	private Context context;
	
	// 回调接口
	private ResultCallback callback;
	
	public GameSearchTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	protected String request(String... urls) {
		String result = null;
		try {
			String url = urls[0];
			// For example, given a URL and "mario" the form sends name=mario, an empty platform
			// and start=0.
			String name = "", platform = "", start = "0";
			if (urls.length > 1)
				name = urls[1];
			if (urls.length > 2)
				platform = urls[2];
			if (urls.length > 3)
				start = urls[3];
			
			ArrayList nv = new ArrayList();
			nv.add(new BasicNameValuePair("start", start));
			// The page size is fixed at 20 and cannot be changed through execute.
			nv.add(new BasicNameValuePair("cnt", "20"));
			nv.add(new BasicNameValuePair("name", name));
			nv.add(new BasicNameValuePair("platform", platform));
			nv.add(new BasicNameValuePair("id", ""));
			nv.add(new BasicNameValuePair("sid", ""));
			nv.add(new BasicNameValuePair("order", "hot"));
			nv.add(new BasicNameValuePair("total", "1"));
			
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
			BasicHttpParams params = new BasicHttpParams();
			
			// 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			// 设置表单键值参数
			httpRequest.setEntity(new UrlEncodedFormEntity(nv, "UTF-8")); 
			
			// 发送请求
			HttpResponse httpResponse = new DefaultHttpClient(params).execute(httpRequest);
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			// Any failure, from a missing URL argument to a timeout or a network error, makes the
			// task return null.
			e.printStackTrace();
			return null;
		}
		return result;
	}
	
	protected void deliverResult(String result) {
		super.onPostExecute(result);
		
		// With no callback the result is dropped after the base post-execute step.
		if (callback != null) {
			callback.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast needs execute to receive an actual String array.
		return request((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String)result);
	}
	
}
