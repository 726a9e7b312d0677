/*
 * Home-page entry parsed from JSON, holding an image URL, an id, a URL and a type, plus two extra
 * strings filled from an optional colon-separated "extra" field. fromJson sets type 1 for "tab"
 * extras and 2 for "id" extras, and leaves it at 0 otherwise.
 */
package com.solravia.soft;

import android.text.TextUtils;

import org.json.JSONObject;

public class HomeEntry
{
  private int type;
  private String imgUrl = "";
  private String id = "";
  private String url = "";
  private String extraPrimary = "";
  private String extraSecondary = "";

  public HomeEntry()
  {
    setType(0);
  }

  public static HomeEntry fromJson(JSONObject json) {
    try {
      HomeEntry item = new HomeEntry();
      item.setImgUrl(json.optString("img_url"));
      item.setId(json.optString("id"));
      item.setUrl(json.optString("url"));

      String extra = json.optString("extra");
      if (!TextUtils.isEmpty(extra)) {
        // For example, "tab:NDS:hot" gives type 1, extraPrimary "NDS" and extraSecondary "hot".
        // "tab" alone gives type 1 and leaves both extras empty.
        String[] parts = extra.split(":");
        if ("tab".equals(parts[0])) {
          item.setType(1);
          if (parts.length > 1) {
            item.setExtraPrimary(parts[1]);
          }
          if (parts.length > 2)
            item.setExtraSecondary(parts[2]);
        }
        else if ("id".equals(parts[0])) {
          // An "id" extra overrides the id read from the "id" key, so "id:42" sets id to "42".
          item.setType(2);
          item.setId(parts[1]);
        }
      }
      // Any exception while parsing, including one from a null json, makes fromJson return null
      // instead of a partial entry.
      return item; } catch (Exception e) {
    }
    return null;
  }

  public String getImgUrl()
  {
    return this.imgUrl;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getUrl() {
    return this.url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getExtraPrimary() {
    return this.extraPrimary;
  }

  public void setExtraPrimary(String extraPrimary) {
    this.extraPrimary = extraPrimary;
  }

  public String getExtraSecondary() {
    return this.extraSecondary;
  }

  public void setExtraSecondary(String extraSecondary) {
    this.extraSecondary = extraSecondary;
  }

  public int getType() {
    return this.type;
  }
}
