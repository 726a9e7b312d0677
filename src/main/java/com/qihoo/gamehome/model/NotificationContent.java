/*
 * Notification fields filled by the push message parser.
 */
package com.qihoo.gamehome.model;

public class NotificationContent {
    public String targetPackage;
    public NotificationDetail clickInfo;
    public String extra;
    public boolean needNotification;
}
