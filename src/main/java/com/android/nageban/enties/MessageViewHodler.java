/*
 * Holds view references for one message list row: portrait, name, last chat text, time, relation
 * text, a count badge layout with its text, and an arrow image, all null until they are assigned.
 */
package com.android.nageban.enties;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageViewHodler 
{
	public ImageView PortraitIV = null;
	
	public TextView FriendNameTV = null;
	
	public TextView LastChatLogTV = null;
	
	public TextView DateTimeTV = null;
	
	//朋友描叙
	public TextView RelationshipTV = null;
	
	//消息数量
	public LinearLayout FriendMCountMarkLL = null;
	public TextView FriendMCountTV = null;
	public ImageView Noticerightarrowiv = null;
}
