/*
 * Persists and reads the chat app's local data, and handles incoming XMPP traffic. Most methods
 * open a SQLite connection through getSQLiteConn for the user message database or
 * getCommSQLiteConn for the shared lookup database. They build SQL, run it through SqliteUtils,
 * and collect rows inside an ActionEntrust callback into a list or entity that is returned once
 * select finishes. Incoming chat messages, server pushes and presences are handled on AsyncTask
 * background threads. These handlers turn payloads into Message or RosterRequest rows, and push
 * handling in ReceivePushMessage also changes the friend and group lists held on the MAApplication
 * object. The single instance from getInstance reuses its msglst, coursetypelst and msgent fields
 * across calls, so a later call can clear or replace what an earlier caller received.
 */
package com.android.nageban.utils;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.slcore.FileUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.abstractinterface.Action;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.date.DateUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.entitys.SqlitePageEntity;
import android.slcore.sqlite.SqliteUtils;
import android.text.TextUtils;

import com.android.nageban.ChatMain;
import com.android.nageban.MAApplication;
import com.android.nageban.R;
import com.android.nageban.enties.CMScreeningConfigEntity;
import com.android.nageban.enties.CourseTypeListEntity;
import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enties.GroupEntity;
import com.android.nageban.enties.MessageCountEntity;
import com.android.nageban.enties.MessageEntity;
import com.android.nageban.enties.MessagePushEntity;
import com.android.nageban.enties.RosterRequest;
import com.android.nageban.enties.SearchRecordItem;
import com.android.nageban.enties.SelectItem;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.IsSelfEnum;
import com.android.nageban.enums.MailRSCEnum;
import com.android.nageban.enums.MessageSourceType;
import com.android.nageban.enums.MessageTypeEnum;
import com.android.nageban.enums.PushMessageType;
import com.android.nageban.enums.SendStatusEnum;
import com.android.nageban.enums.UserTypeEnum;
import com.android.nageban.passparam.enties.ChatInitData;
import com.android.nageban.passparam.enties.MailRSCEntity;
import com.android.nageban.passparam.enties.NGBSearchInitData;
import com.android.nageban.passparam.enties.SearchResultInitData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xevent.packet.MessageEvent;

/**
 * Shared helper reached through getInstance; inner classes are created from that instance, as in
 * NGBCommon.getInstance().new ReceivePushMessage(), because they call its saveMessage and roster
 * methods.
 */
public class NGBCommon {

	/**
	 * Handles one server push on a background thread. The single Object[] argument must hold, in
	 * order, the MAApplication, the MessagePushEntity and an Action (or null) to run on the UI
	 * thread when done. The push Title picks the branch: joining a class, a notice, or the add,
	 * receive and delete friend events. Any other title becomes an organization message.
	 */
	public class ReceivePushMessage extends AsyncTask<Object[], Void, Action> {

		@Override
		protected Action doInBackground(Object[]... params) {
			// Only the first array passed to execute is read; the three casts below happen before
			// the try block, so a wrongly typed element ends the task instead of being logged.
			Object[] paramlst = params[0];
			MAApplication currapp = (MAApplication) paramlst[0];
			MessagePushEntity mpe = (MessagePushEntity) paramlst[1];
			try {
				// Stays true only for the notice branch and the fallback branch; the group and
				// friend branches change roster state and clear it, so no chat row is written for
				// them.
				Boolean isSaveMsg = true;
				MessageEntity msgent = new MessageEntity();
				// Only Text pushes fill content and type here; other push types keep a null
				// content unless a branch below sets it.
				if (mpe.Type == PushMessageType.Text.getValue()) {
					msgent.messageContent = mpe.Content;
					msgent.messagetype = MessageTypeEnum.Text.getValue();
				}
				// Title is matched against the JoinNewClass key, then the Notice key, then the
				// decimal string of the Addfriend, Receivefriend and Deletefriend push type
				// values, in that order.
				if (TextUtils.equals(mpe.Title, IsSelfEnum.JoinNewClass.getKey())) {
					msgent.sourceType = MessageSourceType.Room.getValue();
					// The push carries the group: CreateUserJID becomes the room name used as the
					// key everywhere below, Pic the photo and Introduce the organization name.
					GroupEntity gent = new GroupEntity();
					gent.NaturalName = mpe.CreateUserName;
					gent.Name = mpe.CreateUserJID;
					gent.Photo = mpe.Pic;
					gent.OrgName = mpe.Introduce;
					boolean isexistgroup = false;
					// Linear scan by room name; only a group not yet in FULR.Groups is appended
					// and triggers a friend list refresh broadcast, so a repeated push leaves the
					// list unchanged.
					for (int i = 0; i < currapp.FULR.Groups.size(); i++) {
						GroupEntity ge = currapp.FULR.Groups.get(i);
						if (TextUtils.equals(ge.Name, gent.Name)) {
							isexistgroup = true;
							break;
						}
					}
					if (!isexistgroup) {
						currapp.FULR.Groups.add(gent);
						MailRSCEntity rscent = new MailRSCEntity(MailRSCEnum.RefreshFrdTH);
						SendBroadUtils.refreshMail(currapp, rscent);
					}
					// 创建聊天组
					if (!currapp.MUCList.containsKey(gent.Name)) {
						// The room is joined only when MUCList has no chat under this room name,
						// and the joined chat is stored under that name so a second push for the
						// same class does not join twice.
						String user = currapp.FULR.UserInfo.JID;
						MultiUserChat muc = SmackTool.getInstance().joinRoom(currapp, user, gent.Name);
						currapp.MUCList.put(gent.Name, muc);
					}
					isSaveMsg = false;
				} else if (TextUtils.equals(mpe.Title, IsSelfEnum.Notice.getKey())) {
					// 通知
					msgent.messageContent = mpe.Content;
					// Notice pushes are saved as text rows whose isSelf is the Notice value; the
					// notice queries below select rows on isSelf to keep them apart from chat
					// rows.
					msgent.messagetype = MessageTypeEnum.Text.getValue();
					msgent.sourceType = MessageSourceType.Organization.getValue();
					// For notices the push Introduce is kept in cardLoginName.
					msgent.cardLoginName = mpe.Introduce;
					msgent.isSelf = IsSelfEnum.Notice.getValue();
				} else if (TextUtils.equals(mpe.Title, String.valueOf(PushMessageType.Addfriend.getValue()))) {
					// 加好友
					FriendUserEntity userEntity = BaseGsonEntity.FromJson(mpe.Content, FriendUserEntity.class);
					// res stays true only when no stored friend has the same JID; only then is the
					// parsed entity appended, so the friend list never gets a second entry for one
					// JID.
					Boolean res = true;
					for (FriendUserEntity item : currapp.FULR.Friends) {
						if (TextUtils.equals(item.JID, userEntity.JID)) {
							userEntity.Sub = 0;
							res = false;
							break;
						}
					}
					if (res) {
						currapp.FULR.Friends.add(userEntity);
					}
					// After a friend request, the friend list and its status are refreshed by
					// broadcast, then the main screen recounts mail and the new-friend screen
					// reloads.
					MailRSCEntity rscent = new MailRSCEntity(MailRSCEnum.RefreshFrdTH);
					SendBroadUtils.refreshMail(currapp, rscent);
					MailRSCEntity en = new MailRSCEntity(MailRSCEnum.NotifyStatus);
					SendBroadUtils.refreshMail(currapp, en);
					currapp.sendMessage(ActivityKeys.Main.getValue(), MessageWhat.UPDATE_MAIL_COUNT, null);
					currapp.sendMessage(ActivityKeys.NewFriend.getValue(), MessageWhat.REFRESH_NEW_FRIENDS, null);
					isSaveMsg = false;
				} else if (TextUtils.equals(mpe.Title, String.valueOf(PushMessageType.Receivefriend.getValue()))) {
					// 收到好友
					FriendUserEntity userEntity = BaseGsonEntity.FromJson(mpe.Content, FriendUserEntity.class);
					// Same JID dedupe as the add case; afterwards the stored roster request for
					// this JID is loaded and written back with ReqFrom set, which updates an
					// existing row or inserts a new one.
					Boolean res = true;
					for (FriendUserEntity item : currapp.FULR.Friends) {
						if (TextUtils.equals(item.JID, userEntity.JID)) {
							userEntity.Sub = 1;
							res = false;
							break;
						}
					}
					if (res) {
						currapp.FULR.Friends.add(userEntity);
					}
					// getRosterRequestEntity returns a default entity when no row exists;
					// insertOrUpdateRosterRequest then picks its insert form from whether ReqId is
					// positive.
					RosterRequest ritem = NGBCommon.getInstance().getRosterRequestEntity(currapp, userEntity.JID);
					ritem.ReqFrom = userEntity.JID;
					NGBCommon.getInstance().insertOrUpdateRosterRequest(currapp, ritem);
					MailRSCEntity rscent = new MailRSCEntity(MailRSCEnum.RefreshFrdTH);
					SendBroadUtils.refreshMail(currapp, rscent);
					currapp.sendMessage(ActivityKeys.NewFriend.getValue(), MessageWhat.REFRESH_NEW_FRIENDS, null);
					isSaveMsg = false;
				} else if (TextUtils.equals(mpe.Title, String.valueOf(PushMessageType.Deletefriend.getValue()))) {
					// 删除好友
					String jid = mpe.Content;
					// Removes the first friend whose JID equals the pushed JID; the break right
					// after remove stops the for-each from reading the changed list, which would
					// throw ConcurrentModificationException.
					for (FriendUserEntity item : currapp.FULR.Friends) {
						if (TextUtils.equals(item.JID, jid)) {
							currapp.FULR.Friends.remove(item);
							break;
						}
					}
					// Roster rows are deleted only for a non-empty JID, since the delete matches
					// reqFrom by equality.
					if (!ObjectJudge.isNullOrEmpty(jid)) {
						NGBCommon.getInstance().delRosterbyJid(currapp, jid);
					}
					MailRSCEntity rscent = new MailRSCEntity(MailRSCEnum.RefreshFrdTH);
					SendBroadUtils.refreshMail(currapp, rscent);
					currapp.sendMessage(ActivityKeys.NewFriend.getValue(), MessageWhat.REFRESH_NEW_FRIENDS, null);
					isSaveMsg = false;
				} else {
					// Any unrecognised title is stored as an organization message with whatever
					// content the type check above set.
					msgent.sourceType = MessageSourceType.Organization.getValue();
				}
				// These sender fields are filled for every branch, but they only reach the
				// database when isSaveMsg is still true.
				msgent.messageTime = mpe.CreateTime;
				msgent.messageFrom = mpe.CreateUserJID;
				// Pushes are always stored as addressed to the signed-in user's JID.
				msgent.messageTo = currapp.FULR.UserInfo.JID;
				msgent.userName = mpe.CreateUserName;
				msgent.fromPhoto = mpe.Photo;
				// For a saved row, the main screen and message list are told to reload, and an
				// app-wide broadcast with a fixed action string is sent.
				if (isSaveMsg) {
					NGBCommon.this.saveMessage(currapp, msgent);
					currapp.sendMessage(ActivityKeys.Main.getValue(), MessageWhat.XMPP_RECEIVE_MESSAGE_M, null);
					currapp.sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST, null);
					Intent _intent = new Intent("054f49a10ee5e2cc64bf38924cc907bf");
					currapp.sendBroadcast(_intent);
				}
			} catch (Exception e) {
				// Any failure in the branch logic is only logged; the caller's Action is still
				// returned, so its completion work runs.
				LogUnit.getInstance().logexception(e);
			}
			// The third parameter is handed to onPostExecute unchanged.
			return (Action) paramlst[2];
		}

