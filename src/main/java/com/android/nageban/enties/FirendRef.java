/*
 * Holds a LoginName and JID with Sub, Ask and Recv ints starting at zero.
 */
package com.android.nageban.enties;

public class FirendRef {
	public String LoginName;
	public String JID;
	public int Sub;
	public int Ask;
	public int Recv;
	public FirendRef() {
		LoginName = "";
		JID = "";
		Sub = 0;
		Ask = 0;
		Recv = 0;
	}
}
