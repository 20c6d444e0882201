/*
 * Connects to a SOCKS 5 proxy and asks it to open a TCP connection to a destination given by host
 * name. The constructor connects to the proxy and runs socksConnect. That method works in a fixed
 * order: method negotiation, the optional username/password exchange, the connect request, then
 * the reply. All steps share the in, din and out streams set up at its start. After construction,
 * the socket's streams carry the destination's data.
 */
package com.jalvelio.net;

import com.jalvelio.util.net.Proxy;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.commons.io.IOUtils;

/**
 * A SOCKS 5 proxy socket. It only supports the CONNECT (socket connect --not bind) command at the moment.<br>
 */
public class SocksSocket extends Socket {

    private final int destPort;
    private final String destAddr;
    private final Proxy proxy;

    private InputStream in;
    private DataInputStream din;
    private OutputStream out;

    /**
     * Protocol byte values: the version byte, the address types seen in the reply, and the
     * authentication method codes offered in the greeting.
     */
    public static final int SOCKS_V5 = 5;
    public static final int IP_V6 = 4;
    public static final int IP_V4 = 1;
    public static final int NO_AUTH = 0;
    public static final int PASSWORD_AUTH = 2;

    /**
     * Reply status codes from the SOCKS server; readReply maps each non-zero code to a
     * SocksException with a matching message.
     */
    private static final int SUCCEEDED = 0;
    private static final int GENERAL_FAILURE = 1;
    private static final int SOCKS_RULES = 2;
    private static final int NETWORK_UNREACHABLE = 3;
    private static final int HOST_UNREACHABLE = 4;
    private static final int TTL_EXPIRED = 5;
    private static final int NOT_SUPPORTED = 6;
    private static final int ADDRESS_NOT_SUPPORTED = 7;

    private static boolean DEBUG;

    public SocksSocket (String host, int port, Proxy proxy) throws IOException {
        super(proxy.getHost(), proxy.getPort());
        this.proxy = proxy;
        destAddr = host;
        destPort = port;

        socksConnect();
    }

    protected void socksConnect() throws IOException, UnknownHostException {
        byte[] sbuf = new byte[3];

        in = getInputStream();
        out = getOutputStream();
        din = new DataInputStream(in);

        // The greeting offers exactly one method: password auth when an authenticator is
        // configured, otherwise no auth.
        sbuf[0] = SOCKS_V5;
        sbuf[1] = 0x01; // number of methods

        if(DEBUG)
            System.out.println("[SocksSocket]:Using SOCKS5 authentication");

        Authenticator atn = proxy.getAuthenticator();
        if (atn != null)
            sbuf[2] = PASSWORD_AUTH;
        else
            sbuf[2] = NO_AUTH;

        out.write(sbuf, 0, 3);

        // The server answers with two bytes, its version and the chosen method. A value such as
        // 0xFF is read as a signed byte, matches no case and is rejected.
        IOUtils.readFully(in, sbuf, 0, 2);

        if (DEBUG) {
            System.out.println("sver = " + sbuf[0]);
            System.out.println("smeth = " + sbuf[1]);
        }

        switch (sbuf[1]) {
            case NO_AUTH:
                break;
            case PASSWORD_AUTH:
                // This exchange must finish before the connect request, because the server takes
                // no request until authentication succeeds.
                socksAuthenticate(atn);
                break;
            default:
                throw new SocksException(
                        "authentication method not supported");
        }

        sendConnect();
        readReply();
    }

