/*
 * Builds TLS objects from a JKS key store named remotekeys in the install directory. The chain
 * runs from key store to key manager factory to SSLContext to socket factory, and each no-argument
 * overload feeds the next. Passwords for the store and its keys come from OKeys.
 */
package com.jalvelio.agentframework.rpc;

import com.jalvelio.agentframework.rez.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL utility methods
 *
 */
public class SSLUtils {

    private SSLUtils() {
    }

    public static KeyManagerFactory getDefaultKeyManagerFactory(KeyStore keyStore)
            throws NoSuchAlgorithmException,
            KeyStoreException, UnrecoverableKeyException {

        // The sun.ssl.keymanager.type system property overrides the algorithm; without it SunX509
        // is requested, and getInstance throws NoSuchAlgorithmException if no provider offers it.
        String keyManagerType =
                System.getProperty("sun.ssl.keymanager.type");

        if (keyManagerType == null) {
            keyManagerType = "SunX509";
        }

        KeyManagerFactory result = KeyManagerFactory.getInstance(keyManagerType);
        result.init(keyStore, OKeys.key());

        return result;

    }

    public static KeyManagerFactory getDefaultKeyManagerFactory()
            throws NoSuchAlgorithmException, KeyStoreException,
            CertificateException, IOException, UnrecoverableKeyException {

        return getDefaultKeyManagerFactory(getDefaultKeyStore());

    }

    public static KeyStore getDefaultKeyStore()
            throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, IOException {

        KeyStore result = KeyStore.getInstance("jks");

        // try-with-resources closes the file even when load fails; a missing file surfaces as an
        // IOException from the FileInputStream constructor.
        try (FileInputStream inputStream = new FileInputStream(new File(Files.getInstallDir(), "remotekeys").getAbsolutePath())) {
            result.load(inputStream, OKeys.store());
        }

        return result;

    }

    public static SSLContext getDefaultContext(KeyManagerFactory factory)
            throws NoSuchAlgorithmException, KeyManagementException {

        SSLContext result = SSLContext.getInstance("TLS");
        // Only key managers are supplied; null trust managers and a null SecureRandom make the
        // context use the installed defaults for those.
        result.init(factory.getKeyManagers(), null, null);

        return result;
    }

    public static SSLContext getDefaultContext()
            throws KeyManagementException,
            NoSuchAlgorithmException,
            KeyStoreException,
            CertificateException,
            UnrecoverableKeyException,
            IOException {

        return getDefaultContext(getDefaultKeyManagerFactory());

    }

    public static SSLSocketFactory getDefaultSocketFactory()
            throws KeyManagementException, NoSuchAlgorithmException,
            KeyStoreException, CertificateException,
            UnrecoverableKeyException, IOException {
        return getDefaultContext().getSocketFactory();
    }

    public static HostnameVerifier getTrustedHostnameVerifier() {
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String host, SSLSession session) {
                return true;
            }
        };
        return hostnameVerifier;
    }

}
