/*
 * Runs one command against the SP as a task. doTask records the calling thread and calls
 * doCommand, which calls transfer and stores the error and response codes it returns. transfer
 * opens a dialup link unless the account settings say LAN, gets a client from the core factory,
 * configures and initializes it, then runs the command on a separate client thread and polls that
 * thread every 300 ms. After the wait it reads the error, response object and bypass flag from the
 * client and closes the link. logger has no default, so setLogger has to be called before doTask.
 */
package com.jalvelio.agentframework.spcomms;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.locale.MessageBundle;
import com.jalvelio.agentframework.os.dialup.DialupConnectionListener;
import com.jalvelio.agentframework.os.dialup.DialupEvent;
import com.jalvelio.agentframework.os.dialup.DialupException;
import com.jalvelio.agentframework.tasks.CompoundTask;
import com.jalvelio.util.stream.Progress;
import com.jalvelio.util.stream.ProgressImpl;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SimpleLbpCommand implements CompoundTask, DialupConnectionListener {
	private static Logger log4j = Logger.getLogger(SimpleLbpCommand.class);
	protected com.jalvelio.agentframework.logging.Logger logger;
	protected MessageBundle messages;
	protected Thread currentThread;
	protected Object response;
	protected LbpRequest request;
	protected PasswordRequestor requestor;
	/**
	 * Account settings fetched at construction; setConnectionProperties replaces them. Only the
	 * "lan" and "dial" keys are read here, and the whole object is handed to the client.
	 */
	private Properties con;
	/**
	 * Stays null until the first addClientProperty; each entry is copied to the client with
	 * setProperty after init.
	 */
	private Properties clientProperties;
	/**
	 * Set only when OpenConnection throws a DialupException.
	 */
	private boolean dialuperror = false;
	private LbpEventListener listener;
	private Progress totalProgress = new ProgressImpl();
	private Progress currentProgress = new ProgressImpl();

	private final int command;
	private final byte[] data;

	protected int error;

	/**
	 * Stays -1 until a transfer returns a code, and is reset to -1 on every failure path in
	 * doTask.
	 */
	protected int responseCode = -1;

	protected boolean bypassConnection = false;

	public SimpleLbpCommand(
			int command, 
			PasswordRequestor requestor
	){
		this(command, null, requestor);
	}

	public SimpleLbpCommand(
			int command, 
			byte[] data,
			PasswordRequestor requestor
	){
		con =  Manager.getInstance().getCoreFactory().getAccountSettings();
		this.command = command;	
		this.data = data;	
		messages = AppLocale.getCurrent().getLogRes();
		this.requestor = requestor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cancelTask() {
	}

	/**
	 * Catches every Throwable, so callers learn the outcome only through getError and dialupError.
	 */
	public final void doTask(){
		try{
			this.currentThread = Thread.currentThread();
			doCommand();
		}
		catch(InterruptedException ie) {		
			logger.prlog(messages.getString("Transfer_interrupted"));
			logger.logError(messages.getString("Transfer_interrupted"));
			// -12 marks an interrupted transfer. The link is closed gently here, after transfer
			// has already hung up on its own interrupt path.
			this.error = -12;
			this.responseCode = -1;
			CloseConnection(false);			
		}
		catch(Throwable thr){
			log4j.warn(messages.getString("unrecoverable_error"), thr);
			logger.prlog(messages.getString("unrecoverable_error") + thr.getMessage());
			logger.logError(messages.getString("unrecoverable_error"), thr);
			// -50 marks any other failure. The dialup link is then dropped through disconnectNow
			// without checking the "lan" setting; a failure to disconnect is only logged.
			error = -50;	
			responseCode = -1;
			/*
			 * Zap all dialup activity in progress:
			 */
			try{
				Manager.getInstance().getDialupManager().disconnectNow();
			}catch(Throwable t){
				log4j.warn("Failed to disconnect dialup.", t);
			}
		}
		// Runs after success and after both failure paths, clearing the overall progress message.
		totalProgress.setMessage("");        
		if (log4j.isDebugEnabled()) log4j.debug("error = " + error);
	}

	public void doCommand() throws InterruptedException {
		// Uses the request given to setRequest, which may still be null.
		ErrorResponse resp = transfer(command, data, request );
		error = resp.getErrorCode();
		responseCode = resp.getResponseCode();
	}
	
	public ErrorResponse getError(){
		// Builds a new snapshot on each call, so later runs do not change an ErrorResponse already
		// returned.
		return new ErrorResponse(error, responseCode);
	}
	
	public boolean dialupError() {
		return dialuperror;
	}

	public void setLogger( com.jalvelio.agentframework.logging.Logger logger ) {
		this.logger = logger;
	}

	public com.jalvelio.agentframework.logging.Logger getLogger() {
		return logger;
	}

	public Progress getTotalProgress() {
		return totalProgress;
	}

	public Progress getCurrentProgress() {
		return currentProgress;
	}

	public void setProgress(Progress progress) {
		totalProgress = progress;
	}

	public void setCurrentProgress(Progress progress) {
		currentProgress = progress;
	}

	public void setRequest(LbpRequest request) {
		this.request = request;
	}

	public LbpRequest getRequest() {
		return request;
	}

	public int getCommand() {
		return command;
	}

	public Object getResponse() {
		return response;
	}

	public void setLBPEventListener( LbpEventListener listener ) { 
		this.listener = listener; 
	}

	public void setConnectionProperties( Properties con ) { 
		this.con = con; 
	}

	private void OpenConnection() throws DialupException, InterruptedException {
		// A missing "lan" key counts as "on", so dialing happens only when the key holds some
		// other value.
		String state = con.getProperty("lan","on");
		if (state.equals("on")) return;

		logger.logFine(messages.getString("Opening_dialup_connection"));
		Manager
		.getInstance()
		.getDialupManager()
		.connect( this );
	}

	public void dialupStatusChange(DialupEvent de) {	
		logger.prlog(de.getEventMessage());
		logger.logFine(de.getEventMessage());
	}

	private void CloseConnection(boolean now) {
		// Here a missing "lan" key counts as "", so with no "lan" key the decision rests on
		// "dial": if "dial" is absent or empty, nothing is hung up. Example: lan="off" and
		// dial="x" dials on open and hangs up on close.
		String state = con.getProperty("lan","");
		if (state.equals("on")) return;
		state = con.getProperty("dial","");
		if (state.equals("")) return;

		// true hangs up at once and logs both steps; false uses the plain disconnect.
		if( now ) {
			logger.prlog(messages.getString("Hanging_up"));
			Manager
			.getInstance()
			.getDialupManager()
			.disconnectNow();
			logger.prlog(messages.getString("Disconnected"));
		} else {
			Manager
			.getInstance()
			.getDialupManager()
			.disconnect();	
		}
	}

	protected ErrorResponse transfer( 
			int clientcommand, 
			LbpRequest request 
	) throws InterruptedException
	{
		return transfer(clientcommand, null, request);
	}

	/**
	 * Handles self connection pattern, interruptibility, exception handling, various
	 * types of response.
	 */
	protected ErrorResponse transfer( 
			int clientCommand, 
			byte[] data,
			LbpRequest request 
	) throws InterruptedException {
		try {
			OpenConnection();
		} catch(DialupException te) 
		{
			logger.prlog(messages.getString("S_C_Connection_Error") + te.getMessage());
			// Failure to dial is returned as the exception's own error code with response -1,
			// after an immediate hang-up.
			dialuperror = true;
			logger.logError(te.getMessage());
			CloseConnection(true);
			return new ErrorResponse(te.getErrorcode(), -1);
		} catch( InterruptedException ie ){
			logger.logError(ie.getMessage());
			CloseConnection(true);
			// Rethrown so that doTask records -12.
			throw ie;
		}
		
		SpConnectionI bc;
		try {
			bc = Manager.getInstance().getCoreFactory().getBackupClient();
		} catch (Exception ex) {
			log4j.error("Exception", ex);
			String emsg = messages.getString("S_C_Could_Not_Initialize_Communications_Implementation");
			logger.prlogErr(emsg);
			logger.prlogErr(messages.getString("B_P_Please_Contact_Your_Administrator"));
			logger.logError(emsg + ": " + ex.getMessage() );	
			CloseConnection(true);
			// -8 marks a client that could not be obtained from the core factory.
			return new ErrorResponse( -8, -1 );
		}
		
		try {
			// Everything the client needs is set before init(). If any step throws, the client's
			// own current error is returned instead of a fixed code.
			if(listener != null) bc.addLBPEventListener(listener);
			bc.setConnectionProperties(con);
			bc.setProgress(this.totalProgress);
			bc.setPartProgress(this.currentProgress);
			bc.setLogger(logger);
			bc.setRetrieveNewVersion(false);
			bc.setRequest(request);
			bc.init();
		} catch (Exception ex) {
			ErrorResponse e = bc.getError();
			logger.prlogErr(messages.getString("Invalid_connection_settings"));
			logger.logError(messages.getString("Invalid_connection_settings"));
			CloseConnection(true);
			return e;
		}
		
		
		// Client properties are applied after init, just before the client thread starts.
		if (this.clientProperties!=null) 
		{
			Enumeration<?> keys = this.clientProperties.propertyNames();
			while (keys.hasMoreElements()) 
			{
				String propKey = (String) keys.nextElement();
				String propValue =  this.clientProperties.getProperty(propKey);
				bc.setProperty(propKey, propValue);
			}
		}
		// The command and payload run on the client thread; this thread only waits and watches.
		Thread ct =Manager
		.getInstance()
		.getCoreFactory()
		.createClientThread(bc, logger, clientCommand, data);
		ct.start();

		log4j.debug("progressthread: waiting for comms thread");
		// Wait for the comms thread to finish, or stop early on error code -4
		while(ct.isAlive() && bc.getError().getErrorCode() != -4)
		{
			try 
			{
				Thread.sleep(300l);	
			} catch (InterruptedException iex) 
			{
				// An interrupt of this thread is passed on to the client thread. This thread then
				// waits up to 5 seconds for it, ignores a second interrupt, and rethrows the
				// original.
				ct.interrupt(); // Cascade
				try 
				{
					if (ct.isAlive()) ct.join(5000);
				}catch (InterruptedException e) {};
				throw iex;
			}
		}
		currentProgress.setMessage("");
		// Results are read only after the wait, so they reflect the client's final state, or its
		// state at the moment it reported -4.
		ErrorResponse err = bc.getError();
		response = bc.getResponse();
		bypassConnection = bc.isBypassConnection();
		if (log4j.isDebugEnabled()) log4j.debug("progressthread: err returned:" + err);
		CloseConnection(false);
		return err;
	}

	/*
	 * Functions to observe progress as needed
	 */
	public int getTaskProgressMax() {
		// The progress object's precision conversion strategy turns its total and position into
		// int values; the other progress getters use the same approach.
		return this.totalProgress.getPrecisionConversionStrategy().convert(this.totalProgress.getTotal());
	}
	public String getTaskMessage(){
		return this.totalProgress.getMessage();
	}
	public int getTaskProgressValue() {
		return this.totalProgress.getPrecisionConversionStrategy().convert(this.totalProgress.getPosition());
	}
	
	/**
	 * {@inheritDoc}
	 */
	public float getTaskProgressPercentageComplete() {
		return (float)this.totalProgress.getPercentageComplete();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getSubTaskProgressMax() {
		return this.currentProgress.getPrecisionConversionStrategy().convert(this.currentProgress.getTotal());
	}

	/**
	 * {@inheritDoc}
	 */
	public String getSubTaskDescription() {
		return this.currentProgress.getMessage();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getSubTaskProgressValue() {
		return this.currentProgress.getPrecisionConversionStrategy().convert(this.currentProgress.getPosition());
	}
	
	/**
	 * {@inheritDoc}
	 */
	public float getSubTaskProgressPercentageComplete() {
		return (float)this.currentProgress.getPercentageComplete();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isDisplaySubTaskProgress(){
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getTaskTransactionState() {
		// Fixed values: success is reported as true whatever error holds, so the real outcome has
		// to be read through getError.
		return 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean wasTaskSuccessful() {
		return true;
	}

	public boolean isBypassConnection(){
		return this.bypassConnection;
	}

	/**
	 * Adds a property to the set of properties passed to the backup
	 * client at the time of initialization.
	 * @return the previous value of the property, or null if not set
	 */
	public String addClientProperty(String name, String value) {
		if(this.clientProperties == null) {
			this.clientProperties = new Properties();
		}
		// Properties.setProperty returns the previous value as Object; the values stored through
		// this method are Strings, so the cast holds.
		return (String) this.clientProperties.setProperty(name, value);
	}

	/**
	 * Removes a particular property from the set of properties passed
	 * to the backup client at the time of initialization
	 * @return the removed value, or null if not set
	 */
	public String removeClientProperty(String name) {
		if(this.clientProperties == null) {
			return null;
		}
		return (String) this.clientProperties.remove(name);
	}

	/**
	 * Gets a particular property from the set of properties passed
	 * to the backup client at the time of initialization
	 * @return the value of the current property or null if not set
	 */
	public String getClientProperty(String name) {
		if(this.clientProperties == null) {
			return null;
		}
		return this.clientProperties.getProperty(name);
	}

	/**
	 * Protected helpers: the plain ones act on totalProgress and the Current ones on
	 * currentProgress. They act on whichever objects setProgress and setCurrentProgress installed
	 * last.
	 */
	protected void setMessage(String message){
		this.totalProgress.setMessage(message);
	}
	protected int getValue(){
		// Long positions and totals are narrowed to int, so values above Integer.MAX_VALUE wrap.
		return (int)this.totalProgress.getPosition();
	}
	protected void setValue(int value){
		this.totalProgress.update(value);
	}
	protected int getMaximum(){
		return (int)this.totalProgress.getTotal();
	}
	protected void setMaximum(int total){
		this.totalProgress.reset(total);
	}
	protected void setCurrentMsg(String message){
		this.currentProgress.setMessage(message);
	}
	protected int getCurrentValue(){
		return (int)this.currentProgress.getPosition();
	}
	protected void setCurrentValue(int value){
		this.currentProgress.update(value);
	}
	protected int getCurrentMax(){
		return (int)this.currentProgress.getTotal();
	}
	protected void setCurrentMax(int total){
		this.currentProgress.reset(total);
	}

}
