/*
 * Builds XML-RPC clients that call a server over HTTPS, reusing the parent's proxy creation and
 * changing only the URL scheme, the default host and the transport. Loading the class first
 * installs a process-wide default SSL socket factory. The constructor then assembles a configured
 * client and hands it to the parent, wrapped in an AdvancedClientFactory.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.SSLUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.util.ClientFactory;

public class SecureXmlRpcClientFactory extends XmlRpcClientFactory {
    /**
     * Set default socket factory.
     */
    static {
        // Runs once, when the class loads, and changes the default for every HttpsURLConnection
        // later opened in the JVM without its own factory. A failure is only logged, so clients
        // still get built and fall back to the JVM's own default.
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(SSLUtils.getDefaultSocketFactory());
        } catch (Exception e) {
            Logger.getInstance(SecureXmlRpcClientFactory.class).error("Failed setting default ssl socket factory.", e);
        }
    }

    public SecureXmlRpcClientFactory(int port, InetAddress host, String root, String username, String password) throws MalformedURLException {
        this(createSecureClientFactory(port, host, root, username, password));
    }

    public SecureXmlRpcClientFactory(ClientFactory clientFactory) {
        super(clientFactory);
    }

    protected static ClientFactory createSecureClientFactory(int port, InetAddress host, String root, String username, String password) throws MalformedURLException {
        String ipAddress = host != null ? urlHost(host) : "127.0.0.1";

        XmlRpcClientConfigImpl clientConfig = new XmlRpcClientConfigImpl();
        clientConfig.setServerURL(new URL("https://" + ipAddress + ":" + port + "/" + root));
        clientConfig.setEnabledForExtensions(true);
        clientConfig.setEnabledForExceptions(true);
        clientConfig.setConnectionTimeout(60 * 1000);
        clientConfig.setReplyTimeout(60 * 1000);
        clientConfig.setBasicUserName(username);
        clientConfig.setBasicPassword(password);

        XmlRpcClient client = new XmlRpcClient();
        // Each calling thread keeps one HTTPS transport for this client, created on its first
        // call.
        client.setTransportFactory(new ThreadLocalXmlRpcTransportFactory(new SecureXmlRpcTransportFactory(client)));
        client.setConfig(clientConfig);
        client.setTypeFactory(new CustomTypeFactory(client));

        return new AdvancedClientFactory(client, AdvancedConverterFactory.getInstance());
    }
}
