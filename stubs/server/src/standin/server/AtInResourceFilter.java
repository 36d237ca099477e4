package standin.server;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.DefaultWriteRequest;
import org.apache.mina.core.write.WriteRequest;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xmpp.stanza.Stanza;

import java.util.ArrayList;
import java.util.List;

/**
 * The app joins rooms with its bare JID as nickname ("room@conference.host/13800000001@host");
 * Vysper 0.7 rejects a second '@' in a JID. Incoming: '@' in the resource of "to" becomes "\40".
 * Outgoing: "\40" in the resource of "from" becomes '@' again, so the client sees its own nick.
 */
class AtInResourceFilter extends IoFilterAdapter {

	static final String ESCAPED_AT = "\\40";

	@Override
	public void messageReceived(NextFilter next, IoSession session, Object message) throws Exception {
		if (message instanceof Stanza) {
			message = rewrite((Stanza) message, "to", "@", ESCAPED_AT);
		}
		next.messageReceived(session, message);
	}

	@Override
	public void filterWrite(NextFilter next, IoSession session, WriteRequest request) throws Exception {
		Object m = request.getMessage();
		if (m instanceof StanzaWriteInfo) {
			StanzaWriteInfo info = (StanzaWriteInfo) m;
			if (!info.isWriteProlog() && info.isWriteOpeningElement() && info.isWriteContent() && info.isWriteClosingElement()) {
				Stanza s = rewrite(info.getStanza(), "from", ESCAPED_AT, "@");
				if (s != info.getStanza()) {
					request = new DefaultWriteRequest(new StanzaWriteInfo(s, false), request.getFuture(), request.getDestination());
				}
			}
		}
		next.filterWrite(session, request);
	}

	/** Returns the stanza with the resource of attribute attr rewritten, or the same stanza if nothing changes. */
	static Stanza rewrite(Stanza s, String attr, String from, String to) {
		String jid = s.getAttributeValue(attr);
		if (jid == null) {
			return s;
		}
		int slash = jid.indexOf('/');
		if (slash < 0 || !jid.substring(slash + 1).contains(from)) {
			return s;
		}
		String changed = jid.substring(0, slash + 1) + jid.substring(slash + 1).replace(from, to);
		List<Attribute> attrs = new ArrayList<>();
		for (Attribute a : s.getAttributes()) {
			if (a.getName().equals(attr) && (a.getNamespaceUri() == null || a.getNamespaceUri().isEmpty())) {
				attrs.add(new Attribute(attr, changed));
			} else {
				attrs.add(a);
			}
		}
		return new Stanza(s.getNamespaceURI(), s.getName(), s.getNamespacePrefix(), attrs, s.getInnerFragments(), s.getDeclaredNamespaces());
	}
}
