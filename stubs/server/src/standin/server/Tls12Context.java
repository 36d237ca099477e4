package standin.server;

import java.security.KeyManagementException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * An SSLContext whose engines speak TLSv1.2 only: with TLS 1.3, Vysper 0.7 on MINA 2.0.2 loses
 * the client's first data after STARTTLS now and then.
 */
class Tls12Context extends SSLContext {

	Tls12Context(SSLContext delegate) {
		super(new Spi(delegate), delegate.getProvider(), delegate.getProtocol());
	}

	private static final class Spi extends SSLContextSpi {
		private final SSLContext d;

		Spi(SSLContext d) {
			this.d = d;
		}

		private static SSLEngine limit(SSLEngine e) {
			// Engines from this context enable only TLSv1.2, unlike a plain SSLContext, whose
			// engines enable the provider's default protocols; socket factories come straight from
			// the delegate and keep its defaults.
			e.setEnabledProtocols(new String[] { "TLSv1.2" });
			return e;
		}

		@Override
		protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException {
			d.init(km, tm, sr);
		}

		@Override
		protected SSLSocketFactory engineGetSocketFactory() {
			return d.getSocketFactory();
		}

		@Override
		protected SSLServerSocketFactory engineGetServerSocketFactory() {
			return d.getServerSocketFactory();
		}

		@Override
		protected SSLEngine engineCreateSSLEngine() {
			return limit(d.createSSLEngine());
		}

		@Override
		protected SSLEngine engineCreateSSLEngine(String host, int port) {
			return limit(d.createSSLEngine(host, port));
		}

		@Override
		protected SSLSessionContext engineGetServerSessionContext() {
			return d.getServerSessionContext();
		}

		@Override
		protected SSLSessionContext engineGetClientSessionContext() {
			return d.getClientSessionContext();
		}
	}
}
