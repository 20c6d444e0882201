/*
 * Adds HTTPS support to the Apache XML-RPC Sun HTTP transport. Each connection the transport opens
 * is checked, and an HTTPS connection gets its own SSL socket factory and hostname verifier, both
 * built from SSLUtils' default key store. newURLConnection opens the connection and hands HTTPS
 * ones to resolveSSL. Checked security exceptions from that setup are wrapped by
 * createIOException, so callers only ever see the IOException that the overridden method declares.
 * resolveSSL is public and static, so it can set up any HttpsURLConnection before it connects.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.SSLUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcSunHttpTransport;

public class XmlRpcSunHttpsTransport extends XmlRpcSunHttpTransport {

    public XmlRpcSunHttpsTransport(final XmlRpcClient pClient) {
        super(pClient);
    }

    /**
     * Trust managers and key managers are both built from the same key store, so that store
     * supplies the trusted certificates and the client keys alike.
     */
    public static void resolveSSL(final HttpsURLConnection https)
            throws NoSuchAlgorithmException, KeyStoreException, IOException, UnrecoverableKeyException,
            KeyManagementException, CertificateException {

        KeyStore keyStore = SSLUtils.getDefaultKeyStore();

        String trustAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(trustAlgorithm);
        trustFactory.init(keyStore);

        // trust only certificates from the default key store
        TrustManager[] trustManagers = trustFactory.getTrustManagers();

        // SSLException is an IOException, so this failure reaches the transport caller like any
        // other connection error.
        if (trustManagers.length == 0)
            throw new SSLException("No trust manager available");

        KeyManagerFactory keyManagerFactory = SSLUtils.getDefaultKeyManagerFactory(keyStore);
        KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
        SSLContext sslContext = SSLUtils.getDefaultContext();
        // The socket factory is taken only after init, because an SSLContext that has not been
        // initialized cannot supply one.
        sslContext.init(keyManagers, trustManagers, new SecureRandom());

        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        // Both settings apply to this connection only, not to the HttpsURLConnection defaults, and
        // they are in place before the handshake because openConnection does not connect yet.
        https.setHostnameVerifier(SSLUtils.getTrustedHostnameVerifier());
        https.setSSLSocketFactory(socketFactory);
    }

    /**
     * Copies the message, the cause and the stack trace, so the wrapper points at the original
     * throw site.
     */
    private static IOException createIOException(final Exception e) {
        final IOException result = new IOException(e.getMessage());
        result.initCause(e);
        result.setStackTrace(e.getStackTrace());
        return result;
    }

    @Override
    protected URLConnection newURLConnection(final URL pURL) throws IOException {
        final URLConnection result = pURL.openConnection();
        // Plain HTTP connections are returned without any SSL setup.
        if (!(result instanceof HttpsURLConnection))
            return result;

        try {
            resolveSSL((HttpsURLConnection) result);
        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException |
                UnrecoverableKeyException | CertificateException e) {
            throw createIOException(e);
        }

        return result;
    }
}
