/*
 * Chooses how a socket reaches a host: directly, through an HTTP CONNECT tunnel, or through a
 * SOCKS 5 proxy. getInstance picks the class from the proxy type, and connect on the returned
 * object builds the socket. The proxy variants report the attempt and each failure through the
 * shared logger before rethrowing. A logger may be set before connect; otherwise messages go to a
 * NullLogger.
 */
package com.jalvelio.net;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.logging.NullLogger;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.net.Proxy;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.MessageFormat;

/**
 * Establishes a socket connection by using a proxy. <br>
 *
 * @see Proxy
 */
public class TunnelConnector {

    /**
     * Destination host and port; the proxy, if any, is only the route to them.
     */
    protected final String host;
    protected final int port;
    protected final Proxy proxy;

    private Logger logger;

    /**
     * Create an instance of tunnel connector.
     */
    protected TunnelConnector(String host, int port, Proxy proxy) {
        this.host = host;
        this.port = port;
        this.proxy = proxy;

        // Validation runs after the fields are assigned but still rejects a null host and any port
        // of 0 or below before the object is returned.
        if (host == null || port <= 0) {
            throw new IllegalArgumentException("Host and port is required");
        }
    }


    /**
     * Lazily supplies a NullLogger when none was set, so passing null to setLogger just turns
     * logging off.
     */
    protected Logger getLogger() {
        if (logger == null) {
            logger = new NullLogger();
        }
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Connects to a host:port (using the specified proxy) and returns the
     * socket or an exception.
     *
     * @return a socket connection to the host:port specified
     */
    public Socket connect() throws IOException {
        // The base class ignores the proxy and connects straight to the host; it serves both a
        // null proxy and type NONE.
        return new Socket(host, port);
    }

    /**
     * A null proxy is treated like type NONE; an unrecognised type raises
     * IllegalArgumentException.
     */
    public static TunnelConnector getInstance(String host, int port, Proxy proxy) {
        if (proxy == null) {
            return new TunnelConnector(host, port, proxy);
        }

        switch (proxy.getType()) {
            case NONE:
                return new TunnelConnector(host, port, proxy);

            case HTTP:
                return new HttpTunnelConnector(host, port, proxy);

            case SOCKS:
                return new SocksTunnelConnector(host, port, proxy);

            default:
                throw new IllegalArgumentException("Unknown proxy type: " + proxy.getType());
        }
    }

    /**
     * HTTP variant wrapping HttpTunnelSocket, whose constructor performs the whole CONNECT
     * exchange.
     */
    private static class HttpTunnelConnector extends TunnelConnector {

        protected HttpTunnelConnector(String host, int port, Proxy proxy) {
            super(host, port, proxy);
        }

        @Override
        public Socket connect() throws IOException {

            // The start message comes from the log resource bundle and is filled with the proxy
            // host and port, then both printed and logged.
            try {
                MessageFormat mf = new MessageFormat(AppLocale.getCurrent()
                        .getLogRes().getString("A_B_C_Connecting_to_HTTP_proxy"));
                String msg = mf.format(
                        new Object[]{proxy.getHost(),
                                Integer.toString(proxy.getPort())});
                getLogger().prlog(msg);
                getLogger().logFine(msg);
                return new HttpTunnelSocket(host, port, proxy);
            } catch (HttpProxyException se) {
                getLogger().prlogErr(Shortcuts.$L("A_B_C_Proxy_connection_error") + ": " + se.getMessage());
                getLogger().logError(Shortcuts.$L("A_B_C_Proxy_connection_error") +
                        ": " + se.getMessage(), se);
                throw se;
            } catch (UnknownHostException uh) {
                getLogger().prlogErr(Shortcuts.$L("A_B_C_HTTP_Proxy_Host_Not_Found") +
                        ": "
                        + uh.getMessage());
                getLogger().logError(Shortcuts.$L("A_B_C_HTTP_Proxy_Host_Not_Found") +
                        ": " + uh.getMessage(), uh);
                throw uh;
            } catch (IOException e) {
                getLogger().prlogErr(Shortcuts.$L("A_B_C_Cannot_Connect_To_HTTP_Proxy_Host")
                        + ": " + e.getMessage());
                getLogger().logError(Shortcuts.$L("A_B_C_Cannot_Connect_To_HTTP_Proxy_Host")
                        + ": " + e.getMessage(), e);
                throw e;
            } catch (ProxyAuthenticationException e) {
                getLogger().prlogErr(Shortcuts.$L("A_B_C_Proxy_Authentication_Failed")
                        + ": " + e.getMessage());
                getLogger().logError(Shortcuts.$L("A_B_C_Proxy_Authentication_Failed") +
                        ": " + e.getMessage(), e);
                IOException error = new IOException("Proxy authentication failed");
                error.initCause(e);
                error.setStackTrace(e.getStackTrace());
                throw error;
            }
        }

    }

    /**
     * SOCKS variant wrapping SocksSocket, whose constructor negotiates, authenticates and sends
     * the connect request.
     */
    private static class SocksTunnelConnector extends TunnelConnector {

        protected SocksTunnelConnector(String host, int port, Proxy proxy) {
            super(host, port, proxy);
        }

        @Override
        public Socket connect() throws IOException {
            try {
                MessageFormat mf = new MessageFormat(
                        Shortcuts.$L("A_B_C_Connecting_to_SOCKS_proxy"));
                String msg = mf.format(
                    new Object[]{proxy.getHost(),
                            Integer.toString(proxy.getPort())});
                getLogger().prlog(msg);
                getLogger().logFine(msg);
                return new SocksSocket(host, port, proxy);
            } catch (SocksException e) {
                getLogger().prlogErr(Shortcuts.$L("A_B_C_SOCKS_Connect_Failed") +
                        ": " + e.getMessage());
                throw e;
            } catch (java.net.UnknownHostException e) {
                getLogger().prlogErr(Shortcuts.$L("A_B_C_SOCKS_Host_Not_Found"));
                throw e;
            } catch (IOException e) {
                getLogger().prlogErr(Shortcuts.$L("A_B_C_Cannot_Connect_To_SOCKS_Host"));
                throw e;
            }
        }

    }

}
