package com.android.nageban.enties;

/**
 * Flags such as isReaded, isSelf and isReSend are ints, unlike the boolean isloadedimage. Every
 * string defaults to empty and every number to 0, so an unset field and a zero value read the
 * same. messageLatitude and messageLongitude default to 0.0.
 */
public class MessageEntity 
{
	  //数据库Id
	  public int messageId = 0;  
	  
	  //发送者
	  public String messageFrom = "";  
	  
	  //接受者 或者群id
	  public String messageTo = ""; 
	  
	  //发送内容
	  public String messageContent = "";  
	  
	  //发送时间
	  public String messageTime = "";  
	  
	  //发送类型：文字还是语音
	  public int messagetype = 0;  //文字类型，语音类型
	  
	  //消息来源：手机还是电脑
	  public int sourceType = 0; //手机，电脑
	  
	  //是否是已读
	  public int isReaded = 0; //已读，未读
	  
	  //是否是自己
	  public int isSelf = 0;
	  
	  //纬度
	  public double messageLatitude = 0.0; 
	  
	  //经度
	  public double messageLongitude = 0.0; 
	  
	  //声音名称
	  public String voiceName = "";
	  
	  //声音时长
	  public int voiceDuration = 0; 
	  
	  //缩略图名字
	  public String thumbImageName = "";
	  
	  //图片路径
	  public String imageUrl = "";
	      
	  //发送状态
	  public int sendStatus = 0;
	  
	  //好友JID
	  public String cardLoginName = "";
	    
	  //消息用户名称
	  public String userName = "";
	  
	  //用户头像
	  public String fromPhoto = "";
	  
	  //消息群名称
	  public String roomName = "";
	  
	  //群头像
	  public String roomPhoto = "";
	  
	  //消息唯一Id
	  public String messageUniqueID = "";
	  
	  //消息时长
	  public String periodOfTime = "";
	    
	  //语音时间
	  public String recordVoiceTime = "";
	  
	  //是否重发
	  public int isReSend = 0;
	  
	  //缩略图存储路径
	  public String thumpath = "";
	  
	  //图片存储路径
	  public String imagepath = "";
	  
	  //是否加载完成
	  public boolean isloadedimage = false;
	  
	  //位置快照地址
	  public String locationSnapshot = "";
}
