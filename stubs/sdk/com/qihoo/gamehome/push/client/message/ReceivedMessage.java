/*
 * Stands in for the push SDK's message (com.qihoo.gamehome.push.client.message.ReceivedMessage):
 * the id and JSON content the push server replacement sent.
 */
package com.qihoo.gamehome.push.client.message;

public class ReceivedMessage {
    private final long messageId;
    private final String content;

    public ReceivedMessage(long messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }
}
