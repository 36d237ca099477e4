package android.slcore.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.slcore.abstractinterface.ActionEntrust;
import android.util.Log;

/**
 * sqlite操作类
 */
public class SqliteUtils {
	private static SqliteUtils utils = null;
	
	public static SqliteUtils getInstance() {
		if(utils == null) {
			synchronized (SqliteUtils.class) {
				if(utils == null) {
					utils = new SqliteUtils();
				}
			}
		}
		return utils;
	}
	
	/**
	 * 创建或打开Sqlite数据库 dbdir 数据库存放路径（设备外部） dbname 数据库名称
	 */
	public SQLiteDatabase createOrOpenSqliteDb(Context context,String dbdir,String dbname){
		SQLiteDatabase sqlbase = null;
		try{
			DataBase db = DataBase.getInstance(context);
			Boolean flag = db.createSqliteDb(dbdir, dbname);
			if(flag){
			   sqlbase = db.connSqliteDb(dbdir, dbname, true);
			}
		}catch(Exception ex){
			Log.e("SqliteUtils.createOrOpenSqliteDb", "创建或打开数据库异常", ex);
		}
		return sqlbase;
	}
	
	/**
	 * 打开Sqlite数据库
	 *  dbname 数据库名称
	 */
	public SQLiteDatabase openSqliteDb(Context context,String dbname){
		SQLiteDatabase sqlbase = null;
		try{
			DataBase db = DataBase.getInstance(context);
			// Opens from the app's private storage; no directory is used.
			sqlbase = db.connSqliteDb("", dbname, false);
		}catch(Exception ex){
			Log.e("SqliteUtils.openSqliteDb", "打开数据库异常", ex);
		}
		return sqlbase;
	}
	
	/**
	 * 执行sql语句
	 * @param sqlstr sql语句
	 */
	private void execSql(Context context,SQLiteDatabase sqldbase,String sqlstr){
		// Polls every 10 ms until no other thread holds the database lock.
		for(; sqldbase.isDbLockedByOtherThreads();){
			try{
				Thread.sleep(10L);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		DataBase db = DataBase.getInstance(context);
		try{
			db.execSql(sqldbase, sqlstr);
		}finally{
			// Every write helper closes the connection, even when the statement fails, so
			// callers must open a new one for the next statement.
			sqldbase.close();
		}
	}
	
	/**
	 * 创建表结构
	 * @param sqldbase 数据库实例
	 * @param sqlstr sql语句
	 */
	public void createTable(Context context,SQLiteDatabase sqldbase,String sqlstr){
		try{
			execSql(context,sqldbase, sqlstr);
		}catch(Exception ex){
		    ex.printStackTrace();
		}
	}
	
	/**
	 * 数据新增
	 * @param sqldbase 数据实例
	 * @param sqlstr sql语句
	 */
	public void insert(Context context,SQLiteDatabase sqldbase,String sqlstr){
		try{
			execSql(context,sqldbase, sqlstr);
		}catch(Exception ex){
		    throw new RuntimeException(ex);
		}
		
	}
	/**
	 * 数据删除
	 * @param sqldbase 数据库实例
	 * @param sqlstr sql语句
	 */
	public void delete(Context context,SQLiteDatabase sqldbase,String sqlstr){
		try{
			execSql(context,sqldbase, sqlstr);
		}catch(Exception ex){
		    ex.printStackTrace();
		}
	}
	
	/**
	 * 修改数据
	 * @param sqldbase 数据库实例
	 * @param sqlstr sql语句
	 */
	public void update(Context context,SQLiteDatabase sqldbase,String sqlstr){
		try{
			execSql(context,sqldbase, sqlstr);
		}catch(Exception ex){
		    ex.printStackTrace();
		}
	}
	
	/***
	 * 查询sql语句方式
	 * @param sqldbase 数据库实例
	 * @param sql sql语句
	 * @param selectionArgs 条件集合
	 * @param act 回调函数
	 */
	public void select(Context context,SQLiteDatabase sqldbase,String sql,String[] selectionArgs,ActionEntrust<Cursor> act){
		try{
			query(context,sqldbase, sql, selectionArgs, act);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	
	}
	
	/**
	 * 数据库记录查询
	 * @param sqlitedb 数据库实例
	 * @param sql sql语句
	 * @param selectionArgs 条件集合
	 * @param act 回调函数
	 */
	public void query(Context context,SQLiteDatabase sqlitedb,String sql,String[] selectionArgs,ActionEntrust<Cursor> act){
		Cursor cur = null;
		try{
			// Waits in 10 ms steps while the database is locked by another thread.
			for(; sqlitedb.isDbLockedByOtherThreads();){
				try{
					Thread.sleep(10L);
				}catch (InterruptedException e){
					e.printStackTrace();
				}
			}
			cur = sqlitedb.rawQuery(sql, selectionArgs);
			if(cur != null){
			   // The cursor is valid only inside act; it and sqlitedb are closed once act returns
			   // or throws.
			   act.execute(cur);	
			}
		}catch(Exception ex){
		   Log.e("SqliteDBHelper.query","查询对象异常[SQLiteDatabase sqlitedb, String sql,String[] selectionArgs,ActionEntrust<Cursor> act]");
		}
		finally{
			if(cur != null){
				try {
					sqlitedb.close();
					cur.close();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}
	}
	
	/**
	 * 判断表字段是否存在
	 * @param sqlitedb 数据库实例
	 * @param tablename 表名称
	 * @param fieldname 字段名称
	 */
	public Boolean exists(SQLiteDatabase sqlitedb,String tablename,String fieldname){
		Boolean isexists = false;
		Cursor cur = null;
		try {
			// like(pattern, sql) matches the field name anywhere in the table's create statement,
			// ignoring case. Example: fieldname "id" also matches a column named "uuid".
			String tw = "type='table' and tbl_name=? and ";
			String wv = "like (?,sql)>0 COLLATE NOCASE";
			cur =  sqlitedb.rawQuery("select count(1) rownum from sqlite_master where "+tw+wv, new String[]{ tablename, "%" + fieldname + "%" });
			
			int rownum = 0;			
			if(cur != null){
			    while(cur.moveToNext()){
			    	rownum = cur.getInt(cur.getColumnIndex("rownum"));
			    	if(rownum > 0){
			    		isexists = true;
			    	}
			    	break;
			    }
			}		   
		}catch (Exception e) {
			// Any query error is reported as "not found".
			isexists = false;
		}
		finally{
			try {
				if(cur != null){
					cur.close();
				}
				// The database is closed whatever the result.
				sqlitedb.close();
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
		return isexists;
	}
	
	
	/**
	 * 添加表字段
	 * @param sqldbase 数据库实例
	 * @param tablename 表名称
	 * @param fieldandtype 字段名称与字段类型
	 */
	public void addField(Context context,SQLiteDatabase sqldbase,String tablename,String fieldandtype){
		try {
			// Example: "user", " age integer " gives "alter table user add age integer".
			String sql = String.format("alter table %1$s add %2$s", tablename,fieldandtype.trim());
			execSql(context,sqldbase, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			sqldbase.close();
		}
	}
}
