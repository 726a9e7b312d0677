/*
 * Sends one received message id, with device parameters, to a stats endpoint over HTTP. The push
 * listener runs it on its own thread.
 */
package com.qihoo.gamehome.service;

import com.qihoo.gamehome.network.http.HttpClient;
import com.qihoo.gamehome.util.DeviceIdUtil;

public class MessageReporter implements Runnable{
    private long messageId;
    
    public MessageReporter(long messageId){
        this.messageId = messageId;
    }
    
	@Override
	public void run() {
	    String url = "http://www.stats.example/log.php?t=strategy&p=" + messageId + "&" + DeviceIdUtil.getUrlParams();
		HttpClient.getInstance().request(url);
	}
}
