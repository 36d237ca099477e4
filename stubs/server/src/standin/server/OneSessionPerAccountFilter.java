package standin.server;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.protocol.StreamErrorCondition;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.stanza.Stanza;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Vysper 0.7 binds a random resource, so a second login of the same account never conflicts.
 * This filter watches the bind result going out; when an account binds on a new connection, the
 * older connection gets a {@code <stream:error><conflict/>} and is closed (the app then shows
 * its "used on another device" screen).
 */
class OneSessionPerAccountFilter extends IoFilterAdapter {

	private static final String BIND_NS = "urn:ietf:params:xml:ns:xmpp-bind";
	private static final String ACCOUNT = "standin.account";

	private final Map<String, IoSession> current = new ConcurrentHashMap<>();

	@Override
	public void filterWrite(NextFilter next, IoSession session, WriteRequest request) throws Exception {
		String bare = boundAccount(request.getMessage());
		next.filterWrite(session, request);
		if (bare != null) {
			session.setAttribute(ACCOUNT, bare);
			IoSession older = current.put(bare, session);
			if (older != null && older != session && older.isConnected()) {
				Object ctx = older.getAttribute(XmppIoHandlerAdapter.ATTRIBUTE_VYSPER_SESSION);
				if (ctx instanceof SessionContext) {
					SessionContext sc = (SessionContext) ctx;
					Stanza error = ServerErrorResponses.getStreamError(StreamErrorCondition.CONFLICT, sc.getXMLLang(),
							"Replaced by new connection", null);
					// end the session only once the error is on the wire, else the close may overtake it
					older.write(new StanzaWriteInfo(error, false)).addListener(
							f -> sc.endSession(SessionContext.SessionTerminationCause.STREAM_ERROR));
				} else {
					older.close(false);
				}
			}
		}
	}

	@Override
	public void sessionClosed(NextFilter next, IoSession session) throws Exception {
		Object bare = session.getAttribute(ACCOUNT);
		if (bare != null) {
			current.remove(bare, session);
		}
		next.sessionClosed(session);
	}

	/** The bare JID of an outgoing {@code <iq type="result"><bind><jid>…</jid></bind></iq>}, else null. */
	private static String boundAccount(Object message) {
		if (!(message instanceof StanzaWriteInfo)) {
			return null;
		}
		Stanza s = ((StanzaWriteInfo) message).getStanza();
		if (s == null || !"iq".equals(s.getName()) || !"result".equals(s.getAttributeValue("type"))) {
			return null;
		}
		for (XMLElement bind : s.getInnerElements()) {
			if ("bind".equals(bind.getName()) && BIND_NS.equals(bind.getNamespaceURI())) {
				for (XMLElement jid : bind.getInnerElements()) {
					XMLText t = jid.getFirstInnerText();
					if ("jid".equals(jid.getName()) && t != null) {
						String full = t.getText().trim();
						int slash = full.indexOf('/');
						return slash < 0 ? full : full.substring(0, slash);
					}
				}
			}
		}
		return null;
	}
}
