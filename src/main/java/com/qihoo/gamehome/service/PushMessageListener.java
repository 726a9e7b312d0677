/*
 * Handles messages from the push client on behalf of the service. Only the last message of each
 * batch is used: its id is reported on a new thread, and it is parsed. It is then either stored as
 * the current announcement or shown once as a notification. A marker file per id and the static
 * lastMessageId guard against repeats. After a lost connection, the listener blocks until the
 * network is available and then has the service connect again.
 */
package com.qihoo.gamehome.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.solravia.GameEmulatorApplication;
import com.qihoo.common.AppConstants;
import com.qihoo.gamehome.model.PushMessage;
import com.qihoo.gamehome.model.PushMsgParser;
import com.qihoo.gamehome.push.client.MessageListener;
import com.qihoo.gamehome.push.client.message.ReceivedMessage;
import com.qihoo.gamehome.util.DeviceIdUtil;
import com.qihoo.gamehome.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

class PushMessageListener implements MessageListener {  
    final MsgCenterService service;
    
    PushMessageListener(MsgCenterService service) {
        this.service = service;
    }

    @Override
    public void onMessagesReceived(String topic, List<ReceivedMessage> messages) {
        if (messages != null && messages.size() > 0) {
            // Earlier messages in the same batch are ignored entirely.
            ReceivedMessage receivedMsg = messages.get(messages.size() - 1);
            if( receivedMsg != null ) {
                long messageId = receivedMsg.getMessageId();
                Logger.d("qtest", "one message arrived :" + receivedMsg.getContent() + " message id == " + messageId);
                // The report goes out before parsing, so ids of messages dropped below as too new
                // or malformed are still reported.
                new Thread(new MessageReporter(messageId)).start();
                
                PushMessage pushmessage = PushMsgParser.parsePushMsg(receivedMsg.getContent());
                // Only a minVersion of 1 or below passes. With the parser's default of
                // Integer.MAX_VALUE, a message without min_version stops here.
                if (pushmessage.minVersion > 1) {
                    return ;
                }
                
                // Type 2 overwrites the single stored announcement with the raw message text;
                // commit writes synchronously on this callback thread.
                if(pushmessage.msgType == 2) {
                    //insert announcement into sharedpreferences
                    SharedPreferences sp = service.getSharedPreferences("com.qihoo.gamehome.model.pushmsg.announcement", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("com.qihoo.gamehome.model.pushmsg.announcement_content", receivedMsg.getContent());
                    edit.commit();
                } else {
                    // Locking on Object.class serializes the check and the update across threads
                    // in the process, so two deliveries of one id cannot both pass.
                    synchronized(Object.class) {
                        if (MsgCenterService.lastMessageId != messageId) {
                            if( pushmessage.content.needNotification ) {
                                if (service.isTargetedAtThisApp(pushmessage)) {
                                    // The id is recorded before the marker check, so a later
                                    // repeat is skipped even when no notification was shown.
                                    MsgCenterService.lastMessageId = messageId;
                                    String filePath = AppConstants.PUSH_CACHE_ROOT + messageId;
                                    File file = new File(filePath);
                                    // The marker file survives a new process, where lastMessageId
                                    // starts again at 0, so a redelivered id while the file exists
                                    // shows no second notification.
                                    if (!file.exists()) {
                                       //还需要显示通知栏
                                       service.showNotification(pushmessage.content.clickInfo);
                                       //建立相应的标记文件
                                       try {
                                           // mkdirs creates the cache directory on first use. An
                                           // IOException only means no marker is written.
                                           file.getParentFile().mkdirs();
                                           file.createNewFile();
                                       } catch (IOException e) {
                                          e.printStackTrace();
                                       } 
                                  } 
                                  //5分钟后删除标记文件
                                  service.handler.postDelayed(new DeleteFileTask(this, file), 300000L);
                                }
                            } 
                        } 
                    }
                }
            }
        }
    }
  
    @Override 
    public void onConnectionLost(Throwable cause) {
        Logger.d("qtest", "connectionLost " + cause);
        // Runs on the push client's callback thread and blocks it until connectivity returns;
        // connectPushClient then runs even after an interrupt, outside the lock, so the network
        // receiver is not held up while it connects.
        try {
            synchronized(service.waitLock) { 
                Logger.d("qtest", "connectionLost pre wait");
                // The network is checked inside the lock, so a broadcast between the check and the
                // wait cannot be missed: the receiver needs the same lock to notify.
                if(!DeviceIdUtil.isNetworkAvailable(GameEmulatorApplication.getInstance()))
                    service.waitLock.wait();
                Logger.d("qtest", "connectionLost after wait");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }finally{
            service.connectPushClient();
        }
    }
}
