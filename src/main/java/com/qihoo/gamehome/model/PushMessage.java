package com.qihoo.gamehome.model;

/**
 * A push message as PushMsgParser reads it: min_version, msg_type and the parsed data field.
 */
public class PushMessage {
    /**
     * Kept as sent; this class applies no version check itself.
     */
    public int minVersion;
    public int msgType;
    public NotificationContent content;
}
