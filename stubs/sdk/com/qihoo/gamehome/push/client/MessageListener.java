/*
 * Stands in for the push SDK's listener interface (com.qihoo.gamehome.push.client.MessageListener);
 * PushClient calls it on its reader thread.
 */
package com.qihoo.gamehome.push.client;

import com.qihoo.gamehome.push.client.message.ReceivedMessage;

import java.util.List;

public interface MessageListener {
    /** topic is the client's user id; messages is one batch, oldest first. */
    void onMessagesReceived(String topic, List<ReceivedMessage> messages);

    void onConnectionLost(Throwable cause);
}
