/*
 * Checked socket error raised when an HTTP proxy tunnel cannot be opened.
 */
package com.jalvelio.net;

import java.net.SocketException;

/**
 * HTTP Proxy exception
 */
public class HttpProxyException extends SocketException {

    public HttpProxyException (String msg) {
        super(msg);
    }

}
