/*
 * A singleton wrapper over Smack for roster edits, subscription requests, message sending, joining
 * rooms and grouping contacts. Methods that take MAApplication use its shared XLEntity.xmppconn,
 * and mass sends also need rooms already stored in MUCList. sendMsgPacket runs on an AsyncTask and
 * reports back through callbacks on the main thread. The other methods run on the caller's thread
 * and print failures instead of throwing, mostly reporting them as a boolean.
 */
package com.android.nageban.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.entitys.BaseGsonEntity;

import com.android.nageban.MAApplication;
import com.android.nageban.R;
import com.android.nageban.enties.MessageEntity;

import java.util.Collection;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class SmackTool {
    private static SmackTool instance = null;

    /**
     * Lazy creation is unsynchronized, so concurrent first calls could each build an instance.
     */
    public static SmackTool getInstance() {
        if (instance == null) {
            instance = new SmackTool();
        }
        return instance;
    }

    public String getJIDFormat(Context context) {
        String host = context.getString(R.string.chathost);
        return "%1$s@" + host;
    }

    // 添加好友
    public boolean addFriend(Roster roster, String friendjid, String nickname, String groupName) {
        try {
            // A null groupName creates the entry with no groups.
            String[] group = groupName == null ? null : new String[]{
                    groupName
            };
            // Smack's createEntry also sends a subscription request to the contact.
            roster.createEntry(friendjid, nickname, group);
            return true;
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException.NotLoggedInException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 向好友发送订阅请求
     *
     * @param currapp
     * @param fjid
     * @return
     */
    public Boolean subscriptFriend(MAApplication currapp, String fjid) {
        // true only means the packet was sent without error, not that the contact accepted.
        Boolean result = false;
        try {
            Presence presence = new Presence(Presence.Type.subscribe);
            // From is the full JID of the current connection, so xmppconn must be non-null.
            presence.setFrom(currapp.XLEntity.xmppconn.getUser());
            presence.setTo(fjid);
            currapp.XLEntity.xmppconn.sendPacket(presence);
            result = true;
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 删除好友
    public boolean removeFriend(Roster roster, String friendjid) {
        try {
            RosterEntry entry = roster.getEntry(friendjid);
            // If the friend has no roster entry, the method returns false without contacting the
            // server.
            if (entry != null) {
                roster.removeEntry(entry);
                return true;
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException.NotLoggedInException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 获取所有好友
    public Collection<RosterEntry> getAllFriend(Roster roster) {
        return roster.getEntries();
    }

    public void sendMsgPacket(MAApplication currapp, MessageEntity message, ActionEntrust<MessageEntity> successcallback, ActionEntrust<MessageEntity> failurecallback, boolean ismass) {

        // The arguments are bundled into one SMPEntity so they travel through the AsyncTask and
        // come back to onPostExecute.
        SMPEntity smpe = new SMPEntity();
        smpe.currapp = currapp;
        smpe.message = message;
        smpe.successcallback = successcallback;
        smpe.failurecallback = failurecallback;
        smpe.ismass = ismass;

        new SendMsgPacketTask().execute(smpe);
    }

    private class SendMsgPacketTask extends AsyncTask<SMPEntity, Void, SMPEntity> {

        @Override
        protected SMPEntity doInBackground(SMPEntity... params) {
            SMPEntity smpe = params[0];
            try {
                // A disconnected connection counts as failure, and the failure callback runs
                // without any exception.
                if (smpe.currapp.XLEntity.xmppconn.isConnected()) {
                    Message msg = new Message();
                    // periodOfTime is blanked on the caller's entity before it is serialized as
                    // the JSON body.
                    smpe.message.periodOfTime = "";
                    msg.setBody(BaseGsonEntity.ToJson(smpe.message));
                    msg.setFrom(smpe.message.messageFrom);
                    msg.setTo(smpe.message.messageTo);
                    if (smpe.ismass) {
                        msg.setType(Message.Type.groupchat);
                        msg.addExtension(new ChatMassPacketExt());
                        MultiUserChat muc = smpe.currapp.MUCList.get(smpe.message.messageTo.split("\\@")[0]);
                        muc.sendMessage(msg);
                    } else {
                        msg.setType(Message.Type.chat);
                        ChatManager cm = ChatManager.getInstanceFor(smpe.currapp.XLEntity.xmppconn);
                        // A new one-to-one chat is created for each message and closed right after
                        // sending.
                        Chat chat = cm.createChat(msg.getTo(), null);
                        chat.sendMessage(msg);
                        chat.close();
                    }
                    smpe.successfull = true;
                } else {
                    smpe.successfull = false;
                }

            } catch (Exception e) {
                smpe.successfull = false;
                e.printStackTrace();
            }
            return smpe;
        }

        @Override
        protected void onPostExecute(SMPEntity result) {
            // Runs on the main thread. A null callback is skipped.
            if (result.successfull) {
                if (result.successcallback != null) {
                    result.successcallback.execute(result.message);
                }
            } else {
                if (result.failurecallback != null) {
                    result.failurecallback.execute(result.message);
                }
            }

            super.onPostExecute(result);
        }

    }

    private class SMPEntity {
        public MAApplication currapp = null;
        public MessageEntity message = new MessageEntity();
        public ActionEntrust<MessageEntity> successcallback = null;
        public ActionEntrust<MessageEntity> failurecallback = null;
        public boolean ismass = false;
        public boolean successfull = false;
    }

    public MultiUserChat joinRoom(MAApplication currapp, String user, String roomName) {
        // The room address is roomName@massservicename.
        String s = String.format("%1$s@%2$s", roomName, currapp.getString(R.string.massservicename));
        MultiUserChat muc = new MultiUserChat(currapp.XLEntity.xmppconn, s);
        try {
            // Join errors are only printed, and the MultiUserChat is returned either way, so
            // callers cannot tell whether the join succeeded.
            muc.join(user);
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return muc;
    }

    /**
     * 从好友分组中添加人到指定分组中,如果不存在则创建
     *
     * @param currapp
     * @param groupname ：组分名称
     * @param username  :添加到组分的用户名称
     */
    public void addToGroup(MAApplication currapp, String groupname, String username) {
        Roster roster = currapp.XLEntity.xmppconn.getRoster();
        /** 获取群组 */
        RosterGroup rg = roster.getGroup(groupname);
        // A missing group is created. A user with no roster entry leaves the group unchanged.
        if (rg == null) {
            rg = roster.createGroup(groupname);// 创建组操作
        }
        /** 获取要分组的好友 */
        RosterEntry entry = roster.getEntry(username);
        try {
            // 添加到分组
            if (entry != null) {
                rg.addEntry(entry);
            }
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }
}
