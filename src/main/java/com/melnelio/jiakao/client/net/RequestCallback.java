/*
 * Receives either the parsed NetMessage of a request or its failure exception.
 */
package com.melnelio.jiakao.client.net;

import com.melnelio.jiakao.client.entity.NetMessage;

public interface RequestCallback<T> {
	
	
	public void onRequestSuccess(NetMessage<T> result);
	
	public void onRequestFailure(Exception e);

}
