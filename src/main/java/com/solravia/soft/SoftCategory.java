/*
 * Parses one platform's list: platform_str becomes platformName and each object in the "data"
 * array becomes a SoftInfo. A missing "data" array or any element that is not an object discards
 * the whole category, and null is returned.
 */
package com.solravia.soft;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoftCategory {
	public String platformName;
	public ArrayList items;

	public static SoftCategory fromJson(JSONObject json) {
		SoftCategory cat = null;
		try {
			cat = new SoftCategory();
			cat.platformName = json.optString("platform_str");
			cat.items = new ArrayList();
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				cat.items.add(SoftInfo.fromJson(obj));
			}
		} catch (Exception e) {
			Log.i("mytest", "解析列表数据出错...");
			cat = null;
		}
		return cat;
	}
}
