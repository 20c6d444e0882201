/*
 * Factory contract for password requestors and SP connections, with setters that choose the
 * implementation classes. getConnection declares InstantiationException and
 * IllegalAccessException.
 */
package com.jalvelio.agentframework.spcomms;

import java.awt.Component;

public interface SpConnectionFactory {
	PasswordRequestor getPasswordRequestor( Component owner );

	void setPasswordRequestorImpl( Class<?> implementation );

	SpConnectionI getConnection() throws InstantiationException, IllegalAccessException;

	void setConnectionImpl( Class<?> connectionImplClass );
}
