package com.android.nageban.enties;

/**
 * Roster
 */
public class RosterRequest {

  /*
  *请求身份增加ID
  * */
    public int ReqId = 0;

    /*
    * 请求方id
    * */
    public String ReqFrom = "";
    /*
    * 请求方接收id
    * */
    public String ReqTo = "";
    /*
    * 处理状态
    * */
    public int HandleStatus = -1;
}
