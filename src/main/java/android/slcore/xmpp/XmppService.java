package android.slcore.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * XMPP消息服务
 */
public abstract class XmppService implements ConnectionListener
{
	/**连接监听*/
	private ConnectionListener _connlistener=null;
	/**服务器地址*/
	private String _hostaddress="";
	/**端口号*/
	private int _portnumber=5222;
	/**初始化*/
	public XmppService()
	{
		// The service registers itself as the listener, so subclasses receive the
		// ConnectionListener callbacks of every connection it opens.
		_connlistener=this;
	}
	/**
	 * 连接服务器
	 */
	public void ConnectToServer(final String host,final int port)
	{
		_hostaddress=host;
		_portnumber=port;
		// Each call starts a new thread. The thread uses the host and port passed to this call,
		// and connectSuccess runs on that thread, not the caller's.
		new Thread(new Runnable()
		{			
			@Override
			public void run()
			{
				// On any failure the stack trace is printed and connectFailure is called instead of
				// connectSuccess.
				try
				{

					ConnectionConfiguration connconfig = new ConnectionConfiguration(host, port);
					connconfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);							
					connconfig.setReconnectionAllowed(true);					
					// 上线状态在应用数据就绪后再发(NGBCommon.addMultiUserChat),服务器随后才投递离线消息
					connconfig.setSendPresence(false);
					
					XMPPConnection conn = new XMPPTCPConnection(connconfig);	
					// The reply timeout is 600000 ms, which is 10 minutes.
					conn.setPacketReplyTimeout(600000);
					conn.connect();						
					// The listener is attached only after connect() returns, so events raised
					// during connecting do not reach it.
					conn.addConnectionListener(_connlistener);	
					if(conn.isConnected())
					{
						connectSuccess(conn);
					}
				}
				catch (XMPPException e)
				{
					e.printStackTrace();
					connectFailure(e);
				}
				catch (SmackException e)
				{
					e.printStackTrace();
					connectFailure(e);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					connectFailure(e);
				}
			}
		}).start();
	}
	/**连接成功方法*/
	public abstract void connectSuccess(XMPPConnection conn);
	/**连接失败方法*/
	public abstract void connectFailure(Exception ex);

	/**
     * 登陆服务器
     */
    public void login(XMPPConnection conn, String username, String password, String resource) throws Exception
    {
    	conn.login(username, password, resource);
    }
}
