/*
 * Sets up client-certificate TLS for every HTTPS connection in the JVM, once, when the class is
 * first loaded. It also supplies helpers that check RPC callers' credentials and build localized
 * security exceptions. The static initializer loads a key store from the install directory's
 * remotekeys file, builds key managers from it, and installs the resulting socket factory as the
 * default for HttpsURLConnection. Password checks compare hex MD5 strings: getPasswordHash
 * produces them, and both admin checks compare a caller's hash against stored or derived values.
 */
package com.jalvelio.agentframework.rpc;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.convert.HexConvert;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

public class XmlRpcUtils {
	/**
	 * Assigned only in the static block. If that block throws, class initialization fails and
	 * later uses of this class throw NoClassDefFoundError.
	 */
	private static final SSLContext sc;

	static {
// Install the client key managers, using the platform's default trust managers
		try {
			// The algorithm comes from the sun.ssl.keymanager.type system property if set, else
			// SunX509.
			final KeyManagerFactory kmf = KeyManagerFactory.getInstance(getKeyManagerType());

			// The store format comes from javax.net.ssl.keyStoreType if set, else the platform
			// default type.
			final KeyStore ks = KeyStore.getInstance(getKeyStoreType());
			final File f = new File(Files.getInstallDir(),"remotekeys");
			// Try-with-resources closes the file even when load throws, for example on a missing
			// file or a wrong store password.
			try (final FileInputStream in = new FileInputStream(f.getAbsolutePath())) {
				ks.load(in, OKeys.store());
			}
			// The array from OKeys.key() is the password used to recover the private keys held in
			// the store.
			kmf.init(ks, OKeys.key());


			sc = SSLContext.getInstance("TLS");
			// Only key managers are supplied. The null trust-manager argument is what selects the
			// defaults named above.
			sc.init(kmf.getKeyManagers(), null, new SecureRandom());
		} catch (final Exception e) {
			Logger.getLogger(XmlRpcUtils.class).warn("Exception", e);
			// Rethrowing aborts class initialization, so the socket factory below is installed
			// only after a fully successful setup.
			throw new RuntimeException(e);
		}
		final SSLSocketFactory ssf = sc.getSocketFactory();
		// This applies to every HttpsURLConnection created afterwards in this JVM, not just RPC
		// connections.
		HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
	}

	/**
	 * Has no body. Calling it only forces the static initializer to run, if it has not run yet.
	 */
	public static void init() {
	}

	private static String getKeyManagerType() {
		if (System.getProperty("sun.ssl.keymanager.type") != null) return System.getProperty("sun.ssl.keymanager.type");
		return "SunX509";
	}

	private static String getKeyStoreType() {
		if (System.getProperty("javax.net.ssl.keyStoreType") != null) {
			return System.getProperty("javax.net.ssl.keyStoreType");
		} else {
			return KeyStore.getDefaultType();
		}
	}

	public static final String DEFAULT_KEY_MANAGER_TYPE = "SunX509";

	/**
	 * These hold the same property names that getKeyManagerType and getKeyStoreType read as
	 * literals.
	 */
	public static final String KEY_MANAGER_TYPE = "sun.ssl.keymanager.type";
	public static final String KEY_STORE_TYPE = "javax.net.ssl.keyStoreType";


	/**
	 * The result is the MD5 of the password's bytes in the platform default charset, as 32 hex
	 * characters (two per digest byte). A null password gives null rather than a hash.
	 */
	public static String getPasswordHash(final String password) throws Exception {
		if (password == null) return null;
		final MessageDigest md = MessageDigest.getInstance("MD5");
		final char[] hash = new char[md.getDigestLength() * 2];
		HexConvert.BinToHex(md.digest(password.getBytes()), hash);
		return new String(hash);
	}

	// returns true if the credentials match the master admin user and custom access is allowed
	public static boolean isMasterAdminUser(final UserSettings settings, final String user,
	                                        final String passwordHash) throws Exception {
		if ((user == null) || (passwordHash == null)) return false;
		// Use Master user/pass if allowed
		final boolean allowCustomAccess = UserSetting.SERVICE_RPC_SERVER_ALLOWCUSTOMACCESS
		                                             .getBoolean(settings);
		// With custom access disabled, even matching master credentials are refused.
		if (!allowCustomAccess) return false;
		final String rpcUser = UserSetting.SERVICE_RPC_SERVER_USER.getString(settings);
		final String rpcPasswdHash = UserSetting.SERVICE_RPC_SERVER_PASS.getString(settings);

		// Both name and hash must equal the stored settings exactly, so the stored value must
		// already be in the same hex form the caller sends.
		if (user.equals(rpcUser) && passwordHash.equals(rpcPasswdHash)) // success
			return true;
		return false;
	}

	public static boolean isClientAdminUser(final String username, final String passwordHash)
			throws Exception {
		// check if user is the client user
		// fetch real client info
		final Properties con = Manager.getInstance().getCoreFactory().getAccountSettings();
		final String clientUsername = (String) con.get("suser");
		final String password = (String) (con.get("spass"));
		final String key = (String) con.get("skey");
		// The client hash covers password and key joined by a colon. For example, password p and
		// key k are hashed as the text p:k.
		final String clientPasswordHash = getPasswordHash(password + ':' + key);
		return (clientUsername.equals(username) && passwordHash.equals(clientPasswordHash));
	}

	public static SecurityException createSecurityException(final String resourceKey) {
		// The key is looked up in the current locale's main resource bundle, so the message is in
		// the user's language.
		return new SecurityException(AppLocale.getCurrent().getMainRes().getString(resourceKey));
	}

	public static SecurityException createAuthenticationFailedException() {
		return XmlRpcUtils.createSecurityException("X_R_U_Authentication_failed");
	}
}
