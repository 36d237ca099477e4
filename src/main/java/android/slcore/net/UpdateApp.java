package android.slcore.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.slcore.ConvertUtils;
import android.slcore.FileUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.RegularUtils;
import android.slcore.SAXSerializable;
import android.slcore.Tips;
import android.slcore.entitys.MsgBoxEntity;
import android.slcore.enums.AppInfoEnum;
import android.slcore.enums.MsgBoxButtonEnum;
import android.slcore.enums.MsgBoxButtonsEnum;
import android.slcore.msgbox.MsgBox;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.xml.sax.InputSource;

/**
 * 功能：应用程序更新服务
 ***/
public abstract class UpdateApp extends IntentService{

	public static Activity  curractivity  =null; // 当前窗体上下文
	private static IDownloadComplete downloadcomplete=null; //下载任务完成后回调接口
	private int apkversion=0;	//远程服务器APK版本
	private String displayversion="";	//应用程序显示版本名称
	private String apkname="";			//安装包名称
	private String apksize="0";			//安装包大小
	private String apkurl="";			//安装包下载地址
	private String issuedate="";			//远程应用程序发布时间
	private String updatecontent="";	//应用程序更新内容
	
	private String downdirectory="";			//应用程序更新包下载存储目录--全路径
	private String remoteconfigurl=""; //远程配置文件URL地址
	
	private final int CONFIG_BUNDLE_KEY_TIP=1;									//_bundle中未找到配置文件保存地址	
	private final int NETWORK_STATE_TIP=2;											//获取网络状态
	private final int APP_ADDRESS_INVALID_TIP=3;								//APK地址无效
	private final int NO_NETWORK_TIP=4;													//无网络状态
	private final int INVALID_SDCARD_TIP=5;												//无效SD卡
	private final int DOWNLOAD_PROGRESS_BOX_TIP=6;								//显式下载进度信息对话框标题
	private final int NEW_VERSION_CHECK_REMIND=7;								//弹出新版本提示对话框
	
	private final int SHOW_GET_REMOTE_INFO_REMIND=8;							//显示获取服务器端应用程序信息提示
	private final int DISMISS_LOAD_REMIND=9;											//关闭获取服务器端应用程序信息提示
	
	private final int NO_UPDATE_REMIND=10;												//当前已是最新版本
	private final int UPDATE_PROGRESS=11;													//发送下载进度消息
	private final int DOWNLOAD_FINISH=12;													//下载事件完成
	private final int DOWNLOAD_FAIL=13;														//下载失败
	
	private Message msgh = new Message();
	
	private Boolean checkremindstate=false; //是否显示服务器信息获取进度提示
	protected Boolean noupdateremind=true; //已是最新版本时是否提示
	private Boolean cancelUpdate=false; //是否取消升级标记  false为开始下载 true为取消下载
	
	private Tips loading =null; //读取数据显示对象
	private View downprogressview=null; //更新下载进度View容器
	private AlertDialog downprogressbox=null; //下载进度对话框
	private ProgressBar mProgress=null;			//下载APK时显示的下载进度条
	private TextView mprogressvalue=null;		//显示下载进度值
	private TextView mfilesize=null;						//显示下载APK文件大小信息
	private int progress = 0;								//下载APK时显示的下载进度值

	//构造函数
	public UpdateApp(){ 	
		super("UpdateAppService");
		loading=this.OnLoadTipsCallback();
	}
	
