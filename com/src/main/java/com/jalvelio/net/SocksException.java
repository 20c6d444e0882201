/*
 * Socket error raised when a SOCKS handshake or connect request fails.
 */
package com.jalvelio.net;

import java.net.SocketException;

/**
 * SOCKS exception.
 */
public class SocksException extends SocketException {

    public SocksException (String msg) {
        super(msg);
    }

}