    /**
     * Reads the reply to the connect request and throws a SocksException for any non-zero status.
     * At end of stream, read returns -1, which falls to the generic "SOCKS error received" case.
     */
    protected void readReply ()
            throws IOException, UnknownHostException {
        int ver = in.read();
        if (DEBUG) {
            System.out.println("[SocksSocket] server ver:" + ver);
        }
        int status = in.read();
        byte[] bndAddr;

        switch (status) {
            case SUCCEEDED:
                in.read(); //reserved
                int atyp = in.read();
                // IPv4, IPv6 and domain-name bound addresses are consumed here. The address is read
                // and discarded.
                switch (atyp) {
                    case IP_V4:
                        int bAddrLen = 4;
                        bndAddr = new byte[bAddrLen];
                        IOUtils.readFully(in, bndAddr);
                        break;
                    case IP_V6:
                        bAddrLen = 16;
                        bndAddr = new byte[bAddrLen];
                        IOUtils.readFully(in, bndAddr);
                        break;
                    case 0x03: // domain name
                        bAddrLen = din.readUnsignedByte();
                        bndAddr = new byte[bAddrLen];
                        IOUtils.readFully(in, bndAddr);
                        break;
                    default:
                }

                // Consumes the two-byte bound port, so the next read returns data from the
                // destination.
                din.readShort();
                break;
            case GENERAL_FAILURE:
                throw new SocksException("SOCKS server failure");
            case SOCKS_RULES:
                throw new SocksException(
                        "connection not allowed by SOCKS server rules");
            case NETWORK_UNREACHABLE:
                throw new SocksException(
                        "Network unreachable by SOCKS server");
            case HOST_UNREACHABLE:
                throw new SocksException("Host unreachable by SOCKS server");
            case TTL_EXPIRED:
                throw new SocksException("TTL expired on SOCKS server");
            case NOT_SUPPORTED:
                throw new SocksException(
                        "Command not supported by SOCKS server");
            case ADDRESS_NOT_SUPPORTED:
                throw new SocksException(
                        "Address not supported by SOCKS server");
            default:
                throw new SocksException("SOCKS error received");
        }

    }

    /**
     * Builds the request as version, command, reserved, address type 3, name length, name bytes
     * and big-endian port. For example, "example.com" with port 8080 gives 7 + 11 = 18 bytes,
     * ending in 0x1F, 0x90.
     */
    protected void sendConnect ()
            throws IOException, UnknownHostException {

        final int len = destAddr.length();
        final byte[] request = new byte[7 + len];

        int j = 0;
        request[j++] = SOCKS_V5;
        request[j++] = 0x01; // connect command
        request[j++] = 0x00; // reserved
        request[j++] = 0x03; // domain name
        request[j++] = (byte) len;
        System.arraycopy(destAddr.getBytes(), 0, request, j, len);
        j += len;
        // High byte of the port first, then the low byte: 8080 is 0x1F90.
        request[j++] = (byte) (0xFF & destPort >> 8);
        request[j++] = (byte) destPort;

        out.write(request);
        if (DEBUG) {
            System.out.println("[SocksSocket] sent connect request for "
                    + destAddr + ":" + destPort);
        }

    }

    /**
     * Gets credentials from the authenticator, which is also installed as the JVM-wide default.
     * They are sent as version 1, then the length-prefixed user name, then the length-prefixed
     * password.
     */
    protected void socksAuthenticate (Authenticator atn) 
            throws IOException, UnknownHostException {

		if (atn == null) {
			// skip authentication
			return;
		}
        
        InetAddress addr = InetAddress.getByName(proxy.getHost());
        
        Authenticator.setDefault(atn);
        PasswordAuthentication pw = 
        	Authenticator.requestPasswordAuthentication(proxy.getHost(), addr, proxy.getPort(),
        			"SOCKS5_AUTH", "username and password", "password", null, Authenticator.RequestorType.PROXY);
        
        // requestPasswordAuthentication returns null when the default authenticator supplies no
        // credentials.
        if (pw == null)
        	throw new SocksException("Network Authenticator not initialized");
        
        final String u = pw.getUserName(), p = new String(pw.getPassword());
        out.write(0x01);
        out.write(u.length());
        out.write(u.getBytes());
        out.write(p.length());
        out.write(p.getBytes());

        if (DEBUG) {
            System.out.println("[SocksSocket] sent authenticate request");
        }

        // The server answers with a version byte and a status; any status other than 0, including
        // -1 at end of stream, aborts the connection.
        in.read(); /* version */
        int status = in.read();
        if (status != SUCCEEDED) {
        	throw new SocksException("SOCKS Authentication failed");
        }
    }

    /**
     * Reports the destination port rather than the port of the proxy the socket is connected to.
     */
    @Override
    public int getPort () {
        return destPort;
    }

    /**
     * Resolves the destination host name locally on each call; the socket itself does not, since
     * the name is sent to the proxy.
     */
    public InetAddress getInetAddresss () throws UnknownHostException {
        return InetAddress.getByName(destAddr);
    }

}