		@Override
		protected void onPostExecute(Action result) {
			// onPostExecute runs on the UI thread; a null Action is skipped.
			if (result != null) {
				result.execute();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Created on first use by getInstance and reused afterwards.
	 */
	private static NGBCommon _instance = null;

	/**
	 * Scratch list for getMessageFriendList, filled by its query callback and cleared before and
	 * after use.
	 */
	private List<MessageEntity> msglst = new ArrayList<MessageEntity>();
	/**
	 * getAllCourseTypes returns this very list, so its next call clears the list an earlier caller
	 * still holds.
	 */
	private List<CourseTypeListEntity> coursetypelst = new ArrayList<CourseTypeListEntity>();
	/**
	 * Holds the result of the last getMessageEntity call; each call replaces it with a fresh
	 * entity before querying.
	 */
	private MessageEntity msgent = new MessageEntity();

	// 获取单例
	public static NGBCommon getInstance() {
		// The first call creates the instance; the else branch reassigns the same object, so every
		// later call returns that first instance.
		if (_instance == null) {
			NGBCommon tempnc = new NGBCommon();
			_instance = tempnc;
		} else {
			NGBCommon tempnc = _instance;
			_instance = tempnc;
		}
		return _instance;
	}

	// 加载信息实体
	public MessageEntity bindMessageEntity(Cursor t) {
		// Copies the cursor's current row into a new entity by column name, so the cursor must
		// already be on a row. A missing column makes getColumnIndex return -1 and its getter
		// fail; that is logged and the fields read so far are kept.
		MessageEntity entity = new MessageEntity();
		try {
			entity.messageId = t.getInt(t.getColumnIndex("messageId"));
			entity.messageFrom = t.getString(t.getColumnIndex("messageFrom"));
			entity.messageTo = t.getString(t.getColumnIndex("messageTo"));
			entity.messageContent = t.getString(t.getColumnIndex("messageContent"));
			entity.messageTime = t.getString(t.getColumnIndex("messageTime"));
			// Column names differ from field names here: messageType goes to messagetype and
			// messageSourceType to sourceType.
			entity.messagetype = t.getInt(t.getColumnIndex("messageType"));
			entity.sourceType = t.getInt(t.getColumnIndex("messageSourceType"));
			entity.isReaded = t.getInt(t.getColumnIndex("isReaded"));
			entity.isSelf = t.getInt(t.getColumnIndex("isSelf"));
			entity.messageLatitude = t.getDouble(t.getColumnIndex("messageLatitude"));
			entity.messageLongitude = t.getDouble(t.getColumnIndex("messageLongitude"));
			entity.voiceName = t.getString(t.getColumnIndex("voiceName"));
			entity.voiceDuration = t.getInt(t.getColumnIndex("voiceDuration"));
			entity.thumbImageName = t.getString(t.getColumnIndex("thumbImageName"));
			entity.imageUrl = t.getString(t.getColumnIndex("imageUrl"));
			entity.sendStatus = t.getInt(t.getColumnIndex("sendStatus"));
			entity.cardLoginName = t.getString(t.getColumnIndex("cardLoginName"));
			entity.userName = t.getString(t.getColumnIndex("userName"));
			entity.fromPhoto = t.getString(t.getColumnIndex("fromPhoto"));
			entity.roomName = t.getString(t.getColumnIndex("roomName"));
			entity.roomPhoto = t.getString(t.getColumnIndex("roomPhoto"));
			entity.messageUniqueID = t.getString(t.getColumnIndex("messageUniqueID"));
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return entity;
	}

	// 加数据实体
	public MessageCountEntity bindMessageCountEntity(Cursor t) {
		// Reads the jid and count aliases produced by the union query in
		// getFriendNotReadedMessageCount.
		MessageCountEntity entity = new MessageCountEntity();
		try {
			entity.jid = t.getString(t.getColumnIndex("jid"));
			entity.count = t.getInt(t.getColumnIndex("count"));
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return entity;
	}

	// 获取数据库连接
	public SQLiteDatabase getSQLiteConn(MAApplication currapp) {
		// The file name is the nagebandbname string resource plus ".sqlit" in the app root
		// directory; a value of "x" opens x.sqlit. On failure the stack trace is printed and null
		// is returned, and callers pass that null straight on to SqliteUtils.
		String dbdir = PublicObject.getRootDir(currapp);
		String dbname = String.format("%1$s.sqlit", currapp.getString(R.string.nagebandbname));
		SQLiteDatabase sqlconn = null;
		try {
			sqlconn = PublicObject.createAndConnDB(currapp, dbdir, dbname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sqlconn;
	}

	// 获取数据库连接
	public SQLiteDatabase getCommSQLiteConn(MAApplication currapp) {
		// Same as getSQLiteConn but opens the commondbname database, which the distance, course
		// type and order lookups read.
		String dbdir = PublicObject.getRootDir(currapp);
		String dbname = String.format("%1$s.sqlit", currapp.getString(R.string.commondbname));
		SQLiteDatabase sqlconn = null;
		try {
			sqlconn = PublicObject.createAndConnDB(currapp, dbdir, dbname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sqlconn;
	}

	/**
	 * 获取单人消息或单老师消息列表
	 */
	public List<MessageEntity> getMessageFriendList(final MAApplication currapp) {
		// Builds the conversation list. The inner union groups one-to-one rows (messagesourcetype
		// other than 2) by sender and receiver pair and groups messagesourcetype 2 rows by
		// messageTo. Rows with isself 3 or an empty sender are excluded, and the result is sorted
		// by messageTime, newest first.
		List<MessageEntity> nlst = new ArrayList<>();
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			StringBuffer sbstr = new StringBuffer();
			sbstr.append(" SELECT t.[messageId], t.[messageFrom], t.[messageTo], t.[messageContent],");
			sbstr.append(" \t\t  t.[messageTime], t.[messageType], t.[messageSourceType], t.[isReaded], t.[isSelf],");
			sbstr.append(" \t\t  t.[messageLatitude], t.[messageLongitude], t.[voiceName], t.[voiceDuration],");
			sbstr.append(" \t\t  t.[thumbImageName], t.[imageUrl], t.[sendStatus], t.[cardLoginName], t.[userName],");
			sbstr.append(" \t\t  t.[fromPhoto], t.[roomName], t.[roomPhoto], t.[messageUniqueID], t.[mtime] ");
			sbstr.append(" FROM(  ");
			sbstr.append(PublicObject.getMessageSelectSql(true));
			sbstr.append(" \tWHERE isself <> 3  ");
			sbstr.append(" AND messagesourcetype <> 2  ");
			sbstr.append(" AND messageFrom <> '' AND messageFrom <> ''  ");
			// Grouping by both sender and receiver gives one row per direction of a one-to-one
			// chat; the loop below keeps only one of the two.
			sbstr.append(" GROUP BY messageFrom,messageTo ");
			sbstr.append(" UNION ALL ");
			sbstr.append(PublicObject.getMessageSelectSql(true));
			sbstr.append(" WHERE isself <> 3  ");
			sbstr.append(" AND messagesourcetype==2  ");
			sbstr.append(" AND messageFrom <> '' AND messageFrom <> ''  ");
			sbstr.append(" GROUP BY messageTo)t ");
			sbstr.append(" ORDER BY  t.messageTime DESC ");
			String[] sqlwhere = new String[] {};
			// msglst is shared by the singleton, so it is emptied before the callback appends to
			// it.
			msglst.clear();
			SqliteUtils.getInstance().select(currapp, sqlconn, sbstr.toString(), sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						msglst.add(bindMessageEntity(t));
					}
				}
			});
			// Messages with the Room source type are always kept. For other rows, a row is dropped
			// when the reversed pair is already in nlst. Example with newest first: A to me at
			// 10:05 is kept, and me to A at 10:00 matches the swapped pair and is dropped.
			for (int i = 0; i < msglst.size(); i++) {
				MessageEntity me = msglst.get(i);
				if (me.sourceType == MessageSourceType.Room.getValue()) {
					nlst.add(me);
				} else if (isExistMessageEntity(nlst, me) == false) {
					nlst.add(me);
				}
			}
			// A blank entity with the Notice isSelf value is put at index 0 as the notice entry,
			// so a query that finishes without error always returns at least one element.
			MessageEntity msgNotice = new MessageEntity();
			msgNotice.isSelf = IsSelfEnum.Notice.getValue();
			nlst.add(0, msgNotice);
			// Empties the shared scratch list so the copied entities are held only by nlst.
			msglst.clear();
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return nlst;
	}

	// {判断指定实体是否已存在于指定集合}
	private boolean isExistMessageEntity(List<MessageEntity> lst, MessageEntity entity) {
		// Matches only the reversed direction (item sender equals entity receiver and the other
		// way round); identical pairs were already merged by the GROUP BY.
		boolean res = false;
		for (MessageEntity item : lst) {
			if (TextUtils.equals(item.messageFrom, entity.messageTo) && TextUtils.equals(item.messageTo, entity.messageFrom)) {
				res = true;
				break;
			}
		}
		return res;
	}

	// 转义拼接进SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// Doubles single quotes so a value can sit inside a '...' SQL literal: O'Neil becomes
		// O''Neil. A null stays null, which String.format writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// 在指定目录下定位文件，文件名不得指向目录之外
	private static File resolveInDir(File dir, String name) throws IOException {
		// Compares canonical paths, and the base gets a trailing separator so a sibling such as
		// voice2 cannot pass as being inside voice. For example, a dir of /a/voice with the name
		// ../x resolves to /a/x and throws; an empty name resolves to the dir itself and also
		// throws.
		File file = new File(dir, name);
		String base = dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * 获取指定单用户聊天消息
	 */
	public SqlitePageEntity getSelFriendChatRecordsSPEntity(String tojid, Boolean isMass, int pageidx) {
		// Only builds a paging descriptor; no query runs here. Both placeholders get "%jid%", so
		// any sender or receiver containing the JID as a substring matches. isMass chooses
		// messagesourcetype 2 rows, otherwise all other rows, excluding isself 3, newest first.
		SqlitePageEntity pageentity = new SqlitePageEntity();
		try {
			String[] sqlwhere = { "%" + tojid + "%", "%" + tojid + "%" };
			if (isMass) {
				pageentity.SqlStr = String.format("%1$s where (messageFrom like ? or messageTo like ?) and messagesourcetype=2 and isself <> 3  order by messageTime desc", PublicObject.getMessageSelectSql(false));
			} else {
				pageentity.SqlStr = String.format("%1$s where (messageFrom like ? or messageTo like ?) and messagesourcetype<>2 and isself <> 3  order by messageTime desc", PublicObject.getMessageSelectSql(false));
			}
			pageentity.SqlWhere = sqlwhere;
			pageentity.PageIndex = pageidx;
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return pageentity;
	}

	/**
	 * 获取指定好友所有图片消息
	 */
	public List<Map<String, String>> getSelFriendChatPhoto(MAApplication currapp, String jid, Boolean isMass) {
		// Returns rows with messagetype 1, oldest first, each wrapped in its own one-entry map
		// from messageUniqueID to imageUrl. The mass form matches only messageTo; the other form
		// matches either sender or receiver by substring.
		List<Map<String, String>> imageUrl = new ArrayList<Map<String, String>>();
		try {
			String SqlStr = null;
			String[] sqlwhere = null;
			if (isMass) {
				SqlStr = "select [messageUniqueID],[imageUrl] from [Message] where messageTo like ? and  messagesourcetype=2  and messagetype=1 and isself <> 3  order by messageTime asc";
				sqlwhere = new String[] { "%" + jid + "%" };
			} else {
				SqlStr = "select [messageUniqueID],[imageUrl] from [Message] where (messageFrom like ? or messageTo like ?) and  messagesourcetype<>2 and messagetype=1 and isself <> 3  order by messageTime asc";
				sqlwhere = new String[] { "%" + jid + "%", "%" + jid + "%" };
			}
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			SqliteUtils.getInstance().select(currapp, sqlconn, SqlStr, sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						Map<String, String> map = new HashMap<String, String>();
						map.put(t.getString(t.getColumnIndex("messageUniqueID")), t.getString(t.getColumnIndex("imageUrl")));
						imageUrl.add(map);
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return imageUrl;
	}

	/**
	 * 获取所有课程类型
	 */
	public List<CourseTypeListEntity> getAllCourseTypes(final MAApplication currapp) {
		// Opens the common database directly instead of through getCommSQLiteConn, so a connection
		// failure is logged by the catch below rather than printed. Rows fill the shared
		// coursetypelst, which is returned itself.
		try {
			coursetypelst.clear();
			String dbdir = PublicObject.getRootDir(currapp);
			String dbname = String.format("%1$s.sqlit", currapp.getString(R.string.commondbname));
			SQLiteDatabase sqlconn = PublicObject.createAndConnDB(currapp, dbdir, dbname);
			SqliteUtils.getInstance().select(currapp, sqlconn, PublicObject.getCourceTypeSelectSql(), null, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						CourseTypeListEntity cte = new CourseTypeListEntity();
						cte.CourseTypeId = t.getString(t.getColumnIndex("CourseTypeId"));
						cte.CourseTypeName = t.getString(t.getColumnIndex("CourseTypeName"));
						cte.CourseTypeOrder = t.getInt(t.getColumnIndex("CourseTypeOrder"));
						coursetypelst.add(cte);
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return coursetypelst;
	}

	public RosterRequest getRosterRequestEntity(MAApplication currapp, String fromjid) {
		// Returns the first RosterRequest row whose reqFrom equals fromjid. When there is no row
		// the entity keeps its constructed values, and callers test ReqId > 0 to tell a stored row
		// from a missing one.
		final RosterRequest entity = new RosterRequest();
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			String sbstr = String.format("%1$s where [reqFrom]=?", PublicObject.getRosterRequestSql());
			String[] sqlwhere = new String[] { fromjid };
			SqliteUtils.getInstance().select(currapp, sqlconn, sbstr, sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					// The cursor starts before the first row, so one moveToNext puts it on row 0;
					// any further rows are ignored.
					t.moveToNext();
					entity.ReqId = t.getInt(t.getColumnIndex("reqId"));
					entity.ReqFrom = t.getString(t.getColumnIndex("reqFrom"));
					entity.ReqTo = t.getString(t.getColumnIndex("reqTo"));
					entity.HandleStatus = t.getInt(t.getColumnIndex("handleStatus"));
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return entity;
	}

	/**
	 * 删除好友过滤表
	 * 
	 * @param currapp
	 * @param frdjid
	 */
	public void delRosterbyJid(MAApplication currapp, String frdjid) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Deletes every roster request whose reqFrom equals the JID; quotes are doubled first
			// because the value is placed inside a literal.
			String sql = "delete from [RosterRequest] where [reqFrom] = '" + escapeSql(frdjid) + "'";
			SqliteUtils.getInstance().delete(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	public void insertOrUpdateRosterRequest(MAApplication currapp, RosterRequest entity) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// A positive ReqId uses the template that takes the id as its first of four arguments;
			// otherwise the three-argument template is used and the stored row gets its id from
			// the database.
			if (entity.ReqId > 0) {
				String sql = String.format(PublicObject.insertRosterRequestSql(true), entity.ReqId, entity.ReqFrom, entity.ReqTo, entity.HandleStatus);
				SqliteUtils.getInstance().insert(currapp, sqlconn, sql);
			} else {
				String sql = String.format(PublicObject.insertRosterRequestSql(false), entity.ReqFrom, entity.ReqTo, entity.HandleStatus);
				SqliteUtils.getInstance().insert(currapp, sqlconn, sql);
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 获取所有好友过滤表
	 */
	public List<RosterRequest> getAllRosterRequestList(MAApplication currapp) {
		// Reads every roster request row, with no filter, in the order the query returns them.
		final List<RosterRequest> lst = new ArrayList<>();
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			SqliteUtils.getInstance().select(currapp, sqlconn, PublicObject.getRosterRequestSql(), null, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						RosterRequest entity = new RosterRequest();
						entity.ReqId = t.getInt(t.getColumnIndex("reqId"));
						entity.ReqFrom = t.getString(t.getColumnIndex("reqFrom"));
						entity.ReqTo = t.getString(t.getColumnIndex("reqTo"));
						entity.HandleStatus = t.getInt(t.getColumnIndex("handleStatus"));
						lst.add(entity);
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return lst;
	}

	// 保存消息
	public void saveMessage(MAApplication currapp, MessageEntity entity) {
		try {
			// A missing or non-positive id is replaced by a value from
			// GlobalUtils.getHashCodeByUUID, and the caller's entity keeps that id. The 22 format
			// arguments must stay in the template's placeholder order; text fields are
			// quote-escaped and numbers are formatted as they are.
			if (entity.messageId <= 0) {
				entity.messageId = GlobalUtils.getHashCodeByUUID();
			}
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			String sql = String.format(PublicObject.getMessageInsertOrUpdateSql(), entity.messageId, escapeSql(entity.messageFrom), escapeSql(entity.messageTo), escapeSql(entity.messageContent),
					escapeSql(entity.messageTime), entity.messagetype, entity.sourceType, entity.isReaded, entity.isSelf, entity.messageLatitude, entity.messageLongitude, escapeSql(entity.voiceName),
					entity.voiceDuration, escapeSql(entity.thumbImageName), escapeSql(entity.imageUrl), entity.sendStatus, escapeSql(entity.cardLoginName), escapeSql(entity.userName), escapeSql(entity.fromPhoto), escapeSql(entity.roomName),
					escapeSql(entity.roomPhoto), escapeSql(entity.messageUniqueID));
			SqliteUtils.getInstance().insert(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	// 保存图片消息
	public void saveImageMessage(MAApplication currapp, String appdir, MessageEntity entity) {
		try {
			// Writes messageContent to a new random-UUID png under appdir, the user's JID and
			// "/image/", for example appdir/u@h/image/<uuid>.png. It then stores that absolute
			// path as the content before saving the row. Only IOException is caught, and it is
			// printed rather than logged.
			String filename = String.format("%1$s.png", UUID.randomUUID().toString());
			String filedir = String.format("%1$s%2$s/image/", appdir, currapp.FULR.UserInfo.JID);
			File dir = FileUtils.getInstance().createFileDirctory(filedir);
			File smimg = new File(dir, filename);
			if (!smimg.exists()) {
				smimg.createNewFile();
			}
			FileUtils.getInstance().saveFile(entity.messageContent, smimg.getAbsolutePath());
			entity.messageContent = smimg.getAbsolutePath();
			this.saveMessage(currapp, entity);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取全部好友的未读消息数量
	 */
	public void getAllFriendsNotReadedMessageCount(MAApplication currapp, final ActionEntrust<Integer> act) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// The count passed to act is the cursor's row count of unread rows with a non-empty
			// sender. act is not called when the cursor is null or the query throws.
			String sql = String.format("%1$s where isReaded<>1 AND messageFrom <> '' AND messageFrom <> '' ", PublicObject.getMessageSelectSql(false));
			SqliteUtils.getInstance().select(currapp, sqlconn, sql, null, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t != null && act != null) {
						act.execute(t.getCount());
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 获取单个好友未读消息数量列表
	 */
	public List<MessageCountEntity> getFriendNotReadedMessageCount(MAApplication currapp) {
		// Three-part union of unread rows. One row with jid 'notice' counts isself 3 rows,
		// messagesourcetype 2 rows are counted per messageTo, and the rest are counted per
		// messageFrom. Two unread from a@x and one in room r@c give (a@x,2) and (r@c,1); the
		// notice row is absent when no such row is unread, since GROUP BY over no rows yields
		// nothing.
		final List<MessageCountEntity> msgcountList = new ArrayList<MessageCountEntity>();
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			StringBuffer sbstr = new StringBuffer();
			sbstr.append(" SELECT 'notice' jid,count(*) count  ");
			sbstr.append(" \t\tFROM [message] ");
			sbstr.append(" WHERE isReaded=0 ");
			sbstr.append(" \t\tAND isself==3  ");
			sbstr.append("  GROUP BY isself  ");
			sbstr.append(" UNION ALL ");
			sbstr.append(" SELECT [messageTo] jid,count(*) count  ");
			sbstr.append(" \t\tFROM [message] ");
			sbstr.append(" WHERE isReaded=0 ");
			sbstr.append(" \t\tAND isself<>3  ");
			sbstr.append(" \t\tAND messagesourcetype==2 ");
			sbstr.append(" \t\tAND messageFrom <> '' AND messageFrom <> ''  ");
			sbstr.append("  GROUP BY messageTo  ");
			sbstr.append(" UNION ALL ");
			sbstr.append(" SELECT [messageFrom] jid,count(*) count  ");
			sbstr.append(" \t\tFROM [message] ");
			sbstr.append(" WHERE isReaded=0 ");
			sbstr.append(" \t\tAND isself<>3  ");
			sbstr.append(" \t\tAND messagesourcetype<>2 ");
			sbstr.append(" \t\tAND messageFrom <> '' AND messageFrom <> ''  ");
			sbstr.append("  GROUP BY messageFrom  ");
			// An empty argument array, because the query binds nothing.
			String[] sqlwhere = new String[] {};
			SqliteUtils.getInstance().select(currapp, sqlconn, sbstr.toString(), sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						msgcountList.add(bindMessageCountEntity(t));
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return msgcountList;
	}

	public void getAllNewFriendsRequestCount(MAApplication currapp, final ActionEntrust<Integer> act) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Counts roster requests with handleStatus 0 using the dictionary query, reporting the
			// cursor's row count through act.
			String sql = String.format("%1$s where handleStatus=0 ", PublicObject.getdictRosterRequestSql());
			SqliteUtils.getInstance().select(currapp, sqlconn, sql, null, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t != null && act != null) {
						act.execute(t.getCount());
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 将指定好友、群或通知的消息置为已读
	 */
	public void updateReadedByFriend(MAApplication currapp, String friendjid, Boolean isRoom, Boolean isNotice) {
		// isNotice is checked first. Notices mark isself 3 rows sent from the JID. Rooms mark
		// messagesourcetype 2 rows addressed to it, and a friend marks other rows in either
		// direction. All three match the JID as a LIKE substring.
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			StringBuffer sbSql = new StringBuffer();
			String safejid = escapeSql(friendjid);
			if (!isNotice) {
				if (isRoom) {
					sbSql.append("update [Message] set isReaded=1 where messageTo like '%" + safejid + "%' and messagesourcetype = 2 and isself <>3");
				} else {
					sbSql.append("update [Message] set isReaded=1 where (messageFrom like '%" + safejid + "%' or messageTo like '%" + safejid
							+ "%') and messagesourcetype <> 2 and isself <>3 ");
				}
			} else {
				sbSql.append("update [Message] set isReaded=1 where messageFrom like '%" + safejid + "%' and isself == 3 ");
			}
			SqliteUtils.getInstance().update(currapp, sqlconn, sbSql.toString());
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 更新聊天记录图片路径
	 * 
	 * @param currapp
	 * @param messageUniqueID
	 * @param url
	 */
	public void updateImageUrl(MAApplication currapp, String messageUniqueID, String url) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Updates every row with that messageUniqueID; both values are escaped because they
			// are quoted in the SQL.
			String sql = "update [Message] set imageUrl='" + escapeSql(url) + "' where messageUniqueID = '" + escapeSql(messageUniqueID) + "' ";
			SqliteUtils.getInstance().update(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	// 按messageUniqueID获取消息
	public MessageEntity getMessageEntity(MAApplication currapp, String messageUniqueID) {
		try {
			// msgent is replaced before the query, so when no row matches, the caller gets a fresh
			// entity with an empty messageUniqueID, which canRecieveMessage relies on.
			msgent = new MessageEntity();
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			String sql = String.format("%1$s where messageUniqueID=? ", PublicObject.getMessageSelectSql(false));
			String[] sqlwhere = new String[] { messageUniqueID };
			SqliteUtils.getInstance().select(currapp, sqlconn, sql, sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					t.moveToNext();
					// Only the first matching row is bound into the shared field.
					msgent = bindMessageEntity(t);
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return msgent;
	}

	/**
	 * 获取距离数据
	 */
	public List<SelectItem> getDistanceList(MAApplication currapp) {
		// Reads the distance options from the common database as Id and Name pairs.
		final List<SelectItem> lst = new ArrayList<>();
		try {
			SQLiteDatabase sqlconn = this.getCommSQLiteConn(currapp);
			SqliteUtils.getInstance().select(currapp, sqlconn, PublicObject.getDistanceSql(), null, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						SelectItem entity = new SelectItem();
						entity.Id = t.getString(t.getColumnIndex("DistanceId"));
						entity.Name = t.getString(t.getColumnIndex("DistanceName"));
						lst.add(entity);
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return lst;
	}

	/**
	 * 获取课程类型
	 */
	public List<SelectItem> getCourseTypeList(MAApplication currapp) {
		// Same shape as getDistanceList, reading CourseTypeId and CourseTypeName from the common
		// database.
		final List<SelectItem> lst = new ArrayList<SelectItem>();
		try {
			SQLiteDatabase sqlconn = this.getCommSQLiteConn(currapp);
			SqliteUtils.getInstance().select(currapp, sqlconn, PublicObject.getCourseTypeSql(), null, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						SelectItem entity = new SelectItem();
						entity.Id = t.getString(t.getColumnIndex("CourseTypeId"));
						entity.Name = t.getString(t.getColumnIndex("CourseTypeName"));
						lst.add(entity);
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return lst;
	}

	/**
	 * 获取排序数据
	 */
	public List<SelectItem> getOrderTypeList(MAApplication currapp) {
		// Same shape again, reading OrderId and OrderName from the common database.
		final List<SelectItem> lst = new ArrayList<SelectItem>();
		try {
			SQLiteDatabase sqlconn = this.getCommSQLiteConn(currapp);
			SqliteUtils.getInstance().select(currapp, sqlconn, PublicObject.getOrderTypeSql(), null, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						SelectItem entity = new SelectItem();
						entity.Id = t.getString(t.getColumnIndex("OrderId"));
						entity.Name = t.getString(t.getColumnIndex("OrderName"));
						lst.add(entity);
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return lst;
	}

	/**
	 * 获取当前用户的搜索历史记录
	 */
	public List<SearchRecordItem> getCurrUserSearchRecords(MAApplication currapp) {
		final List<SearchRecordItem> lst = new ArrayList<SearchRecordItem>();
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// "limit 0,8" means offset 0 and count 8, so at most the eight newest searches of the
			// current user are returned.
			String sql = String.format("%1$s where USERID = ? ORDER BY CREATEDATA DESC limit 0,8", PublicObject.getCurrUserSearchRecordsSql());
			String[] sqlwhere = new String[] { String.valueOf(currapp.FULR.UserInfo.ID) };
			SqliteUtils.getInstance().select(currapp, sqlconn, sql, sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						SearchRecordItem entity = new SearchRecordItem();
						entity.userid = t.getString(t.getColumnIndex("USERID"));
						entity.searchkey = t.getString(t.getColumnIndex("SEARCHKEY"));
						lst.add(entity);
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return lst;
	}

	/**
	 * 删除当前用户的搜索条件配置
	 */
	public void delCurrUserScreeningConfig(MAApplication currapp) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Deletes every config whose userjid contains the current JID as a substring.
			String sql = "delete from [CMScreeningConfig] where userjid like '%" + escapeSql(currapp.FULR.UserInfo.JID) + "%'";
			SqliteUtils.getInstance().delete(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 保存当前用户的搜索记录
	 */
	public void saveCurrUserSearchRecord(MAApplication currapp, NGBSearchInitData entity) {
		try {
			// The yyyyMMddHHmmss pattern yields a 14-digit number whose numeric order follows
			// time, so ORDER BY CREATEDATA DESC in getCurrUserSearchRecords lists the newest
			// first.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// The search text is trimmed and quote-escaped before it goes into the
			// insert-or-update template with the user id and timestamp.
			String sql = String.format(PublicObject.getSearchRecordInsertOrUpdateSql(), currapp.FULR.UserInfo.ID, escapeSql(String.valueOf(entity.SearchText).trim()), sdf.format(new Date()));
			SqliteUtils.getInstance().insert(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 更新指定搜索记录时间
	 * 
	 * @param entity
	 */
	public void updateCurrUserSearchRecord(MAApplication currapp, NGBSearchInitData entity) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// CREATEDATA is written without quotes, which works because the timestamp is digits
			// only; the row is found by the trimmed key and the user id.
			String sql = String
					.format("update [HistorySearchKey] set [CREATEDATA] = %1$s  where [SEARCHKEY] = '%2$s' and [USERID] = %3$s", sdf.format(new Date()), escapeSql(String.valueOf(entity.SearchText).trim()),
							currapp.FULR.UserInfo.ID);
			SqliteUtils.getInstance().update(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 删除当前用户所有搜索记录
	 */
	public void delCurrUserSearchRecord(MAApplication currapp) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Removes every history row of the current user, comparing the id as a quoted literal.
			String sql = "delete from [HistorySearchKey] where userid = '" + currapp.FULR.UserInfo.ID + "'";
			SqliteUtils.getInstance().delete(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 获取通知列表数据
	 */
	public List<MessageEntity> getNoticeList(MAApplication currapp) {
		List<MessageEntity> noticelst = new ArrayList<>();
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			StringBuffer sbstr = new StringBuffer();
			// Lists notices whose receiver contains the user's JID, with isSelf bound to the
			// Notice key, one row per sender and receiver pair, newest first.
			sbstr.append(String.format("%1$s where messageTo like ? and isSelf=? group by messageFrom,messageTo ", PublicObject.getMessageSelectSql(true)));
			sbstr.append(" order by messageTime desc");
			String user = currapp.FULR.UserInfo.JID;
			String[] sqlwhere = new String[] { "%" + user + "%", IsSelfEnum.Notice.getKey() };
			msglst.clear();
			SqliteUtils.getInstance().select(currapp, sqlconn, sbstr.toString(), sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						noticelst.add(bindMessageEntity(t));
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return noticelst;
	}

	public List<MessageEntity> getNotReadNoticeList(MAApplication currapp, String toJid) {
		List<MessageEntity> noticelst = new ArrayList<>();
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			StringBuffer sbstr = new StringBuffer();
			// Unread notices from exactly the given sender JID, using equality and not LIKE.
			sbstr.append(String.format("%1$s where messageFrom = ? and isSelf=? and isreaded=0 ", PublicObject.getMessageSelectSql(true)));
			String[] sqlwhere = new String[] { toJid, IsSelfEnum.Notice.getKey() };
			msglst.clear();
			SqliteUtils.getInstance().select(currapp, sqlconn, sbstr.toString(), sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						noticelst.add(bindMessageEntity(t));
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return noticelst;
	}

	/**
	 * 动态获取通知列表数据
	 */
	public SqlitePageEntity getNoticeSPEntity(String jid, int pageidx) {
		SqlitePageEntity pageentity = new SqlitePageEntity();
		try {
			String[] sqlwhere = { "%" + jid + "%" };
			// Only builds a paging descriptor for isself 3 rows whose sender contains jid, newest
			// first.
			pageentity.SqlStr = String.format("%1$s where messageFrom like ? and isself = 3  order by messageTime desc", PublicObject.getMessageSelectSql(false));
			pageentity.SqlWhere = sqlwhere;
			pageentity.PageIndex = pageidx;
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return pageentity;
	}

	public SqlitePageEntity getNoticenot(String jid, int pageidx) {
		SqlitePageEntity pageentity = new SqlitePageEntity();
		try {
			String[] sqlwhere = { "%" + jid + "%" };
			// Builds the same descriptor, with the same SQL and arguments, as getNoticeSPEntity.
			pageentity.SqlStr = String.format("%1$s where messageFrom like ? and isself = 3  order by messageTime desc", PublicObject.getMessageSelectSql(false));
			pageentity.SqlWhere = sqlwhere;
			pageentity.PageIndex = pageidx;
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return pageentity;
	}

	/**
	 * 获取未读的通知列表数量
	 */
	public void getNotReadedNoticeCount(MAApplication currapp, final ActionEntrust<Integer> act) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Counts unread rows with the Notice isSelf key whose receiver contains the user's
			// JID; act receives the cursor row count.
			String sql = String.format("%1$s where isReaded<>1 and isSelf=? and messageTo like ? ", PublicObject.getMessageSelectSql(false));
			String[] sqlwhere = new String[] { IsSelfEnum.Notice.getKey(), "%" + currapp.FULR.UserInfo.JID + "%" };
			SqliteUtils.getInstance().select(currapp, sqlconn, sql, sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t != null && act != null) {
						act.execute(t.getCount());
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 获取未读的机构通知列表数量
	 */
	public void getOrgNotReadedNoticeCount(MAApplication currapp, String jid, final ActionEntrust<Integer> act) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			String sql = String.format("%1$s where isReaded<>1 and isSelf=? and messageFrom like ? ", PublicObject.getMessageSelectSql(false));
			// jid is bound to LIKE without % wildcards, so it matches the whole sender value,
			// case-insensitively for ASCII in SQLite, unless the caller adds wildcards.
			String[] sqlwhere = new String[] { IsSelfEnum.Notice.getKey(), jid };
			SqliteUtils.getInstance().select(currapp, sqlconn, sql, sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t != null && act != null) {
						act.execute(t.getCount());
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}	

	// 通过messageUniqueID删除消息
	public void delMessageByUniqueID(MAApplication currapp, String uniqueid) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Deletes by exact messageUniqueID after quote-escaping it.
			String sql = String.format("delete from [Message] where [messageUniqueID]='%1$s' ", escapeSql(uniqueid));
			SqliteUtils.getInstance().delete(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	// 删除与指定好友用户的聊天消息
	public void delMessageByFrdjid(MAApplication currapp, String frdjid) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// %1$s is used twice, so the same escaped JID is matched as sender or receiver;
			// messagesourcetype 2 rows are kept.
			String sql = String.format("delete from [Message] where ([messageFrom]='%1$s' or [messageTo]='%1$s') and [messagesourcetype]!=2 ", escapeSql(frdjid));
			SqliteUtils.getInstance().delete(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	public void updateMessage(MAApplication currapp, String name, String photoUrl) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Updates rows with isSelf '1' that the current user sent, setting the new display
			// name and photo.
			String sql = "update [Message] set UserName='" + escapeSql(name) + "', fromPhoto = '" + escapeSql(photoUrl) + "' where isSelf = '1' and messageFrom = '" + escapeSql(currapp.FULR.UserInfo.JID) + "' ";
			SqliteUtils.getInstance().update(currapp, sqlconn, sql);
			sqlconn = this.getSQLiteConn(currapp);
			// Then sets roomName and roomPhoto on rows with isSelf '0' addressed to the current
			// user, through a second connection request.
			sql = "update [Message] set roomName='" + escapeSql(name) + "', roomPhoto = '" + escapeSql(photoUrl) + "' where isSelf = '0' and messageTo = '" + escapeSql(currapp.FULR.UserInfo.JID) + "' ";
			SqliteUtils.getInstance().update(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 接收消息并保存
	 * 
	 * @param message
	 * @param successcallback
	 */
	public void saveMessage(final Message message, final MAApplication currapp, final String pushjid, final String appdir, final ActionEntrust<Void> successcallback) {
		// The payload is parsed and saved on a background thread. A sender that ObjectJudge
		// matches against pushjid carries a MessagePushEntity body; any other sender carries a
		// MessageEntity body. successcallback runs on the UI thread only when doInBackground
		// returns true.
		new AsyncTask<Message, Void, Boolean>() {
			@Override
			protected void onPostExecute(Boolean result) {
				// result is unboxed; it is false only for a message whose messageUniqueID is
				// already stored.
				if (result == true) {
					successcallback.execute(null);
				}
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(Message... params) {
				Boolean isReceived = true;
				Message message = params[0];
				try {
					String fromjid = message.getFrom();
					if (ObjectJudge.isContainerThisCharByInitials(fromjid, pushjid)) {
						MessagePushEntity mpe = BaseGsonEntity.FromJson(message.getBody(), MessagePushEntity.class);
						MessageEntity msgent = new MessageEntity();
						msgent.isSelf = IsSelfEnum.NotSelf.getValue();
						// The local time is overwritten two lines later by the push CreateTime.
						msgent.messageTime = DateUtils.getInstance().getLocalTimeString();
						msgent.isReaded = 0;
						msgent.messageTime = mpe.CreateTime;
						msgent.messageFrom = mpe.CreateUserJID;
						msgent.messageTo = currapp.FULR.UserInfo.JID;
						msgent.userName = mpe.CreateUserName;
						msgent.fromPhoto = mpe.Photo;
						msgent.cardLoginName = currapp.FULR.UserInfo.Name;
						msgent.roomPhoto = currapp.FULR.UserInfo.Photo;
						// Plain organization text (Text type with an empty Title) and
						// SingleGraphic pushes are saved here directly; a null Title throws, and
						// that is logged by the outer catch. Pushes with a Title go to
						// ReceivePushMessage with an empty Action.
						if ((mpe.Type == PushMessageType.Text.getValue() && mpe.Title.equals(""))
								|| mpe.Type == PushMessageType.SingleGraphic.getValue()) {
							msgent.sourceType = MessageSourceType.Organization.getValue();
							if (mpe.Type == PushMessageType.Text.getValue()) {
								msgent.messageContent = mpe.Content;
								msgent.messagetype = MessageTypeEnum.Text.getValue();
								NGBCommon.getInstance().saveMessage(currapp, msgent);
							} else if (mpe.Type == PushMessageType.SingleGraphic.getValue()) {
								// SingleGraphic rows keep the title as content, Pic as the
								// thumbnail name, Introduce as card name and Url as the image URL.
								msgent.messageContent = mpe.Title;
								msgent.thumbImageName = mpe.Pic;
								msgent.cardLoginName = mpe.Introduce;
								msgent.imageUrl = mpe.Url;
								msgent.messagetype = MessageTypeEnum.SingleImage.getValue();
								NGBCommon.getInstance().saveMessage(currapp, msgent);
							}
						} else {
							Object[] plst = { currapp, mpe, new Action() {
								@Override
								public void execute() {
								}
							} };
							// ReceivePushMessage is an inner class, so it is created through the
							// singleton; its three-element layout matches what that task reads.
							NGBCommon.getInstance().new ReceivePushMessage().execute(new Object[][] { plst });
						}
					} else {
						// The chat path parses the JSON body as a MessageEntity and stamps it with
						// the local receive time.
						MessageEntity msgent = BaseGsonEntity.FromJson(message.getBody(), MessageEntity.class);
						msgent.messageTime = DateUtils.getInstance().getLocalTimeString();
						Boolean canreceive = true;
						// A message whose messageUniqueID is already stored returns false at once,
						// so duplicates are neither saved, notified nor reported to
						// successcallback.
						if (!NGBCommon.this.canRecieveMessage(msgent.messageUniqueID, currapp)) {
							isReceived = false;
							return isReceived;
						}
						if (canreceive) {
							msgent.isSelf = IsSelfEnum.NotSelf.getValue();
							msgent.isReaded = 0;
							// Text and Card rows are saved as received. Image content is written
							// to a random png and the content becomes the file path. Location
							// snapshots and voice content are written to files named by
							// thumbImageName and voiceName. System messages become text, and any
							// other type is not saved but still reaches the notification step.
							if (msgent.messagetype == MessageTypeEnum.Text.getValue()) {
								NGBCommon.getInstance().saveMessage(currapp, msgent);
							} else if (msgent.messagetype == MessageTypeEnum.Image.getValue()) {
								String filename = String.format("%1$s.png", UUID.randomUUID().toString());
								String filedir = String.format("%1$s%2$s/image/", appdir, currapp.FULR.UserInfo.JID);
								File dir = FileUtils.getInstance().createFileDirctory(filedir);
								File smimg = new File(dir, filename);
								if (!smimg.exists()) {
									smimg.createNewFile();
								}
								FileUtils.getInstance().saveFile(msgent.messageContent, smimg.getAbsolutePath());
								msgent.messageContent = smimg.getAbsolutePath();
								NGBCommon.getInstance().saveMessage(currapp, msgent);
							} else if (msgent.messagetype == MessageTypeEnum.Card.getValue()) {
								NGBCommon.getInstance().saveMessage(currapp, msgent);
							} else if (msgent.messagetype == MessageTypeEnum.Location.getValue()) {
								String filedir = String.format("%1$s%2$s/location/", appdir, currapp.FULR.UserInfo.JID);
								File dir = FileUtils.getInstance().createFileDirctory(filedir);
								// resolveInDir keeps thumbImageName inside the location directory.
								// Its IOException is logged by the outer catch, so the row is not
								// saved while isReceived stays true.
								File smimg = resolveInDir(dir, msgent.thumbImageName);
								if (!smimg.exists()) {
									smimg.createNewFile();
								}
								msgent.thumpath = smimg.getAbsolutePath();
								FileUtils.getInstance().saveFile(msgent.locationSnapshot, msgent.thumpath);
								NGBCommon.getInstance().saveMessage(currapp, msgent);
							} else if (msgent.messagetype == MessageTypeEnum.Voice.getValue()) {
								String filedir = String.format("%1$s%2$s/voice/", appdir, currapp.FULR.UserInfo.JID);
								// recordVoiceTime gets the decimal text of voiceDuration, for
								// example 7 becomes "7".
								msgent.recordVoiceTime = String.valueOf(msgent.voiceDuration);
								File cdir = FileUtils.getInstance().createFileDirctory(filedir);
								File cfile = resolveInDir(cdir, msgent.voiceName);
								if (!cfile.exists()) {
									cfile.createNewFile();
								}
								// Unlike the image branch, the voice row keeps its original
								// content; only the file at voiceName is written.
								FileUtils.getInstance().saveFile(msgent.messageContent, cfile.getAbsolutePath());
								NGBCommon.getInstance().saveMessage(currapp, msgent);
							}
							else if (msgent.messagetype == MessageTypeEnum.SystemMessage.getValue()) {
								// The incoming system message is stored as text with a fixed
								// content string, so the content chosen below goes through the
								// Text branch.
								msgent.messagetype = MessageTypeEnum.Text.getValue();
								msgent.messageContent = "我已经通过了你的好友请求，我们现在可以开始聊天了";
								NGBCommon.getInstance().saveMessage(currapp, msgent);
							}
							// A notification is considered only when ObjectJudge reports the app
							// running in the background; ChatInitData carries what the chat screen
							// needs.
							if (ObjectJudge.isBackgroundRunning(currapp)) {
								ChatInitData data = new ChatInitData();
								data.FromJID = currapp.FULR.UserInfo.JID;
								data.UserName = currapp.FULR.UserInfo.Name;
								data.FromPhoto = currapp.FULR.UserInfo.Photo;
								// When the message is addressed to the user, the peer is the
								// sender; otherwise the peer is the receiver with its room fields.
								// LoginName is the part before '@', so alice@host gives alice.
								if (TextUtils.equals(msgent.messageTo, currapp.FULR.UserInfo.JID)) {
									data.ToJID = msgent.messageFrom;
									data.RoomPhoto = msgent.fromPhoto;
									data.RoomName = msgent.userName;
									data.LoginName = msgent.messageFrom.split("\\@")[0];
								} else {
									data.ToJID = msgent.messageTo;
									data.RoomPhoto = msgent.roomPhoto;
									data.RoomName = msgent.roomName;
									data.LoginName = msgent.messageTo.split("\\@")[0];
								}
								data.MSType = MessageSourceType.getEnumByValue(msgent.sourceType);
								// IsMass is set when messageTo contains the massservicename string
								// resource.
								if (ObjectJudge.isContainerThisString(msgent.messageTo, currapp.getString(R.string.massservicename))) {
									data.IsMass = true;
								} else {
									data.IsMass = false;
								}
								String json = BaseGsonEntity.ToJson(data);
								// The notification is posted only when a roster request row exists
								// for the peer (ReqId > 0); that ReqId is passed to NotifyTool
								// with ChatMain and the serialized data.
								RosterRequest roster = NGBCommon.getInstance().getRosterRequestEntity(currapp, data.ToJID);
								if (roster.ReqId > 0) {
									// Text-like types show their content, and media types show the
									// enum description, because image content is a file path by
									// now. A type matched by no branch formats as null, so a text
									// "hi" from Alice gives "Alice:hi".
									String content = null;
									if (msgent.messagetype == MessageTypeEnum.Text.getValue()) {
										content = msgent.messageContent;
									} else if (msgent.messagetype == MessageTypeEnum.Image.getValue()) {
										content = MessageTypeEnum.Image.getDes();
									} else if (msgent.messagetype == MessageTypeEnum.Location.getValue()) {
										content = MessageTypeEnum.Location.getDes();
									} else if (msgent.messagetype == MessageTypeEnum.Card.getValue()) {
										content = MessageTypeEnum.Card.getDes();
									} else if (msgent.messagetype == MessageTypeEnum.Voice.getValue()) {
										content = MessageTypeEnum.Voice.getDes();
									}
									else if (msgent.messagetype == MessageTypeEnum.SingleImage.getValue()) {
										content = msgent.messageContent;
									}
									else if (msgent.messagetype == MessageTypeEnum.SystemMessage.getValue()) {
										content = msgent.messageContent;
									}
									String msgContent = String.format("%s:%s", data.RoomName, content);
									Bitmap largeIcon = BitmapFactory.decodeResource(currapp.getResources(), R.drawable.logo_notify);
									NotifyTool.notifyToRemind(currapp, msgContent, data.RoomName, msgContent, "", largeIcon, R.drawable.logo_notify, roster.ReqId, ChatMain.class,
											"2d5425a95c2e433ab48dff2e4e4cd8f7", json);
								}
							}
						}
					}
				} catch (Exception e) {
					LogUnit.getInstance().logexception(e);
				}
				return isReceived;
			}
		}.execute(message);
	}

	public Boolean canRecieveMessage(String messageUniqueID, MAApplication currapp) {
		// Returns true when no stored row has this messageUniqueID, judged by the empty id left on
		// the entity by getMessageEntity.
		MessageEntity msgent = this.getMessageEntity(currapp, messageUniqueID);
		return ObjectJudge.isNullOrEmpty(msgent.messageUniqueID) ? true : false;
	}

	/**
	 * 建立与群桥接
	 * 
	 * @param currapp
	 */
	public void addMultiUserChat(MAApplication currapp) {
		new AsyncTask<MAApplication, Void, Void>() {
			@Override
			protected Void doInBackground(MAApplication... params) {
				MAApplication currapp = params[0];
				try {
					// Sends an available presence with priority 1 before joining rooms.
					Presence presence = new Presence(Presence.Type.available);
					presence.setPriority(1);
					currapp.XLEntity.xmppconn.sendPacket(presence);
					// MUCList is cleared first so it holds only chats for the current Groups; the
					// containsKey check below keeps the first chat when two groups share a name.
					currapp.MUCList.clear();
					for (int i = 0; i < currapp.FULR.Groups.size(); i++) {
						MultiUserChat muc;
						GroupEntity ge = currapp.FULR.Groups.get(i);
						String user = currapp.FULR.UserInfo.JID;
						// Each group is joined with the user's JID, and its chat gets a message
						// listener before being stored under the group name.
						muc = SmackTool.getInstance().joinRoom(currapp, user, ge.Name);
						muc.addMessageListener(new PacketListener() {
							@Override
							public void processPacket(Packet packet) throws SmackException.NotConnectedException {
								if (packet instanceof Message) {
									Collection<PacketExtension> pext = packet.getExtensions();
									if (pext != null && !pext.isEmpty()) {
										Object pextobj = pext.toArray()[0];
										if (pextobj instanceof MessageEvent) {
										}
									}
								}
							}
						});
						if (!currapp.MUCList.containsKey(ge.Name)) {
							currapp.MUCList.put(ge.Name, muc);
						}
					}
					return null;
				} catch (Exception e) {
					LogUnit.getInstance().logexception(e);
				}
				return null;
			}
		}.execute(currapp);
	}

	/**
	 * 获取当前用户配置数据
	 */
	public CMScreeningConfigEntity getCurrUserScreeningConfig(MAApplication currapp) {
		final CMScreeningConfigEntity cmscent = new CMScreeningConfigEntity();
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// The JID is bound to LIKE with no wildcards, so it matches the whole userjid value;
			// only the first row is read.
			String sql = String.format("%1$s where userjid like ? ", PublicObject.getCurrUserScreeningConfigSql());
			String[] sqlwhere = new String[] { currapp.FULR.UserInfo.JID };
			SqliteUtils.getInstance().select(currapp, sqlconn, sql, sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					t.moveToNext();
					cmscent.userjid = t.getString(t.getColumnIndex("userjid"));
					cmscent.distance = t.getString(t.getColumnIndex("distance"));
					cmscent.coursetype = t.getString(t.getColumnIndex("coursetype"));
					cmscent.ordertype = t.getString(t.getColumnIndex("ordertype"));
					cmscent.weeks = t.getString(t.getColumnIndex("weeks"));
					cmscent.timescope = t.getString(t.getColumnIndex("timescope"));
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return cmscent;
	}

	public void saveCurrUserScreeningConfig(MAApplication currapp, SearchResultInitData entity) {
		try {
			int i;
			String wds = "";
			if (ObjectJudge.isNullOrEmpty(entity.WeekDays) == false) {
				for (i = 0; i < entity.WeekDays.size(); i++) {
					wds += entity.WeekDays.get(i) + "|";
				}
				if (ObjectJudge.isNullOrEmpty(wds) == false) {
					wds.substring(0, wds.length() - 1);
				}
			}
			String ts = "";
			if (ObjectJudge.isNullOrEmpty(entity.Times) == false) {
				for (i = 0; i < entity.Times.size(); i++) {
					ts += entity.Times.get(i) + "|";
				}
				if (ObjectJudge.isNullOrEmpty(ts) == false) {
					ts.substring(0, ts.length() - 1);
				}
			}
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			String sql = "";
			SqliteUtils.getInstance().insert(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 接收或添加好友的presence
	 */
	public void receiveAddFriendPresence(final Presence presence, final MAApplication currapp, final ActionEntrust<Void> successcallback) {
		// Runs the roster work in the background, then calls successcallback on the UI thread even
		// when that work failed and was logged.
		new AsyncTask<Presence, Void, Void>() {
			@Override
			protected void onPostExecute(Void result) {
				successcallback.execute(null);
				super.onPostExecute(result);
			}

			@Override
			protected Void doInBackground(Presence... params) {
				Presence presence = params[0];
				try {
					PublicObject.instanceUserDataStruct(currapp, currapp.FULR.UserInfo.JID);
					// Strips the resource after '/': bob@host/phone becomes bob@host, the form
					// stored in reqFrom.
					String fjid = presence.getFrom().split("\\/")[0];
					RosterRequest rosterentry = NGBCommon.this.getRosterRequestEntity(currapp, fjid);
					// A negative or any non-1 status is stored as pending (0) with the presence's
					// sender and receiver. Status 1 is reloaded, written back as 1, and passed to
					// addtoFriends.
					if (rosterentry.HandleStatus < 0) {
						rosterentry.ReqFrom = fjid;
						rosterentry.ReqTo = presence.getTo();
						rosterentry.HandleStatus = 0;
						NGBCommon.getInstance().insertOrUpdateRosterRequest(currapp, rosterentry);
					} else if (rosterentry.HandleStatus != 1) {
						rosterentry.ReqFrom = fjid;
						rosterentry.ReqTo = presence.getTo();
						rosterentry.HandleStatus = 0;
						NGBCommon.getInstance().insertOrUpdateRosterRequest(currapp, rosterentry);
					} else {
						PublicObject.instanceUserDataStruct(currapp, currapp.FULR.UserInfo.JID);
						RosterRequest rosterrequest = NGBCommon.getInstance().getRosterRequestEntity(currapp, fjid);
						rosterrequest.ReqFrom = fjid;
						rosterrequest.ReqTo = presence.getTo();
						rosterrequest.HandleStatus = 1;
						NGBCommon.getInstance().insertOrUpdateRosterRequest(currapp, rosterrequest);
						NGBCommon.this.addtoFriends(currapp, fjid);
					}
				} catch (Exception e) {
					LogUnit.getInstance().logexception(e);
				}
				return null;
			}
		}.execute(presence);
	}

	private void addtoFriends(MAApplication currapp, String jid) {
	}

	public void deleteFriends(final MAApplication currapp, RosterPacket rpacket) {
		try {
			// The roster items are cast to a List; a different collection type throws
			// ClassCastException, which is logged by the catch.
			List<RosterPacket.Item> lst = (List<RosterPacket.Item>) rpacket.getRosterItems();
			for (int i = 0; i < lst.size(); i++) {
				RosterPacket.Item ritem = lst.get(i);
				// Each removed item sends one mail-count update to the main screen, so two
				// removals send two messages.
				if (ritem.getItemType().compareTo(RosterPacket.ItemType.remove) == 0) {
					// 好友列表
					currapp.sendMessage(ActivityKeys.Main.getValue(), MessageWhat.UPDATE_MAIL_COUNT, null);
				}
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 接收已添加好友的presence
	 */
	public void receiveAddedFriendPresence(final Presence presence, final MAApplication currapp, final ActionEntrust<Void> successcallback) {
		new AsyncTask<Presence, Void, Void>() {
			@Override
			protected void onPostExecute(Void result) {
				successcallback.execute(null);
				super.onPostExecute(result);
			}

			@Override
			protected Void doInBackground(Presence... params) {
				Presence presence = params[0];
				try {
					// Uses the bare JID without its resource and skips presences from the user's
					// own JID.
					String fjid = presence.getFrom().split("\\/")[0];
					if (!TextUtils.equals(fjid, currapp.FULR.UserInfo.JID)) {
						PublicObject.instanceUserDataStruct(currapp, currapp.FULR.UserInfo.JID);
						RosterRequest rosterentry = NGBCommon.getInstance().getRosterRequestEntity(currapp, fjid);
						rosterentry.ReqFrom = fjid;
						rosterentry.ReqTo = presence.getTo();
						rosterentry.HandleStatus = 1;
						// Marks the request accepted (status 1) and then hands the JID to the
						// application's passRosterRequest.
						NGBCommon.getInstance().insertOrUpdateRosterRequest(currapp, rosterentry);
						currapp.passRosterRequest(fjid);
					}
				} catch (Exception e) {
					LogUnit.getInstance().logexception(e);
				}
				return null;
			}
		}.execute(presence);
	}

	public void delFriendByJid(MAApplication currapp, String frdjid) {
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Runs the same delete as delRosterbyJid, removing every roster request whose reqFrom
			// equals the escaped JID.
			String sql = "delete from [RosterRequest] where [reqFrom] = '" + escapeSql(frdjid) + "'";
			SqliteUtils.getInstance().delete(currapp, sqlconn, sql);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 获取好友的状态标识
	 * 
	 * @param fromjid
	 */
	public int getRosterRequestStatus(MAApplication currapp, String fromjid) {
		// A one-element array lets the anonymous callback set the result. No row gives 1, a stored
		// row gives its handleStatus, and a failure or unrun callback leaves 0.
		final Integer[] status = { 0 };
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			String sbstr = "select [handleStatus] from [RosterRequest] where [reqFrom]=?";
			String[] sqlwhere = new String[] { fromjid };
			SqliteUtils.getInstance().select(currapp, sqlconn, sbstr, sqlwhere, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0) {
						status[0] = 1;
					} else {
						t.moveToNext();
						status[0] = t.getInt(t.getColumnIndex("handleStatus"));
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return status[0];
	}

	public List<RosterRequest> getNotDelRosterRequestList(MAApplication currapp) {
		final List<RosterRequest> lst = new ArrayList<RosterRequest>();
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Every roster request except those with handleStatus 2, with all four columns.
			String sbstr = String.format("%1$s where [handleStatus]<>2", PublicObject.getRosterRequestSql());
			SqliteUtils.getInstance().select(currapp, sqlconn, sbstr, null, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null || t.getCount() <= 0)
						return;
					while (t.moveToNext()) {
						RosterRequest entity = new RosterRequest();
						entity.ReqId = t.getInt(t.getColumnIndex("reqId"));
						entity.ReqFrom = t.getString(t.getColumnIndex("reqFrom"));
						entity.ReqTo = t.getString(t.getColumnIndex("reqTo"));
						entity.HandleStatus = t.getInt(t.getColumnIndex("handleStatus"));
						lst.add(entity);
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return lst;
	}

	// 获取所有新的好友请求
	public List<RosterRequest> getAllNewFriendsRequestList(MAApplication currapp) {
		final List<RosterRequest> lst = new ArrayList<RosterRequest>();
		try {
			SQLiteDatabase sqlconn = this.getSQLiteConn(currapp);
			// Same filter as getNotDelRosterRequestList; only a null cursor is skipped, since an
			// empty cursor just runs the loop zero times.
			String sql = String.format("%1$s where handleStatus<>2 ", PublicObject.getRosterRequestSql());
			SqliteUtils.getInstance().select(currapp, sqlconn, sql, null, new ActionEntrust<Cursor>() {
				@Override
				public void execute(Cursor t) {
					if (t == null)
						return;
					while (t.moveToNext()) {
						RosterRequest rr = new RosterRequest();
						rr.ReqId = t.getInt(t.getColumnIndex("reqId"));
						rr.ReqFrom = t.getString(t.getColumnIndex("reqFrom"));
						rr.ReqTo = t.getString(t.getColumnIndex("reqTo"));
						rr.HandleStatus = t.getInt(t.getColumnIndex("handleStatus"));
						lst.add(rr);
					}
				}
			});
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
		return lst;
	}

	/**
	 * Sends a system message telling a new friend they can chat, then saves it with its send
	 * result. Arguments are the MAApplication and the FriendUserEntity, in that order, and the
	 * message gets a fresh UUID as messageUniqueID.
	 */
	public class SendConfirmSystemMessageTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			try {
				final MAApplication currapp = (MAApplication) params[0];
				final FriendUserEntity fue = (FriendUserEntity) params[1];
				final MessageEntity msgent = new MessageEntity();
				msgent.messageFrom = currapp.FULR.UserInfo.JID;
				msgent.messageTo = fue.JID;
				msgent.messageTime = DateUtils.getInstance().getLocalTimeString();
				msgent.userName = currapp.FULR.UserInfo.Name;
				msgent.roomName = fue.Name;
				msgent.roomPhoto = fue.Photo;
				msgent.fromPhoto = currapp.FULR.UserInfo.Photo;
				msgent.messageUniqueID = UUID.randomUUID().toString();
				msgent.messagetype = MessageTypeEnum.SystemMessage.getValue();
				msgent.messageContent = String.format("你已经添加了%s,现在可以开始聊天了", fue.Name);
				msgent.isSelf = IsSelfEnum.Self.getValue();
				msgent.isReaded = 0;
				// The starting source type comes from the current user's type, but both callbacks
				// below overwrite it from the friend's type before saving.
				if (currapp.FULR.UserInfo.UserType == UserTypeEnum.Friend.getValue()) {
					msgent.sourceType = MessageSourceType.Friend.getValue();
				} else {
					msgent.sourceType = MessageSourceType.Teacher.getValue();
				}
				final FriendUserEntity fueEntity = fue;
				SmackTool.getInstance().sendMsgPacket(currapp, msgent, new ActionEntrust<MessageEntity>() {
					@Override
					public void execute(MessageEntity msgent) {
						// On success the row is saved as read with the Successfully status, and
						// the message list is told to reload.
						msgent.isReaded = 1;
						msgent.sendStatus = SendStatusEnum.Successfully.getValue();
						if (fueEntity.UserType == UserTypeEnum.Friend.getValue()) {
							msgent.sourceType = MessageSourceType.Friend.getValue();
						} else {
							msgent.sourceType = MessageSourceType.Teacher.getValue();
						}
						NGBCommon.getInstance().saveMessage(currapp, msgent);
						currapp.sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST, null);
					}
				}, new ActionEntrust<MessageEntity>() {
					@Override
					public void execute(MessageEntity msgent) {
						// On failure the same row is saved with the Failure status, so it still
						// shows in the message list.
						msgent.isReaded = 1;
						msgent.sendStatus = SendStatusEnum.Failure.getValue();
						if (fueEntity.UserType == UserTypeEnum.Friend.getValue()) {
							msgent.sourceType = MessageSourceType.Friend.getValue();
						} else {
							msgent.sourceType = MessageSourceType.Teacher.getValue();
						}
						NGBCommon.getInstance().saveMessage(currapp, msgent);
						currapp.sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST, null);
					}
				}, false);
			} catch (Exception e) {
				LogUnit.getInstance().logexception(e);
			}
			return null;
		}
	}
}
