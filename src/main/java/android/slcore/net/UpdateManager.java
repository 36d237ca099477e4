/*
 * Starts an update check by handing the caller's activity to UpdateApp, registering a callback
 * that forwards download completion to the subclass, and starting the UpdateApp service with the
 * config URL and reminder flag as extras.
 */
package android.slcore.net;

import android.app.Activity;
import android.content.Intent;

/**
 * 功能：应用程序的更新包管理器
 ***/
public abstract class UpdateManager {
	 private Activity curractivity=null;	//当前窗体上下文对象
		/**
		 * 功能：构造函数
		 * @param Activity activity外部Activity
		 */
		public UpdateManager(Activity activity)
		{
			this.curractivity=activity;
		}
		
		/**
		 * 应用程序更新
		 * @param  String configfileurl 当前配置信息源文件地址
		 * @param  Boolean isshowcheckremind 是否显示服务器信息获取进度提示
		 */
		public void updateApplication(String configfileurl,Boolean isshowcheckremind)
		{
			// Set before startService because UpdateApp's handler shows every tip and dialog on
			// this static activity.
			UpdateApp.curractivity=this.curractivity;
			Intent _intent=new Intent(this.curractivity,UpdateApp.class);
			_intent.putExtra("UpdateConfigAddr",configfileurl);
			_intent.putExtra("IsShowCheckRemind",isshowcheckremind);
			//设置下载回调接口
			UpdateApp.SetDownloadComplete(new UpdateApp.IDownloadComplete(){
				public void DownloadComplete()
				{
					downloadComplete();
				}
			});
			this.curractivity.startService(_intent);
		}
		
		//下载完成动作方法
		protected abstract void downloadComplete();
}
