/*
 * Two bare constants naming result codes for refreshing and for status notification.
 */
package com.android.nageban.enums;

public enum MailRSCEnum {
    /**
     * 查询返回结果值
     */
    RefreshFrdTH,
    /**
     * 通知返回结果值
     */
    NotifyStatus
}
