/*
 * Opens a TCP connection to an HTTP proxy and turns it into a tunnel to a destination host by
 * sending a CONNECT request. The constructor connects to the proxy and then runs proxyConnect. A
 * constructed socket is therefore either already tunnelled or the constructor threw. Callers then
 * read and write the destination's bytes through the usual socket streams.
 */
package com.jalvelio.net;

import com.jalvelio.util.convert.Base64;
import com.jalvelio.util.net.Proxy;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * An HTTP proxy tunnel socket.<br>
 */
public class HttpTunnelSocket extends Socket {

    private final int destPort;
    private final String destAddr;
    private final Proxy proxy;

    private static boolean DEBUG = false;

    public HttpTunnelSocket (String host, int port, Proxy proxy)
            throws UnknownHostException, IOException,
            ProxyAuthenticationException {
        // The underlying socket connects to the proxy, not to the destination; the destination is
        // reached only through the CONNECT request.
        super(proxy.getHost(), proxy.getPort());

        destAddr = host;
        destPort = port;
        this.proxy = proxy;

        proxyConnect();
    }

    /**
     * Builds the value for a Basic Proxy-Authorization header by joining user and password as
     * "u:p" and Base64-encoding the result; null credentials give null, so no header is sent.
     */
    private String encodeCredentials (PasswordAuthentication pw) {
        if (pw == null) {
            return null;
        }
        final String u = pw.getUserName(), p = new String(pw.getPassword());

        final String w = u + ":" + p;

        return Base64.encode(w.getBytes());
    }

    protected void proxyConnect ()
            throws IOException, ProxyAuthenticationException {

        OutputStreamWriter os = new OutputStreamWriter(getOutputStream());
        // Reads byte by byte, so tunnelled bytes that come with the reply stay in the socket.
        DataInputStream is = new DataInputStream(getInputStream());

        if (DEBUG) {
            System.out.println("[proxyConnect] connecting to:" + destAddr
                    + ":" + destPort);
        }

        final String BASIC_PROXY = "HTTP_PROXY";
        InetAddress addr = InetAddress.getByName(proxy.getHost());
        java.net.Authenticator atn = proxy.getAuthenticator();
        // Installs the proxy's authenticator as the JVM-wide default so that
        // requestPasswordAuthentication consults it; a null authenticator clears the default, and
        // the request then yields null.
        Authenticator.setDefault(atn);
        PasswordAuthentication pw = Authenticator.
                requestPasswordAuthentication(proxy.getHost(), addr, proxy.getPort(),
                        BASIC_PROXY, "username and password",
                        "password", null, Authenticator.RequestorType.PROXY);

        final String p = encodeCredentials(pw);

        os.write("CONNECT " + destAddr + ":" + destPort + " HTTP/1.0\r\n");
        if (p != null) {
            if (DEBUG) {
                System.out.println("[proxyConnect] wrote credentials");
            }
            os.write("Proxy-Authorization: Basic " + p + "\r\n");
        }
        os.write("User-Agent: Jalvelio\r\n\r\n");
        os.flush();

        if (DEBUG) {
            System.out.println("[proxyConnect] waiting for proxy response...");
        }

        // The first line is the status line, e.g. "HTTP/1.0 200 Connection established"; it is
        // kept in resp for the checks below while the loop drains the headers.
        String resp = is.readLine();
        if (DEBUG) {
            System.out.println("[proxyConnect] response1:" + resp);
        }
        // Skip the remaining header lines up to the blank line
        String response = resp;
        while (response != null && !response.equals("")) {
            response = is.readLine();
            if (DEBUG) {
                System.out.println("[proxyConnect] response:" + response);
            }
        }

        if (resp == null) {
            throw new HttpProxyException(
                    "Connection failed, no response from proxy server");
        }

        // Make sure we got an OK response
        if (resp.indexOf("200") < 0) {
            // A status line without "200" that contains "407" becomes a
            // ProxyAuthenticationException, so callers can tell a credential rejection from other
            // failures.
            if (resp.indexOf("407") > 0) {
                throw new ProxyAuthenticationException(resp);
            }
            throw new HttpProxyException("Proxy connection failed: "
                    + resp);
        }

    }

    /**
     * Reports the destination port rather than the port of the proxy the socket is actually
     * connected to.
     */
    @Override
    public int getPort () {
        return destPort;
    }

}
