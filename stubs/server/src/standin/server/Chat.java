package standin.server;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's XMPP chat server: Apache Vysper 0.7 with STARTTLS (TLSv1.2, SunJSSE),
 * accounts from the Store, offline messages, MUC rooms for the classes, the two fixes ('@' in
 * room nicknames, conflict on a second login) and the friend-IQ/push module.
 */
public class Chat {

	private final Store store;
	private XMPPServer server;
	private Conference conference;

	public Chat(Store store) {
		this.store = store;
	}

	public void start(String host, int port, File keystore, String password) throws Exception {
		OpenStorageProviderRegistry registry = new OpenStorageProviderRegistry();
		registry.add(new StoreAccounts(store));
		registry.add(new MemoryRosterManager());
		registry.add(new MemoryOfflineStorageProvider());

		server = new XMPPServer(store.chatHost);
		server.setStorageProviderRegistry(registry);
		server.addEndpoint(new LoopbackEndpoint(host, port));
		server.setTLSCertificateInfo(keystore, password);

		// Robolectric puts Conscrypt first; Vysper's server side must run on SunJSSE (with a Conscrypt
		// context MINA 2.0.2 spins and stop() hangs), so Conscrypt is out of the list meanwhile.
		Provider conscrypt = null;
		int position = 0;
		Provider[] providers = Security.getProviders();
		for (int i = 0; i < providers.length; i++) {
			if (providers[i].getName().equals("Conscrypt")) {
				conscrypt = providers[i];
				position = i + 1;
			}
		}
		if (conscrypt != null) {
			Security.removeProvider(conscrypt.getName());
		}
		try {
			server.start();
			SSLContext tls = sunJsseContext(keystore, password);
			((DefaultServerRuntimeContext) server.getServerRuntimeContext()).setTlsContextFactory(() -> tls);
		} finally {
			if (conscrypt != null) {
				Security.insertProviderAt(conscrypt, position);
			}
		}

		conference = new Conference("Conference");
		server.addModule(new MUCModule(store.mucHost.substring(0, store.mucHost.indexOf('.')), conference));
		server.addModule(new FriendIqModule(store));
		synchronized (store) {
			for (Store.Clazz c : store.classes.values()) {
				ensureRoom(c);
			}
		}
		store.pusher = this::push;
	}

	private static SSLContext sunJsseContext(File keystore, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, password.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLSv1.2", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tmf.init(ks);
		SSLContext client = SSLContext.getInstance("TLSv1.2", "SunJSSE");
		client.init(null, tmf.getTrustManagers(), null);
		handshake(ctx.createSSLEngine(), client.createSSLEngine(HOST_FOR_WARMUP, 0));
		return new Tls12Context(ctx);
	}

	private static final String HOST_FOR_WARMUP = "127.0.0.1";

	/**
	 * One TLS handshake in memory, run while Conscrypt is out of the provider list: SunJSSE sets up its
	 * static tables (named groups, signature schemes) on first use, and with Conscrypt first that fails.
	 */
	private static void handshake(SSLEngine server, SSLEngine client) throws Exception {
		server.setUseClientMode(false);
		client.setUseClientMode(true);
		int size = Math.max(server.getSession().getPacketBufferSize(), client.getSession().getPacketBufferSize());
		ByteBuffer toServer = ByteBuffer.allocate(size * 4);
		ByteBuffer toClient = ByteBuffer.allocate(size * 4);
		ByteBuffer app = ByteBuffer.allocate(size * 4);
		ByteBuffer empty = ByteBuffer.allocate(0);
		server.beginHandshake();
		client.beginHandshake();
		for (int i = 0; i < 200 && !(done(server) && done(client)); i++) {
			step(client, empty, toServer, toClient, app);
			step(server, empty, toClient, toServer, app);
		}
		if (!done(server) || !done(client)) {
			throw new IllegalStateException("TLS warm-up handshake did not finish");
		}
	}

	private static boolean done(SSLEngine e) {
		SSLEngineResult.HandshakeStatus s = e.getHandshakeStatus();
		return s == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING || s == SSLEngineResult.HandshakeStatus.FINISHED;
	}

