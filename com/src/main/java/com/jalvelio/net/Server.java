/*
 * Value object pairing a host name with a port, compared on both fields, printed as "name:port"
 * and serializable.
 */
package com.jalvelio.net;

import java.io.Serializable;

/**
 * Provides server (host) and port information.
 */
public class Server implements Serializable {

    private static final long serialVersionUID = 5928149031180761561L;
    private String name;
    private int port;

    public Server (String name, int port) {
        this.name = name;
        this.port = port;
    }

    /**
     * Splits the spec at the first colon, so "host:8080" gives name "host" and port 8080. With
     * "a:b:1", parseInt fails with NumberFormatException. A spec without a colon is rejected with
     * IllegalArgumentException.
     */
    public Server (String spec) {
        int idx = spec.indexOf(":");
        if (idx > -1) {
            String n = spec.substring(0, idx);
            name = n;
            spec = spec.substring(idx + 1);
            port = Integer.parseInt(spec);
        } else {
            throw new IllegalArgumentException("invalid server spec");
        }
    }

    /**
     * Combines the same two fields that equals compares, so equal servers share a hash code.
     */
    @Override
    public int hashCode () {
        return name.hashCode() + port;
    }

    public int getPort () {
        return port;
    }

    public String getName () {
        return name;
    }

    @Override
    public boolean equals (Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof Server) {
            Server s = (Server) obj;
            if (!s.getName().equals(name)) {
                return false;
            }

            if (s.getPort() != port) {
                return false;
            }

            return true;

        } else {
            return false;
        }
    }

    @Override
    public String toString () {
        return name + ":" + port;
    }

}
