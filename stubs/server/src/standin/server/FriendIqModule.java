package standin.server;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.PresenceStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.util.List;

/**
 * The app's custom friend IQs (SmackIQ: add/accept/delete, sent to the friend's bare JID after
 * the matching HTTP action). The server answers with a result and sends the friend the push
 * message (Title 4 add request, 5 accepted, 6 deleted) from the push JID; an accept also sends
 * the requester a "subscribed" presence.
 */
class FriendIqModule extends DefaultModule {

	static final String ADD = "add:www.friendapp.example";
	static final String ACCEPT = "accept:www.friendapp.example";
	static final String DELETE = "delete:www.friendapp.example";

	private final Store store;

	FriendIqModule(Store store) {
		this.store = store;
	}

	@Override
	public String getName() {
		return "standin friend IQs";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
		dictionary.add(new NamespaceHandlerDictionary(ADD, new Handler(ADD, "4")));
		dictionary.add(new NamespaceHandlerDictionary(ACCEPT, new Handler(ACCEPT, "5")));
		dictionary.add(new NamespaceHandlerDictionary(DELETE, new Handler(DELETE, "6")));
	}

	private class Handler extends DefaultIQHandler {
		private final String ns;
		private final String title;

		Handler(String ns, String title) {
			this.ns = ns;
			this.title = title;
		}

		@Override
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, ns);
		}

		@Override
		protected Stanza handleSet(IQStanza iq, ServerRuntimeContext ctx, SessionContext session) {
			Entity sender = session.getInitiatingEntity();
			Entity to = iq.getTo();
			synchronized (store) {
				Store.User me = sender == null ? null : store.userByLogin(sender.getNode());
				Store.User friend = to == null ? null : store.userByLogin(to.getNode());
				if (me != null && friend != null) {
					String content = title.equals("6") ? store.jid(me) : store.gson.toJson(store.friendUser(friend.id, me));
					store.push(friend, store.pushEntity(0, title, content, store.jid(me), me.name, store.url(me.photo)));
					if (title.equals("5")) {
						// the requester's app lists the new friend only after a reload (its push-5 handler adds
						// no one it lists already); a "subscribed" presence makes it reload. Written to its
						// sessions directly: the roster handling drops a "subscribed" nobody asked for.
						Stanza subscribed = StanzaBuilder.createPresenceStanza(sender.getBareJID(), to, null,
								PresenceStanzaType.SUBSCRIBED, null, null).build();
						for (SessionContext s : ctx.getResourceRegistry().getSessions(to)) {
							s.getResponseWriter().write(subscribed);
						}
					}
				}
			}
			return StanzaBuilder.createIQStanza(to, iq.getFrom(), IQStanzaType.RESULT, iq.getID()).build();
		}
	}
}