	/** Lets one engine read what the other wrote and write its next records. */
	private static void step(SSLEngine e, ByteBuffer empty, ByteBuffer out, ByteBuffer in, ByteBuffer app) throws Exception {
		in.flip();
		while (in.hasRemaining()) {
			app.clear();
			SSLEngineResult r = e.unwrap(in, app);
			runTasks(e);
			if (r.getStatus() != SSLEngineResult.Status.OK || r.bytesConsumed() == 0) {
				break;
			}
		}
		in.compact();
		while (e.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
			SSLEngineResult r = e.wrap(empty, out);
			runTasks(e);
			if (r.getStatus() != SSLEngineResult.Status.OK) {
				break;
			}
		}
		runTasks(e);
	}

	private static void runTasks(SSLEngine e) {
		Runnable t;
		while ((t = e.getDelegatedTask()) != null) {
			t.run();
		}
	}

	/** The persistent room of a class (class code @ MUC host), made if missing. */
	public void ensureRoom(Store.Clazz c) {
		Entity room = EntityImpl.parseUnchecked(store.roomJid(c));
		if (conference.findRoom(room) == null) {
			conference.createRoom(room, c.name, RoomType.Persistent, RoomType.Open, RoomType.Public, RoomType.NonAnonymous,
					RoomType.Unmoderated, RoomType.Unsecured);
		}
	}

	/** A chat message from the push JID to a bare JID; stored offline when the user is away. */
	public void push(String toBareJid, String body) {
		try {
			Entity to = EntityImpl.parse(toBareJid);
			Entity from = EntityImpl.parse(store.pushJid);
			// a MessageStanza (not a bare Stanza), else the offline storage ignores it
			server.getServerRuntimeContext().getStanzaRelay().relay(to,
					new MessageStanza(StanzaBuilder.createMessageStanza(from, to, MessageStanzaType.CHAT, null, body).build()),
					IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
		} catch (Exception e) {
			throw new IllegalStateException("push to " + toBareJid, e);
		}
	}

	public void stop() {
		store.pusher = null;
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * Vysper 0.7 hands incoming stanzas to a pool of 10 threads, so one connection's stanzas may run at
	 * once and out of order: under load the STARTTLS answer went out as "<?xml ...?><proceed ...>" (the
	 * features written just before had not yet marked the stream opened) and the client gave up.
	 * This handler runs each connection's stanzas in order on the connection's own I/O thread.
	 */
	private static final class InOrderHandler extends XmppIoHandlerAdapter {
		private final StanzaProcessor worker = new ProtocolWorker();
		private ServerRuntimeContext context;

		@Override
		public void setServerRuntimeContext(ServerRuntimeContext context) {
			super.setServerRuntimeContext(context);
			this.context = context;
		}

		@Override
		public void messageReceived(IoSession session, Object message) throws Exception {
			if (!(message instanceof Stanza)) {
				super.messageReceived(session, message);
				return;
			}
			worker.processStanza(context, (SessionContext) session.getAttribute(ATTRIBUTE_VYSPER_SESSION), (Stanza) message,
					(SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER));
		}
	}

	/** Vysper's TCPEndpoint listens on every interface; this one binds the given address only. */
	private static final class LoopbackEndpoint implements Endpoint {
		private final String host;
		private final int port;
		private ServerRuntimeContext context;
		private NioSocketAcceptor acceptor;

		LoopbackEndpoint(String host, int port) {
			this.host = host;
			this.port = port;
		}

		@Override
		public void setServerRuntimeContext(ServerRuntimeContext context) {
			this.context = context;
		}

		@Override
		public void start() throws IOException {
			acceptor = new NioSocketAcceptor();
			DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
			chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			chain.addLast("atInResource", new AtInResourceFilter());
			chain.addLast("oneSessionPerAccount", new OneSessionPerAccountFilter());
			acceptor.setFilterChainBuilder(chain);
			XmppIoHandlerAdapter handler = new InOrderHandler();
			handler.setServerRuntimeContext(context);
			acceptor.setHandler(handler);
			acceptor.setReuseAddress(true);
			acceptor.bind(new InetSocketAddress(host, port));
		}

		@Override
		public void stop() {
			if (acceptor != null) {
				acceptor.unbind();
				acceptor.dispose();
				acceptor = null;
			}
		}
	}
}
