/*
 * Defines the client side of a session with a backup server: integer result codes, single-byte
 * codes for replies from the server, and the operations an implementation offers for setup, login,
 * backup, restore, account changes, update retrieval and connection tests. Setup is spread across
 * the two init overloads, setProperty, setConnectionProperties, setRequest and setLogger, while
 * open declares TransferException for a failed connection. The raw streams of the session come
 * from getInputStream, getOutputStream and getDataInputStream.
 */
package com.jalvelio.agentframework.spcomms;

import com.jalvelio.agentframework.account.AccountSettingsDao;
import com.jalvelio.agentframework.backup.ana.BackupAnalysisI;
import com.jalvelio.agentframework.defaultsettings.AppDefaultsI;
import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.net.Server;
import com.jalvelio.util.net.Proxy;
import com.jalvelio.util.stream.Progress;

import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public interface SpConnectionI {
	/**
	 * Local result codes: -1 through -32 form an unbroken run, OUT_OF_MEMORY jumps to -50, and
	 * REGISTERED_USER is the only positive value, so a sign test separates it from every failure
	 * code here.
	 */
	int
			SERVER_NOT_FOUND = -1, SOCKET_ERROR = -2,
			BAD_RESPONSE = -3, TIMEOUT_ERROR = -4, LOGIN_ERROR = -5,
			COMMS_ERRORS = -6, CONNECTION_ERROR = -7, CON_PROPERTIES = -8,
			INVALID_DIALUP_SETTINGS = -9, RAS_NOT_AVAILABLE = -10, DISCONNECTED = -11,
			INTERRUPTED = -12, USER_NAME_EXISTS = -13, WRONG_PASSWORD = -14,
			CRYPT_ERROR = -15, NO_ANSWER = -16, CALC_CRC_ERROR = -17,
			NEW_VERSION_RESTART = -18, PATCH_ERROR = -19, FILE_NOT_FOUND_OR_ACCESS_DENIED_ERROR = -20,
			ENCRYPTION_STARTUP = -21, BACKUP_FILE = -22,
			UNKNOWN_HOST = -23, SERVER_ERROR = -24,
			BACKUP_LIMIT = -25, NO_MORE_USERS = -26,
			CRL_ERROR = -27,SSL_ERROR=-28,ERROR_HANDLED=-29,
			GENERAL_ERROR=-30,DB_ERROR=-31, NO_MORE_LICENSES=-32,
            OUT_OF_MEMORY=-50,
            REGISTERED_USER=1;

	/**
	 * The hard limit is a float while getBackupLimit returns an int, so the two cannot be compared
	 * or swapped without a conversion.
	 */
	float getHardBackupLimit();
	String getDailyMsg();
	String getCurrentMessage();
	boolean isBackupTransferOk();
	ErrorResponse getError();

	
	DataInputStream getDataInputStream();
	void close();



	InputStream getInputStream();
	OutputStream getOutputStream();
	Object getResponse();


	int PROTO_VER_NO = 62;

	/**
	 * Reply codes mix hex and decimal literals; SERVER_BUSY, 0x7f, is 127, the largest value a
	 * Java byte holds, so any code added to this byte list must stay within -128 to 127 or it will
	 * not compile.
	 */
	byte LOGIN_OK = 0x03, SERVER_BUSY = 0x7f, KEY_ERROR = 0x0d,
            ALREADY_LOGGED_IN =26, ACCOUNT_LOCKED_BY_MOVE = 36,
            ACCOUNT_BACKUP_OPERATOR_MODE_MISMATCH = 37,
			GET_NEW_VERSION = 0x0b, SERVER_PATCH_ERROR = 6;
	
	// Server errors
	byte S_ERR_USER_EXISTS = 1, S_ERR_GROUP_LIMIT = 2, S_ERR_USER_LIMIT = 3,
			S_ERR_NO_USER = 4, S_ERR_WRONG_PASSWORD = 5,  S_ERR_NO_ARCHIVE_DATES = 17,
			S_ERR_NO_GROUP = 9,  S_ERR_ACCOUNT_DISABLED=14, S_ERR_NO_SERVER_SPACE=28,
			S_ERR_GROUP_KEY = 0x0a, S_ERR_NS_FS_SERVER_COMMS=0x0c, S_ERR_INV_SYNCH_TOKEN=32,
			S_ERR_CERT_REQUIRED = 18, S_ERR_REMOTE_DB = 17,S_ERR_NO_STORAGE_SERVERS_ONLINE=35,
			S_ERR_INVALID_INFO=07,S_ERR_NO_GROUP_SPACE=19, S_ERR_SERVER_EXPIRED=20,S_ERR_GEN_MISSMATCH=40,
			S_ERR_PLUGIN=21,S_ERR_APPTYPE=22, S_ERR_NO_MORE_LICENSES=31,S_ERR_NON_SECURE_SERVER_DISABLED=34,
			S_ERR_ONLY_RESTORES=30, S_ERR_SESSION_EXPIRED=29, S_ERR_DATE_NOT_FOUND = 27,
			S_ERR_DATA_CONVERSION_BUSY = 42,
			S_ERR_LIMIT=24,S_ERR_NO_CREATE_ON_SLAVE_NS=33,
			S_ERR_CREATE_NOT_ALLOWED=16;
	
	void setProperty(String name, String value);
	/**
	 * The full init takes every collaborator at once; the no-argument overload declares the same
	 * InvalidConfigurationException, so callers must handle a configuration failure with either
	 * form.
	 */
	void init(ApplicationDescriptorProvider appDesc, Properties coProps, AccountSettingsDao accountSettingsDAO, final AppDefaultsI appDefaultsService, UserSettings userSettings, LbpRequest request) throws InvalidConfigurationException;
	void init() throws InvalidConfigurationException;
	void open() throws TransferException;
	void setLogger(Logger defaultProgress);
	void checkLogin(final String groupName) throws com.jalvelio.agentframework.spcomms.TransferException, IOException, InterruptedException;
	void loginAndAuthenticate(boolean check_file_set) throws com.jalvelio.agentframework.spcomms.TransferException, IOException, InterruptedException;
	void doBackup(final File bf);
	void restoreFiles() throws IOException,TransferException, InterruptedException;
	void createNewUser();
	void setGroupname(final String user);
	DeduplicationSavings getDeduplicationSavingsInfo();
	int getUserStatus();
	void restoreDateList() throws com.jalvelio.agentframework.spcomms.TransferException, IOException, InterruptedException;
	void restoreDateList(UUID backupSetId) throws TransferException, IOException, InterruptedException;
	void verifyUser();
	/**
	 * Has the signature of ActionListener.actionPerformed, but this interface does not extend
	 * ActionListener, so an implementation can be registered with AWT or Swing components only if
	 * it also implements that interface.
	 */
	void actionPerformed(final ActionEvent ae);
	void disableAccount() throws TransferException, IOException, InterruptedException;
	void changePassword();
	void changeKey();
	boolean isDisplayAdvertOn();
	void doSpeedTest();
	void resetWatchDog();
	void sendStr(final String string) throws IOException;
	void sendStr(String string, boolean addSPC) throws IOException;
	boolean isRegistered();
	void setProgress(final Progress p);
	void setPartProgress(Progress p);
	/**
	 * One overload takes only the settings map; the other also names the Server to test, and both
	 * can fail with either a configuration or a transfer error.
	 */
	void testConnectionSettings(Map<String, Object> values) throws InvalidConfigurationException, TransferException;
	void testConnectionSettings(final Map<String, Object> values, Server currentServer) throws InvalidConfigurationException, TransferException;
	void testNameServerConnection(Proxy proxy) throws IOException, TransferException;
	void setBackupAnalysis(final BackupAnalysisI ba);
	void doFileSearch();
	void setShowProgress(boolean s);
	int getBackupLimit();
	/**
	 * Deprecated, so the compiler warns at each call site.
	 */
	@Deprecated
	void setRxLimit(int rl);
	boolean usingSlave();
	void setConnectionProperties(Properties props);
	void setRequest(LbpRequest request);
	void setPasswordRequestor(PasswordRequestor p);
	void stopWatchDog();
	/**
	 * Takes a plain int while getError returns an ErrorResponse, so these two are not a matching
	 * getter and setter pair.
	 */
	void setError(int err);
	boolean getVerRestart();
	void doGetArcDir();
	void doGetArcFiles();
	String getAdvertURL();
	void setRetrieveNewVersion(boolean val);
	void retrieveUpdate(File versionCheckFile) throws TransferException, IOException, InterruptedException, NoUpdateException;
	void doNSCheck();
	void doRestoreDateList();
	void doRestoreBackupSetDateList(java.util.UUID l);
	/**
	 * Reports the outcome as a boolean and may also throw TransferException, so callers must
	 * handle both a false return and an exception.
	 */
	boolean switchToSlaveNs() throws TransferException;
	void doNotifyFailedBackup();
	void doPushRestore();
	void setCallback(SpTransferListener callback);
	void addLBPEventListener(LbpEventListener el);
	void removeLBPEventListener(LbpEventListener el);
	String getSSLServerName();
	void testConnection(String ns, int ns_port, Proxy proxy) throws IOException, com.jalvelio.agentframework.spcomms.TransferException;
	boolean isBypassConnection();
	void setupNonSecurePort();
	LbpRequest getRequest();
	void sendFileServerRequest() throws TransferException, IOException;
}
