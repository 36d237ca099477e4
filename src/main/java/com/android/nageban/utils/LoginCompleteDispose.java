/*
 * Sets up local databases after login from the data in currapp.FULR. initlocaldata creates the
 * common tables from the raw table script and fills the city, course type, distance and order
 * lookup tables in list order. It then creates the per-user database keyed by the user's JID.
 * updateFriendRequestList makes sure that user database exists and writes roster request records
 * for friends, groups and organizations. Both methods log and swallow any exception, which stops
 * their remaining steps.
 */
package com.android.nageban.utils;

import android.database.sqlite.SQLiteDatabase;
import android.slcore.ObjectJudge;
import android.slcore.SAXSerializable;
import android.slcore.sqlite.SqliteUtils;

import com.android.nageban.MAApplication;
import com.android.nageban.R;
import com.android.nageban.enties.FamilyUserLoginResult;
import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enties.GroupEntity;
import com.android.nageban.enties.OrgEntity;
import com.android.nageban.enties.RosterRequest;
import com.android.nageban.enties.SelectItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登陆成功后的后续处理
 */
public class LoginCompleteDispose {
	private static LoginCompleteDispose _instance=null;
	public static LoginCompleteDispose getNewInstance(){
		return _instance==null?new LoginCompleteDispose():_instance;
	}
	//转义SQL字符串中的单引号
	private static String escapeSql(String value){
		// Doubling turns it's into it''s, which SQL reads back as one quote; null stays null, and
		// String.format later prints it as the text null.
		return value==null?null:value.replace("'", "''");
	}
	public void initlocaldata(MAApplication currapp,FamilyUserLoginResult entity){
		try{
			//初始化配置数据表
			String dbdir=PublicObject.getRootDir(currapp);
			// The common database file name is the commondbname string plus the .sqlit suffix,
			// inside the app's root directory.
			String  dbname=String.format("%1$s.sqlit",currapp.getString(R.string.commondbname));
			String[] notnodes=new String[]{"dbstruct","datatable"};
			SAXSerializable serialy=new SAXSerializable(notnodes);
			//raw原始数据表建表语句获取
			HashMap<String,String> datalist=serialy.getListFromRaw(currapp, R.raw.common);
			//建库建表
			if(!ObjectJudge.isNullOrEmpty(datalist)){
				// Each map value is one table definition passed to createTable, and a connection
				// is opened for each table.
				for(Map.Entry<String, String> item:datalist.entrySet()){
					SQLiteDatabase sqlconn=PublicObject.createAndConnDB(currapp, dbdir, dbname);
					SqliteUtils.getInstance().createTable(currapp, sqlconn, item.getValue());
				}
			}
			//基础信息数据插入
			if(!ObjectJudge.isNullOrEmpty(currapp.FULR.CityList)){
				for(int i=0;i<currapp.FULR.CityList.size();i++){
					SelectItem item=currapp.FULR.CityList.get(i);
					//存在则更新
					StringBuffer sbstr=new StringBuffer();
					// The loop index becomes the order column, so a list [{Id "3", Name "A"}, {Id
					// "7", Name "B"}] yields rows ('3','A',0) and ('7','B',1). With insert or
					// replace, a row that conflicts on a unique key is replaced.
					sbstr.append("insert or replace into CityList(CityId,CityName,CityOrder)");
					sbstr.append(String.format("values('%1$s','%2$s',%3$d)",escapeSql(item.Id),escapeSql(item.Name),i));
					SQLiteDatabase sqlconn=PublicObject.createAndConnDB(currapp, dbdir, dbname);
					SqliteUtils.getInstance().insert(currapp, sqlconn, sbstr.toString());
				}
			}
			if(!ObjectJudge.isNullOrEmpty(currapp.FULR.CourseTypeList)){
				for(int i=0;i<currapp.FULR.CourseTypeList.size();i++){
					SelectItem item=currapp.FULR.CourseTypeList.get(i);
					//存在则更新
					StringBuffer sbstr=new StringBuffer();
					// Same pattern as CityList; only the table and column names differ.
					sbstr.append("insert or replace into CourseTypeList(CourseTypeId,CourseTypeName,CourseTypeOrder)");
					sbstr.append(String.format("values('%1$s','%2$s',%3$d)",escapeSql(item.Id),escapeSql(item.Name),i));
					SQLiteDatabase sqlconn=PublicObject.createAndConnDB(currapp, dbdir, dbname);
					SqliteUtils.getInstance().insert(currapp, sqlconn, sbstr.toString());
				}
			}
			if(!ObjectJudge.isNullOrEmpty(currapp.FULR.DistanceList)){
				for(int i=0;i<currapp.FULR.DistanceList.size();i++){
					SelectItem item=currapp.FULR.DistanceList.get(i);
					//存在则更新
					StringBuffer sbstr=new StringBuffer();
					sbstr.append("insert or replace into DistanceList(DistanceId,DistanceName,DistanceOrder)");
					sbstr.append(String.format("values('%1$s','%2$s',%3$d)",escapeSql(item.Id),escapeSql(item.Name),i));
					SQLiteDatabase sqlconn=PublicObject.createAndConnDB(currapp, dbdir, dbname);
					SqliteUtils.getInstance().insert(currapp, sqlconn, sbstr.toString());
				}
			}
			if(!ObjectJudge.isNullOrEmpty(currapp.FULR.OrderList)){
				for(int i=0;i<currapp.FULR.OrderList.size();i++){
					SelectItem item=currapp.FULR.OrderList.get(i);
					//存在则更新
					StringBuffer sbstr=new StringBuffer();
					sbstr.append("insert or replace into OrderList(OrderId,OrderName,OrderOrder)");
					sbstr.append(String.format("values('%1$s','%2$s',%3$d)",escapeSql(item.Id),escapeSql(item.Name),i));
					SQLiteDatabase sqlconn=PublicObject.createAndConnDB(currapp, dbdir, dbname);
					SqliteUtils.getInstance().insert(currapp, sqlconn, sbstr.toString());
				}
			}
			//生成用户数据库
			PublicObject.instanceUserDataStruct(currapp, currapp.FULR.UserInfo.JID);
		}
		catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
	public void updateFriendRequestList(MAApplication currapp){
		try{
			// Ensures the per-user tables exist before any roster request is read or written.
			PublicObject.instanceUserDataStruct(currapp, currapp.FULR.UserInfo.JID);
			//用户请求加入
			if(!ObjectJudge.isNullOrEmpty(currapp.FULR.Friends)){
				for(FriendUserEntity item:currapp.FULR.Friends){
					// Only friends whose Sub equals 3 get a request record; the others are
					// skipped.
					if(item.Sub==3){
						// Loads the stored record for this JID, sets ReqFrom to the same JID and
						// writes it back through insertOrUpdateRosterRequest.
						RosterRequest ritem=NGBCommon.getInstance().getRosterRequestEntity(currapp, item.JID);
						ritem.ReqFrom=item.JID;
						NGBCommon.getInstance().insertOrUpdateRosterRequest(currapp, ritem);	
					}
				}
			}
			if(!ObjectJudge.isNullOrEmpty(currapp.FULR.Groups)){
				for(GroupEntity item:currapp.FULR.Groups){
					// Groups have no JID here, so one is built as name@massservicename; a group
					// named g1 gives g1@ followed by that string resource.
					RosterRequest ritem=NGBCommon.getInstance().getRosterRequestEntity(currapp,
							String.format("%s@%s", item.Name,currapp.getString(R.string.massservicename)));
					ritem.ReqFrom=String.format("%s@%s", item.Name,currapp.getString(R.string.massservicename));
					NGBCommon.getInstance().insertOrUpdateRosterRequest(currapp, ritem);
				}
			}
			if(!ObjectJudge.isNullOrEmpty(currapp.FULR.Orgs)){
				for(OrgEntity item:currapp.FULR.Orgs){
					RosterRequest ritem=NGBCommon.getInstance().getRosterRequestEntity(currapp, item.JID);
					ritem.ReqFrom=item.JID;
					NGBCommon.getInstance().insertOrUpdateRosterRequest(currapp, ritem);	
				}
			}
		}
		catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
}
