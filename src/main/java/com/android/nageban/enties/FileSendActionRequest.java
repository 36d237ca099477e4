/*
 * Holds a SendId and a ReceiveId, both strings starting empty.
 */
package com.android.nageban.enties;

public class FileSendActionRequest {
	public String SendId;
	//接收用户JID
	public String ReceiveId;
	public FileSendActionRequest() {
		SendId = "";
		ReceiveId = "";
	}
}