	private Handler _handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case CONFIG_BUNDLE_KEY_TIP:
					{
						MsgTip.msgTipByShort(curractivity,"更新配置地址(Bundle键UpdateConfigAddr)不存在");
						break;
					}
			     case NETWORK_STATE_TIP:
			     {
			    	 	final MsgBoxEntity mbe=new MsgBoxEntity();
			    	 	mbe.context=curractivity;
			    	 	mbe.title="更新提示";
			    	 	mbe.msg="当前网络非wifi状态,是否仍继续更新?";
			    	 	mbe.btnenum=MsgBoxButtonsEnum.YesNo;
			  
			    	 	MsgBox msgb=new MsgBox(mbe){
			    		protected void submitChangedListener(View v,MsgBoxButtonEnum msgenum) {
		    				if(msgenum==MsgBoxButtonEnum.Yes)
		    				{
		    					download();
		    				}
			    		}
			    	 	};
			    	 	msgb.show();
			    	 	break;
			     }
			     case APP_ADDRESS_INVALID_TIP:
			     {
			    	 	MsgTip.msgTipByShort(curractivity,"应用下载地址无效");
			    	 	break;
			     }
			     case NO_NETWORK_TIP:
			     {
			    	 	String tip="更新需要进行联网,当前手机无可用网络连接,请先开启网络后再进行联网更新.";
			    	 	MsgTip.msgTipByShort(curractivity,tip);
			    	 	break;
			     }
			     case INVALID_SDCARD_TIP:
			     {
			    	 	MsgTip.msgTipByShort(curractivity,"当前SDCard不可用无法下载");
			    	 	break;
			     }
			     case DOWNLOAD_PROGRESS_BOX_TIP:
			     {
			    	 	downprogressview=GlobalUtils.getLayoutResByName(curractivity, "updateappview");
			    	 	break;
			     }
			     case NEW_VERSION_CHECK_REMIND:
			     {
			    	 	showNewVersionInformation();
			    	 	break;
			     }
			     case SHOW_GET_REMOTE_INFO_REMIND:
			     {
			    	 	loading.show();
					break;
			     }
				case DISMISS_LOAD_REMIND:{
					loading.dismiss();
					break;
				}
				case NO_UPDATE_REMIND:
				{
			    	 	if(noupdateremind) MsgTip.msgTipByShort(curractivity,"当前已是最新版本");
			    	 	break;
				 }
				case UPDATE_PROGRESS:
				{
					mProgress.setProgress(progress);
					mprogressvalue.setText(progress+"%");
					break;
				}
				case DOWNLOAD_FINISH:
				{
					if(downprogressbox!=null) downprogressbox.dismiss();
					if(downloadcomplete!=null) downloadcomplete.DownloadComplete();
					installApk(); //下载完需要安装时执行
					break;
				}	
				case DOWNLOAD_FAIL:
				{
					if(downprogressbox!=null) downprogressbox.dismiss();
					MsgTip.msgTipByShort(curractivity,"应用下载失败");
					break;
				}
				 default :
					 break;
			}
		}
	  };

	 //填充新版本信息视图
	 private void showNewVersionInformation()
	 {
		 	View remindview=GlobalUtils.getLayoutResByName(curractivity, "updateversionremindview");
			 TextView versiontv=(TextView)remindview.findViewById(GlobalUtils.getResIDByName(curractivity,"id","updateversiontv"));
			 versiontv.setText("版本:"+displayversion);
			 TextView datetv=(TextView)remindview.findViewById(GlobalUtils.getResIDByName(curractivity,"id","updateddatetv"));
			 datetv.setText("更新日期:"+issuedate);
			 TextView sizetv=(TextView)remindview.findViewById(GlobalUtils.getResIDByName(curractivity,"id","updatesizetv"));
			 sizetv.setText("更新大小:"+apksize);
			 
			 TextView content=(TextView)remindview.findViewById(GlobalUtils.getResIDByName(curractivity,"id","updatecontenttv"));
			 content.setText(updatecontent);
			 new AlertDialog.Builder(curractivity).setTitle("发现新版本").setView(remindview)
			 	.setPositiveButton(MsgBoxButtonEnum.UpdateNow.getDes(), new DialogInterface.OnClickListener() {
			 		public void onClick(DialogInterface dialog, int which) {
			 			updateNow();
			 		}
			 	}).setNegativeButton(MsgBoxButtonEnum.UpdateLater.getDes(), null).show();
	 }

	 //立即更新:非wifi网络时先询问
	 private void updateNow()
	 {
		 ConnectivityManager cm=(ConnectivityManager)curractivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo info=cm==null?null:cm.getActiveNetworkInfo();
		 if(info==null||info.getType()!=ConnectivityManager.TYPE_WIFI) _handler.sendEmptyMessage(NETWORK_STATE_TIP);
		 else download();
	 }

	 //下载前检查下载地址与SD卡
	 private void download()
	 {
		 if(!checkUpdateArgs()) _handler.sendEmptyMessage(APP_ADDRESS_INVALID_TIP);
		 else if(!ObjectJudge.isHasSdcard()) _handler.sendEmptyMessage(INVALID_SDCARD_TIP);
		 else downloadPrepare();
	 }
	 
	 //下载之前进行的准备工作
	 private void downloadPrepare()
	 {
				downprogressview=GlobalUtils.getLayoutResByName(curractivity, "updateappview");
				this.mProgress=(ProgressBar)downprogressview.findViewById(GlobalUtils.getResIDByName(curractivity,"id","updateprogressbar"));
				this.mprogressvalue=(TextView)downprogressview.findViewById(GlobalUtils.getResIDByName(curractivity,"id","updateprogressvaluetv"));
				this.mfilesize=(TextView)downprogressview.findViewById(GlobalUtils.getResIDByName(curractivity,"id","updatefilesizetv"));
				String sizestr=mfilesize.getText().toString();
				mfilesize.setText(String.format(sizestr,apksize));
				downprogressbox=new AlertDialog.Builder(curractivity).setView(downprogressview).setCancelable(false).show();
			 //执行下载任务
				new DownloadTask().execute();
	 }
	 
	 /**
	 * 功能：获取远程APK应用的描述信息
	 * @param  remoteconfigurl 远程配置文件地址
	 **/
	private void getRemoteApkInfo(String remoteconfigurl){
		try
		{
			InputStream stream=FileUtils.getInstance().getInputStreamFromUrl(remoteconfigurl);
			InputSource is= new InputSource(stream);
			String[] nodes={"ApkConfig"};
			SAXSerializable sax=new SAXSerializable(nodes);
			HashMap<String,String> config=sax.getList(is);
			
			String version=config.get("ApkVersion");
			apkversion=ConvertUtils.toInt(version);
			this.displayversion=config.get("DisplayVersion");
			this.apkname=config.get("ApkName");
			this.apksize=config.get("ApkSize");
			this.apkurl=config.get("ApkUrl");
			this.issuedate=config.get("IssueDate");
			this.updatecontent=config.get("UpdateContent");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	} 
	
	/**
	* 功能：检查更新线程方法
	**/
	private void checkUpdate(){
		//向Handler发送获取最新版本信息消息
		if(NetUtils.isNetworkAvailable(curractivity))
		{
			if(checkremindstate)
			{
				checkremindstate=false;
				if(loading!=null)
				{
		    			msgh=_handler.obtainMessage();
		    			msgh.what=SHOW_GET_REMOTE_INFO_REMIND;
		    			_handler.sendMessage(msgh);
				}
			}
			 //执行网络操作获取描述信息
			getRemoteApkInfo(this.remoteconfigurl);
			 //向Handler发送获取最新版本信息结束消息
			 if(loading!=null)
			 {
				    msgh=_handler.obtainMessage();
				    msgh.what=DISMISS_LOAD_REMIND;
				    _handler.sendMessage(msgh);
			 }
			 if(this.isUpdateApp())
			 {
				    msgh=_handler.obtainMessage();
				    msgh.what=NEW_VERSION_CHECK_REMIND;
				    _handler.sendMessage(msgh);
			 }else{
				 msgh=_handler.obtainMessage();
				 msgh.what=NO_UPDATE_REMIND;
				 _handler.sendMessage(msgh);
			 }
		}else{
    			msgh=_handler.obtainMessage();
    			msgh.what=NO_NETWORK_TIP;
    			_handler.sendMessage(msgh);
		}
	}
	
	/**
	* 功能：判断服务器版本是否高于当前版本
	 * @return Boolean 是否需要更新应用
	**/
	private Boolean isUpdateApp()
	{
		String version=GlobalUtils.getAppInfo(curractivity, AppInfoEnum.VersionCode);			 //获取应用程序VersionCode
		int currvnum=ConvertUtils.toInt(version);
		return currvnum>0&&this.apkversion>currvnum?true:false;
	}
	
	/**
	 * 功能：检测数据url地址合法性和执行参数完备性
	 * @return Boolean 是否有效合法
	**/
	private Boolean checkUpdateArgs()
	{
		if(ObjectJudge.isNullOrEmpty(this.apkurl))
		{
			return false;
		}else
		{
			if(!RegularUtils.Validate("^[^:./?%&=\u201c\u201d,@!~\\-\\+\\(\\)\\*\\$\\#`\\u0022\\u0027]([http://]{6})?((([w]{3}\\.)?([\\w-]+[\\.][\\w-]+)+)|([\\d]{1,3}[\\.]{1}[\\d]{1,3}[\\.]{1}[\\d]{1,3}[\\.]{1}[\\d]{1,3})|([\\w]+))([:][\\d]+)?(/[\\w- ;./?%&=_#\\u4E00-\\u9FA5]+)*(\\.[\\w-\\u4E00-\\u9FA5]+)*([?\\w=%&\\|\\u4E00-\\u9FA5]+)?$", this.apkurl)) return false;
			if(ObjectJudge.isNullOrEmpty(this.apkname)) return false;
		}
		return true;
	}
	
	/**
	 * 功能:当IntentService创建成功后该自动调用
	 * @param Intent intent
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try
		{
			Bundle _bundle=intent.getExtras();
			if(_bundle.containsKey("UpdateConfigAddr"))
			{
				this.remoteconfigurl= _bundle.getString("UpdateConfigAddr");
				this.checkremindstate=_bundle.getBoolean("IsShowCheckRemind");
				this.downdirectory=FileUtils.getInstance().getRootDirPath()+"exampleappdownload/";
				if(checkremindstate){
					loading=this.OnLoadTipsCallback();
					loading.setLoadText("正在获取最新版本信息...");
				}
				this.checkUpdate();
			}else
			{
    				msgh=_handler.obtainMessage();
    				msgh.what=CONFIG_BUNDLE_KEY_TIP;
    				_handler.sendMessage(msgh);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	* 安装新版本apk
	**/
	private void installApk()
	{
		File apkfile=new File(this.downdirectory,apkname);
		if(apkfile.exists()&&isInsideDirectory(new File(this.downdirectory),apkfile))
		{
			Intent i=new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://"+apkfile.toString()),"application/vnd.android.package-archive");
			curractivity.startActivity(i);
		}
	}
	
	/**
	* 判断文件是否位于指定目录之内
	**/
	private static boolean isInsideDirectory(File dir, File file)
	{
		try
		{
			String base=dir.getCanonicalPath();
			if(!base.endsWith(File.separator)) base+=File.separator;
			return file.getCanonicalPath().startsWith(base);
		}catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	* 获取加载对象提示数据
	**/
	abstract protected Tips OnLoadTipsCallback();
	
	/**
	* 功能:设置下载完成后事件处理接口
	**/
	public static void SetDownloadComplete(IDownloadComplete callback){
		downloadcomplete=callback;
	}
	
	/**
	* 功能:下载完成接口
	**/
	public interface IDownloadComplete{
		public void DownloadComplete();
	}
	
	/**
	* 功能:下载APK文件后台线程类库
	**/
	private class DownloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			InputStream is = null;
			try{
				//创建文件目录
				File dir=new File(downdirectory);
				if(!dir.exists())
				{
					dir.mkdirs();
				}
				apkname=apkname.toLowerCase();
				//对应用名称进行合法性验证
				if(!ObjectJudge.isContainerThisCharByEnd(apkname,".apk"))
				{
					if(ObjectJudge.isContainerThisCharByEnd(apkname,"."))
					{
						apkname+="apk";
					}else
					{
						apkname+=".apk";
					}
				}
				File downfile=new File(dir,apkname);
				if(!isInsideDirectory(dir,downfile))
				{
					return null;
				}
				//如果当前文件已存在则删除
				if(downfile.exists()) downfile.delete();
				try {
					downfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				//获取HTTP连接
				conn=HttpxConnection.getHttpConn(apkurl);
				int length=conn.getContentLength();
				is=conn.getInputStream();
				fos=new FileOutputStream(downfile);
				int count=0;
				byte buf[]=new byte[1024];
				do{
					int numread=is.read(buf);
					count+=numread;
					progress=(int)(((float)count/(float)length)*100);
					//更新进度
					msgh=_handler.obtainMessage();
					msgh.what=UPDATE_PROGRESS;
					_handler.sendMessage(msgh);
					if(numread<=0)
					{
						//下载完成
						msgh=_handler.obtainMessage();
						msgh.what=DOWNLOAD_FINISH;
						_handler.sendMessage(msgh);
						break;
					}
					fos.write(buf,0,numread);
				}while(!cancelUpdate);
			}catch(Exception ex)
			{
				ex.printStackTrace();
				_handler.sendEmptyMessage(DOWNLOAD_FAIL);
			}finally
			{
				try{ if(fos!=null) fos.close(); }catch(IOException e){ }
				try{ if(is!=null) is.close(); }catch(IOException e){ }
				if(conn!=null) conn.disconnect();
			}
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
}
