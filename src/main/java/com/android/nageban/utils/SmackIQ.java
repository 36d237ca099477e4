/*
 * An IQ packet whose child element is chosen by a friend-operation code: add, delete or accept,
 * each with its own namespace. The code is fixed in the constructor and read again when the XML is
 * built, so one instance always produces the same child element.
 */
package com.android.nageban.utils;

import com.android.nageban.enums.FriendOperateEnum;

import org.jivesoftware.smack.packet.IQ;

public class SmackIQ extends IQ {
    private String ADD_XMLNS = "add:www.friendapp.example";//用于添加好友
    private String DELETE_XMLNS = "delete:www.friendapp.example";//用于删除好友
    private String ACCEPT_XMLNS = "accept:www.friendapp.example";//用于接收好友请求

    /**
     * Codes that match none of the three FriendOperateEnum values produce an empty child element.
     */
    private int FriendOperate = 0;
    private String positionElement;

    public SmackIQ(int friendOperate) {
        FriendOperate = friendOperate;
        String xmln = "";
        if (FriendOperate == FriendOperateEnum.AddFriend.getValue()) {
            xmln = ADD_XMLNS;
        } else if (FriendOperate == FriendOperateEnum.DeleteFriend.getValue()) {
            xmln = DELETE_XMLNS;
        } else if (FriendOperate == FriendOperateEnum.AcceptFriend.getValue()) {
            xmln = ACCEPT_XMLNS;
        }
        toXML();
    }

    public String getPositionElement() {
        return positionElement;
    }

    public void setPositionElement(String positionElement) {
        this.positionElement = positionElement;
    }

    /**
     * The namespaces are repeated here as literals, so editing the namespace fields above does not
     * change what is sent.
     */
    @Override
    public CharSequence getChildElementXML() {
        String result = "";
        if (FriendOperate == FriendOperateEnum.AddFriend.getValue()) {
            result = "<addnewfriend xmlns=\"add:www.friendapp.example\"></addnewfriend>";
        } else if (FriendOperate == FriendOperateEnum.DeleteFriend.getValue()) {
            result = "<deletefriend xmlns=\"delete:www.friendapp.example\"></deletefriend>";
        } else if (FriendOperate == FriendOperateEnum.AcceptFriend.getValue()) {
            result = "<acceptfriend xmlns=\"accept:www.friendapp.example\"></acceptfriend>";
        }
        return result;
    }
}
