/*
 * Static helpers shared across the app: opening the SQLite database and per-user folder, SQL
 * templates whose placeholders are filled later with String.format, building tables from a raw XML
 * resource, logging out, starting the update check and logging tracked activities. Logout runs in
 * two phases. logout sets flags on MAApplication and passes the application and logout type to
 * DisconnectXmpp. Its background task ends the XMPP session and stops the service, then a
 * main-thread callback either opens Login or ends the process. Many helpers read or write shared
 * MAApplication fields, so that object must already be set up.
 */
package com.android.nageban.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.slcore.ConvertUtils;
import android.slcore.FileUtils;
import android.slcore.ObjectJudge;
import android.slcore.SAXSerializable;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.sqlite.SqliteUtils;
import android.util.Log;

import com.android.nageban.Login;
import com.android.nageban.MAApplication;
import com.android.nageban.R;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.service.NaGeBanXmppService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class PublicObject {

    //创建或打开数据库连接
    public static SQLiteDatabase createAndConnDB(MAApplication currapp, String dbdir, String dbname) throws Exception {
        // When a card is reported, the database is created or opened under dbdir. Otherwise it is
        // opened by name only, and dbdir is not used.
        if (ObjectJudge.isHasSdcard()) {
            return SqliteUtils.getInstance().createOrOpenSqliteDb(currapp, dbdir, dbname);
        } else {
            return SqliteUtils.getInstance().openSqliteDb(currapp, dbname);
        }
    }

    //创建文件目录
    public static void createFilesDirectory(Context context, String relativedir) {
        try {
            // relativedir is joined directly to the root without adding a slash. For example, root
            // "r/" and "/d" give "r" + "/d" = "r/d", which then becomes "r/d/".
            String rootdir = FileUtils.getInstance().getRootDirPath();
            if (ObjectJudge.isContainerThisCharByEnd(rootdir, "/")) {
                rootdir = rootdir.substring(0, rootdir.length() - 1);
            }
            String dir = rootdir + relativedir;
            // One leading slash is stripped and exactly one trailing slash is ensured, so the File
            // is built from a path without a leading slash.
            if (ObjectJudge.isContainerThisCharByInitials(dir, "/")) {
                dir = dir.substring(1);
            }
            if (!ObjectJudge.isContainerThisCharByEnd(dir, "/"))
                dir += "/";
            File dirfile = new File(dir);
            // The result of mkdirs is not checked, and any exception is only logged, so the caller
            // gets no sign of failure.
            if (!dirfile.exists()) {
                dirfile.mkdirs();
            }
        } catch (Exception ex) {
            LogUnit.getInstance().logexception(ex);
        }
    }

    public static String getRootDir(MAApplication currapp) {
        String appdir = currapp.getString(R.string.approotdirectory);
        // The path is the approotdirectory string followed by the user JID and a slash, e.g.
        // "app/" and "u1" give "app/u1/". FULR.UserInfo must already hold the logged-in user.
        String curdir = String.format("%1$s%2$s/", appdir, currapp.FULR.UserInfo.JID);
        // The folder is created first. The relative path is returned, not the rooted path built
        // inside createFilesDirectory.
        PublicObject.createFilesDirectory(currapp, curdir);
        return curdir;
    }

    /**
     * When hasmaxtime is true, max(messageTime) aliased as mtime is appended to the fixed column
     * list. The text ends with a space after the table name so a clause can follow.
     */
    public static String getMessageSelectSql(boolean hasmaxtime) {
        StringBuffer sbstr = new StringBuffer();
        sbstr.append("select [messageId],[messageFrom],[messageTo],[messageContent],");
        sbstr.append("[messageTime],[messageType],[messageSourceType],[isReaded],[isSelf],");
        sbstr.append("[messageLatitude],[messageLongitude],[voiceName],[voiceDuration],");
        sbstr.append("[thumbImageName],[imageUrl],[sendStatus],[cardLoginName],[userName],");
        sbstr.append("[fromPhoto],[roomName],[roomPhoto],[messageUniqueID] ");

        if (hasmaxtime) {
            sbstr.append(",max(messageTime) as mtime ");
        }
        sbstr.append(" from [Message] ");
        return sbstr.toString();
    }

    /**
     * There are 22 positional placeholders in column order: %d for integer columns, %f for
     * latitude and longitude, and quoted '%s' for text. Arguments of the wrong type make
     * String.format throw. Under SQLite's "insert or replace", a row that clashes on a unique key
     * is replaced.
     */
    public static String getMessageInsertOrUpdateSql() {
        StringBuffer sbstr = new StringBuffer();
        sbstr.append("insert or replace into [Message]([messageId],[messageFrom],");
        sbstr.append("[messageTo],[messageContent],[messageTime],[messageType],");
        sbstr.append("[messageSourceType],[isReaded],[isSelf],[messageLatitude],");
        sbstr.append("[messageLongitude],[voiceName],[voiceDuration],[thumbImageName],");
        sbstr.append("[imageUrl],[sendStatus],[cardLoginName],[userName],[fromPhoto],");
        sbstr.append("[roomName],[roomPhoto],[messageUniqueID])values(%1$d,'%2$s',");
        sbstr.append("'%3$s','%4$s','%5$s',%6$d,%7$d,%8$d,%9$d,%10$f,%11$f,'%12$s',");
        sbstr.append("%13$d,'%14$s','%15$s',%16$d,'%17$s','%18$s','%19$s','%20$s',");
        sbstr.append("'%21$s','%22$s')");
        return sbstr.toString();
    }

    public static String getCourceTypeSelectSql() {
        return "select [CourseTypeId],[CourseTypeName],[CourseTypeOrder] from [CourseTypeList]";
    }

    public static String getRosterRequestSql() {
        return "select [reqId],[reqFrom],[reqTo],[handleStatus] from [RosterRequest] ";
    }

    public static String getdictRosterRequestSql() {
        return "select distinct [reqFrom] from [RosterRequest] ";
    }

    /**
     * haskey decides whether reqId is supplied. Without it the placeholders shift, so reqFrom
     * becomes %1$s and handleStatus %3$d.
     */
    public static String insertRosterRequestSql(boolean haskey) {
        return haskey ? "insert or replace into RosterRequest(reqId,reqFrom,reqTo,handleStatus)values(%1$d,'%2$s','%3$s',%4$d) "
                : "insert or replace into RosterRequest(reqFrom,reqTo,handleStatus)values('%1$s','%2$s',%3$d) ";
    }


    //获取查询条件范围
    public static String getDistanceSql() {
        return "select [DistanceId],[DistanceName],[DistanceOrder] from [DistanceList] ";
    }

    public static String getCourseTypeSql() {
        return "select [CourseTypeId],[CourseTypeName],[CourseTypeOrder] from [CourseTypeList] ";
    }

    public static String getOrderTypeSql() {
        return "select [OrderId],[OrderName],[OrderOrder] from [OrderList] ";
    }

    public static String getCurrUserSearchRecordsSql() {
        return "select [USERID],[SEARCHKEY] from [HistorySearchKey] ";
    }

    public static String getCurrUserScreeningConfigSql() {
        return "select [userjid],[distance],[coursetype],[ordertype],[weeks],[timescope] from [CMScreeningConfig] ";
    }

    /**
     * Takes six quoted string placeholders in column order, starting with the user JID.
     */
    public static String getCMSConfigInsertOrUpdateSql() {
        StringBuffer sbstr = new StringBuffer();
        sbstr.append("insert or replace into [CMScreeningConfig]([userjid],[distance],");
        sbstr.append("[coursetype],[ordertype],[weeks],[timescope])values('%1$s','%2$s',");
        sbstr.append("'%3$s','%4$s','%5$s','%6$s')");
        return sbstr.toString();
    }

    /**
     * 实例化用户数据结构
     *
     * @param currapp
     * @param userjid
     */
    public static void instanceUserDataStruct(MAApplication currapp, String userjid) {
        try {
            // Nodes named here are passed to SAXSerializable as excluded. Each value of the
            // resulting map is handed to createTable as one table definition.
            String[] notnodes = {"dbstruct", "datatable"};
            SAXSerializable sax = new SAXSerializable(notnodes);
            HashMap<String, String> datalist = sax.getListFromRaw(currapp, R.raw.nageban);
            if (!ObjectJudge.isNullOrEmpty(datalist)) {
                for (Map.Entry<String, String> item : datalist.entrySet()) {
                    // A connection is fetched from NGBCommon for every entry. Any failure,
                    // including in parsing, ends the loop and is only logged.
                    SQLiteDatabase sqlconn = NGBCommon.getInstance().getSQLiteConn(currapp);
                    SqliteUtils.getInstance().createTable(currapp, sqlconn, item.getValue());
                }
            }
        } catch (Exception ex) {
            LogUnit.getInstance().logexception(ex);
        }

    }

    public static void logout(final MAApplication currapp, int loginoutType) {
        //清除缓存
        ImageLoader.getInstance().clearMemoryCache();
        //友盟
        MobclickAgent.onKillProcess(currapp);

        // Both flags are set synchronously before the background task starts, so they already hold
        // while the disconnect runs.
        currapp.IsInitiativeLogout = true;
        currapp.IsFirstLogin = true;


        // Order matters: index 0 must be the application and index 1 the type, because
        // doInBackground reads them in that order.
        Object[] objectList = {currapp, loginoutType};

        DisconnectXmpp dx = new DisconnectXmpp();

        dx.closeXmpp(objectList, new ActionEntrust<Integer>() {
            public void execute(Integer loginoutType) {

                // Only SetLoginOut returns to the Login screen. NEW_TASK is needed because the
                // activity is started from an application context, not an Activity. Any other type
                // ends the process here.
                int type = ConvertUtils.toInt(loginoutType);
                if (type == LoginOutEnum.SetLoginOut.getValue()) {
                    LogUnit.getInstance().logSdk("3");
                    Intent intent = new Intent();
                    intent.setClass(currapp, Login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    currapp.startActivity(intent);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });

    }


    static class DisconnectXmpp {
        private DisconnectXmpp() {

        }

        public void closeXmpp(Object[] objectList, final ActionEntrust<Integer> successcallback) {
            new AsyncTask<Object, Void, Integer>() {

                @Override
                protected Integer doInBackground(Object... params) {

                    MAApplication currapp = (MAApplication) params[0];
                    int loginoutType = ConvertUtils.toInt(params[1]);

                    LogUnit.getInstance().logSdk("1ogout");
                    // Presence is sent and rooms are left only when a live connection exists.
                    // Otherwise the task goes straight to SysLogout.
                    if (currapp.XLEntity.xmppconn != null && currapp.XLEntity.xmppconn.isConnected()) {
                        try {

                            // An unavailable presence is sent before disconnecting, so contacts
                            // see the user go offline.
                            Presence presen = new Presence(Presence.Type.unavailable);
                            currapp.XLEntity.xmppconn.sendPacket(presen);
                            // handlerlst is replaced with a new empty map rather than cleared.
                            currapp.handlerlst = new HashMap<>();

                            for (Map.Entry<String, MultiUserChat> item : currapp.MUCList.entrySet()) {
                                MultiUserChat muc = item.getValue();
                                if (muc != null) {
                                    // Each room's leave failure is caught on its own, so one dead
                                    // room does not stop the others being left.
                                    try {
                                        muc.leave();
                                    } catch (SmackException.NotConnectedException e) {
                                        LogUnit.getInstance().logexception(e);
                                    }
                                }
                            }
                            // Rooms are cleared after the loop, not during it, so the map is not
                            // changed while it is being iterated.
                            currapp.MUCList.clear();
                            currapp.XLEntity.xmppconn.disconnect();
                        } catch (SmackException.NotConnectedException e) {
                            LogUnit.getInstance().logexception(e);
                        }
                    }

                    LogUnit.getInstance().logSdk("1");
                    //登出当前用户
                    currapp.SysLogout();

                    //系统判断为非法用户登录的话则关闭程序
                    if (loginoutType == LoginOutEnum.GlobalErrorLoginOut.getValue()) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        //停止当前程序，退出程序
                        System.exit(0);
                    }
                    LogUnit.getInstance().logSdk("2");

                    //停止xmpp服务
                    Intent serviceintent = new Intent(currapp, NaGeBanXmppService.class);
                    currapp.stopService(serviceintent);
                    // The type is handed back so onPostExecute can pass it to the callback on the
                    // main thread.
                    return loginoutType;
                }

                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    successcallback.execute(result);
                }

            }.execute(objectList);
        }

    }

    public static String getSearchRecordInsertOrUpdateSql() {
        StringBuffer sbstr = new StringBuffer();
        sbstr.append("insert or replace into [HistorySearchKey]([USERID],[SEARCHKEY],[CREATEDATA]");
        sbstr.append(")values('%1$s','%2$s','%3$s')");
        return sbstr.toString();
    }

    public static void checkNewVersion(MAApplication currapp, Activity activity, Boolean isshowcheckremind, Boolean noupdateremind) {
        String requesthost = currapp.getString(R.string.requesthost);
        String url = String.format("%1$s/android-apk/apkinformation.xml", requesthost);
        UpdateManager upmg = new UpdateManager(currapp, activity);
        upmg.updateApplication(url, isshowcheckremind, noupdateremind);
    }

    public static void logPeriod(MAApplication currapp) {

        if (currapp.activityList != null) {
            for (Activity act : currapp.activityList) {
                String name = act.toString();
                // Keeps the text after the last dot of Object.toString, e.g. "com.a.Main@1f" gives
                // "Main@1f".
                name = name.substring(name.lastIndexOf(".") + 1, name.length());
                Log.v("Activity", name);
            }
        }

        // Unlike activityList, partActivityList is not null-checked, and each value must be
        // non-null for toString.
        Iterator<Map.Entry<String, Activity>> iter = currapp.partActivityList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Activity> entry = iter.next();

            Log.v("Activity", entry.getKey());

            Activity val = entry.getValue();

            String name = val.toString();
            name = name.substring(name.lastIndexOf(".") + 1, name.length());
            Log.v("Activity", name);

        }

    }


}
