/*
 * Turns a push message JSON string into model objects in three nested steps: the outer object, its
 * data string, and the notification_content string inside that, each parsed again from text. Every
 * step catches its own errors and returns the object it has built so far. Callers therefore always
 * get a non-null result, but its fields may be null or defaults.
 */
package com.qihoo.gamehome.model;

import com.qihoo.gamehome.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgParser {

    public static final PushMessage parsePushMsg(String content) {
        PushMessage message = new PushMessage();

        try {
            JSONObject jsonObj = new JSONObject(content);
            // A missing min_version becomes Integer.MAX_VALUE, and the listener drops such
            // messages as too new; a missing msg_type counts as type 1.
            message.minVersion = jsonObj.optInt("min_version", Integer.MAX_VALUE);
            message.msgType = jsonObj.optInt("msg_type", 1);

            String dataContent = jsonObj.optString("data");
            // The data value is itself a JSON string, so it is parsed again rather than read as an
            // object. If it is missing or malformed, parseNotification still returns an object
            // with default fields.
            message.content = parseNotification(dataContent);

        } catch(JSONException e) {
            // Any other exception is swallowed. Both paths return the partly filled message, whose
            // content stays null if parsing failed before the data step.
            Logger.e("JsonParse", "parsePushMsg", e);
            e.printStackTrace();
        } catch(Exception e) {
        }
        
        return message;
    }

    public static final NotificationContent parseNotification(String json) {
        NotificationContent content = new NotificationContent();
        try {
            JSONObject jsonObj = new JSONObject(json);
            content.targetPackage = jsonObj.optString("for_pkg");
            // optBoolean defaults to false, so a message without this flag shows no notification.
            content.needNotification = jsonObj.optBoolean("need_notification"); 
            String clickInfoJson = jsonObj.optString("notification_content");
            content.clickInfo = parseClickInfo(clickInfoJson);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return content; 
    }
    
    public static final NotificationDetail parseClickInfo(String json) {
        NotificationDetail detail = new NotificationDetail();
        try { 
            JSONObject jsonObj = new JSONObject(json);
            detail.clickUrl = jsonObj.optString("click_url");
            // url_open becomes 0 when missing.
            detail.urlOpen = jsonObj.optInt("url_open");
            detail.notificationText = jsonObj.optString("notification_text");
            detail.notificationTitle = jsonObj.optString("notification_title");
            detail.notificationSpreadTitle = jsonObj.optString("notification_spread_title");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

}
