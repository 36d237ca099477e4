/*
 * Smack packet extension with no content. getElementName and getNamespace return the two fields,
 * and toXML joins them into one self-closing element.
 */
package com.android.nageban.utils;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 群聊消息标记扩展: <chatmass xmlns="mass:www.friendapp.example"/>
 */
public class ChatMassPacketExt implements PacketExtension {
	private String ELEMENT_NAME = "chatmass";
	private String NAMESPACE = "mass:www.friendapp.example";

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public CharSequence toXML() {
		return "<" + ELEMENT_NAME + " xmlns=\"" + NAMESPACE + "\"/>";
	}
}
