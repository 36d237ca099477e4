package android.slcore.entitys;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 模型 Xmpp 登录信息
 *
 */
public class XmppLoginEntity {

	/**
	 * This starts null, and nothing in this class opens or assigns the connection.
	 */
	public XMPPConnection xmppconn = null;

	/**
	 * 服务器地址
	 */
	public String host = "";
	/**
	 * 端口号 5222
	 */
	public int port = 5222;

	/**
	 * 服务名
	 */
	public String servername = "";

	/**
	 * 用户名
	 */
	public String username = "";

	/**
	 * 密码
	 */
	public String password = "";

	/**
	 * 资源名称
	 */
	public String resourcename = "";

	/**
	 * 设置Xmpp登录实体模型
	 */
	public XmppLoginEntity() {

	}

}
