package com.android.nageban.enties;

/**
 * All fields default to empty or 0; this class gives the values of Type no meaning.
 */
public class MessagePushEntity
{
   public int Type = 0;        //消息类型
   public String Title = "";   //标题
   public String Content = ""; //内容
   
   public String Pic = "";           //相关联的图片
   public String Introduce = "";     //相关联的描述
   public String Url = "";           //相关联的url
   public String CreateTime = "";    //生成时间
   public String CreateUserJID = ""; //创造者jid
   public String CreateUserName = ""; //创造者姓名
   public String Photo = "";           //创造者头像
}
