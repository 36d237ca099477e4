/*
 * Wraps one MailRSCEnum value, which stays null unless it is set through the one-argument
 * constructor or directly.
 */
package com.android.nageban.passparam.enties;

import com.android.nageban.enums.MailRSCEnum;

public class MailRSCEntity {
	//邮件阅读，发送或创建枚举
	public MailRSCEnum MRSC = null;
	
	public MailRSCEntity() { }
	
	public MailRSCEntity(MailRSCEnum mRSC) {
		this.MRSC = mRSC;
	}
}
