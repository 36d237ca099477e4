package android.slcore.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.slcore.FileUtils;
import android.slcore.ObjectJudge;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * sqlite数据库操作类
 */
public class DataBase{
	private static Context currcontext = null;
	private static DataBase db = null;
	
	/**
	 * The context is replaced on every call, so connSqliteDb uses the context from the most recent
	 * getInstance call.
	 */
	public static DataBase getInstance(Context context) {
		currcontext = context;
		if (db == null) {
			synchronized (DataBase.class) {
				if (db == null) {
					db = new DataBase();
				}
			}
		}
		return db;
	}
	
	/**
	 * 当前设备sqlite数据库文件创建
	 * @param dbdir 数据库目录
	 * @param dbname 数据库名称
	 * @return 文件创建失败时返回false，否则返回true
	 */
	public Boolean createSqliteDb(String dbdir,String dbname){
		File _file = null;
		File myfile = null;
		// The existence check uses dbdir before it is normalised below.
		if(FileUtils.getInstance().isExist(dbdir, dbname)==false){
			//删除前起始位置/字符
			if(ObjectJudge.isContainerThisCharByInitials(dbdir, "/") == true){
				// Example: "/data/db" becomes "data/db/", then getRootDirPath() is prefixed
				// directly, with no separator added.
				dbdir = dbdir.substring(1);
			}
			//补全后止位置/字符
			if(ObjectJudge.isContainerThisCharByEnd(dbdir, "/") == false){
				dbdir = String.format("%1$s/", dbdir);
			}
			dbdir = String.format("%1$s%2$s", FileUtils.getInstance().getRootDirPath(),dbdir);
			
			String paths = dbdir;
			myfile = new File(paths);
			if( myfile.exists() == false){
				myfile.mkdirs();			 				
			}
			_file = new File(myfile, dbname);
			if (_file.exists() == false) {
				try{
					_file.createNewFile();
				}catch(IOException e){
					// A failed file creation is printed and the method returns false.
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * 建立数据连接
	 * @param dbdir 数据库目录
	 * @param dbname 数据库名称
	 * @param isSaveInSD 是否保存在根目录下的指定目录中
	 * @return 数据库实例，打开失败时为null
	 */
	public SQLiteDatabase connSqliteDb(String dbdir,String dbname,Boolean isSaveInSD){
		SQLiteDatabase sqliteDb = null;
		try{
			// In this mode a missing file is not created, and null is returned; call
			// createSqliteDb first.
			if(isSaveInSD){
				//删除前起始位置/字符
				if(ObjectJudge.isContainerThisCharByInitials(dbdir, "/") == true){
					dbdir = dbdir.substring(1);
				}
				//补全后止位置/字符
				if(ObjectJudge.isContainerThisCharByEnd(dbdir, "/") == false){
					dbdir = String.format("%1$s/", dbdir);
				}
				dbdir = String.format("%1$s%2$s", FileUtils.getInstance().getRootDirPath(),dbdir);
				
				String paths = dbdir;
				File memfile = new File(paths, dbname);
				if(memfile.exists()){
					sqliteDb = SQLiteDatabase.openOrCreateDatabase(memfile, null);
				}
			}else{
				// dbdir is ignored here; the database opens by name in the app's private storage.
				sqliteDb = currcontext.openOrCreateDatabase(dbname, Context.MODE_PRIVATE, null); 
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return sqliteDb;
	}
	
	/**
	 * sql语句执行
	 * @param sqlitedb sqlite数据库连接实例
	 * @param sql sql语句
	 */
	public void execSql(SQLiteDatabase sqlitedb,String sql){
		try
		{
		  // Errors are logged with their cause and thrown on, so callers know the statement failed.
		  sqlitedb.execSQL(sql); 
		}
		catch(Exception ex)
		{
		  Log.e("SqliteDBHelper.execSql","执行sql对象异常[SQLiteDatabase sqlitedb, String sql]",ex);
		  throw ex;
		}
	}
	
}
