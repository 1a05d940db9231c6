/*
 * Creates TLS sockets for the Apache HttpClient https scheme and checks after each handshake that
 * the server certificate matches the requested host. Plain connects and sockets layered over an
 * existing connection both go through verifyHostname. It completes the handshake and then asks the
 * platform default hostname verifier. The SSL context is created lazily on first socket creation
 * and reused afterwards.
 */
package app.helper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class VerifyingSslSocketFactory implements SocketFactory,
        LayeredSocketFactory {

    public static SSLContext createSslContext() throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");

            // Null arguments select the platform's default key managers, trust managers and random
            // source.
            context.init(null, null, null);

            return context;
        } catch (Exception ex) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new IOException(ex.getMessage());
        }
    }

    public SSLContext sslContext = null;

    public final SSLContext getSslContext() throws IOException {
        if (sslContext == null) {
            sslContext = createSslContext();
        }

        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port,
            InetAddress localAddress, int localPort, HttpParams params)
            throws IOException {

        // A value of 0 from params means no limit, both for connecting and for reads.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        final InetSocketAddress remoteAddress = new InetSocketAddress(host,
                port);
        // A socket passed in must already be an SSLSocket, or the cast throws ClassCastException.
        SSLSocket sslsock = (SSLSocket) (sock != null ? sock : createSocket());
        if ((localAddress != null) || (localPort > 0)) {

            // we need to bind explicitly
            if (localPort < 0)
                localPort = 0; // indicates "any"
            InetSocketAddress isa = new InetSocketAddress(localAddress,
                    localPort);
            sslsock.bind(isa);
        }
        // Connect TCP socket to remote address
        sslsock.connect(remoteAddress, connTimeout);
        // The read timeout is set before the handshake, so a stalled handshake also times out.
        sslsock.setSoTimeout(soTimeout);
        verifyHostname(sslsock, host);
        return sslsock;

    }

    private static void verifyHostname(SSLSocket sslsock, String host) throws IOException {
        try {
            sslsock.startHandshake();
            // The rejection is thrown inside the try, so it too passes through the catch, which
            // closes the socket before rethrowing.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslsock.getSession())) {
                throw new SSLPeerUnverifiedException("Host name does not match certificate: " + host);
            }
        } catch (IOException e) {
            sslsock.close();
            throw e;
        }
    }

    @Override
    public boolean equals(Object other) {
        // Every instance equals every other, matching hashCode below, so any two factories compare
        // equal.
        return ((other != null) && other.getClass().equals(
                VerifyingSslSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return VerifyingSslSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(Socket socket) {
        // Every socket is reported as secure, whatever socket is passed.
        return true;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        // Wraps an existing connected socket, for example one tunnelled through a proxy; autoClose
        // decides whether closing the TLS socket also closes the underlying one.
        SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host,
                port, autoClose);
        verifyHostname(sslsock, host);
        return sslsock;
    }

}
