package com.qihoo.gamehome.model;

/**
 * What a notification shows and where its click leads: urlOpen is MainActivity's url_type.
 */
public class NotificationDetail {
    /**
     * The target opened on click, read according to urlOpen.
     */
    public String clickUrl;
    public int urlOpen;
    public String notificationText;
    public String notificationTitle;
    public String notificationSpreadTitle;
}
