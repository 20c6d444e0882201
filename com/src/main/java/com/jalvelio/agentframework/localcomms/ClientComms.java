/*
 * Talks to a local service over one TCP socket. The constructor waits for a '>' prompt, sends the
 * monitor command as a text line and requires a reply byte of 1. After that, each method writes
 * one command code as a single byte and reads the reply in one of three ways: a big-endian int, a
 * UTF-8 line, or bytes up to a zero. Methods are synchronized so that one thread's request and
 * reply are not interleaved with another's.
 */
package com.jalvelio.agentframework.localcomms;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetList;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.util.text.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;

import org.apache.log4j.Logger;

public class ClientComms {
	private static Logger log4j = Logger.getLogger(ClientComms.class);

	/**
	 * All these streams wrap the same socket, so every read and write shares one byte sequence.
	 */
	private DataInputStream din;
	private DataOutputStream dout;
	private InputStream in;
	private OutputStream out;
	private BufferedReader reader;
	private Socket s;
	private BufferedWriter writer;

	public ClientComms(String host, int port) throws IOException {
		this.s = new Socket(host, port);
		// Any read that blocks longer than 10 seconds throws SocketTimeoutException, which is an
		// IOException.
		this.s.setSoTimeout(10000);
		this.out = s.getOutputStream();
		this.in = s.getInputStream();
		this.reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		this.din = new DataInputStream(in);
		this.dout = new DataOutputStream(out);
		this.writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));

		// skip input up to the '>' prompt

		int c;
		// Reads raw bytes until '>' appears. If the stream ends first, the loop exits and the next
		// read returns -1, so the constructor reports a protocol mismatch.
		while ((c = in.read()) > -1) {
			if (c == '>') {
				break;
			}
		}

		// The BufferedWriter holds the text until it is flushed, so the flush is needed before
		// waiting for the reply byte.
		writer.write(ServiceCommands.MONITOR + "\r\n");
		writer.flush();

		// the service answers 1 on success
		c = in.read();
		if (c != 1) {
			throw new IOException("service protocol mismatch");
		}

	}

	/**
	 * OutputStream.write(int) sends only the low 8 bits of the command code. The reply is read
	 * until a zero byte or end of stream, and each byte becomes one char, so only single-byte
	 * characters survive.
	 */
	public synchronized BackupSetId[] listBackupSets() throws IOException {
		out.write(ServiceCommands.GET_BACKUP_SETS);
		StringBuilder sb = new StringBuilder();
		int ch;
		while ((ch = in.read()) > 0) {
			sb.append((char) ch);
		}

		BackupSetList bsl = BackupSetList.parse(sb.toString());
		return bsl.list();
	}

	public synchronized boolean backupNow(BackupSetId backupSet)
			throws IOException {
		if (backupSet == null) {
			throw new IllegalArgumentException("backup set is required");
		}
		// Sends the GUID text in the platform default charset, followed by a zero terminator. The
		// call returns true only if the reply byte is 1.
		out.write(ServiceCommands.BACKUP_BACKUPSET_BY_GUID_WITH_FEEDBACK);
		out.write(backupSet.getGUID().toString().getBytes());
		out.write(0);
		return in.read() == 1;
	}

	public synchronized void cancelProcess() throws IOException {
		out.write(ServiceCommands.CANCEL_TASK);

		// Extra logging runs only when the system property debug.interrupt parses as true, for
		// example "TRUE".
		if (Boolean.parseBoolean(System.getProperty("debug.interrupt"))) {
			logInterruptMsg("Backup Stop Attempted: ClientComss 136");
			logStackTrace();
		}
	}

	public synchronized void disconnect() {
		try {
			// Closing the socket also closes its streams. A failure is only logged.
			s.close();
		} catch (IOException e) {
			log4j.warn("IOException", e);
		}
	}

	public synchronized int getCurrentMax() throws IOException {
		out.write(ServiceCommands.GET_CURRENT_PROGRESS_MAX);
		// readInt consumes four bytes, most significant first.
		return din.readInt();
	}

	public synchronized String getCurrentMessage() throws IOException {
		out.write(ServiceCommands.GET_CURRENT_MESSAGE);
		// readLine returns the line without its terminator, or null if the stream has ended.
		return reader.readLine();
	}

	public synchronized String getCurrentProcess() throws IOException {
		out.write(ServiceCommands.GET_MESSAGE);
		return reader.readLine();
	}

	public synchronized int getCurrentVal() throws IOException {
		out.write(ServiceCommands.GET_CURRENT_PROGRESS_VAL);
		return din.readInt();
	}

	public synchronized String getLastBackupMessage() throws IOException {
		out.write(ServiceCommands.GET_LAST_BACKUP_MESSAGE);
		return reader.readLine();
	}

	public synchronized String getVersion(int pluginID) throws IOException {
		out.write(ServiceCommands.GET_VERSION);
		// The plugin ID follows the command byte as a four-byte big-endian int.
		dout.writeInt(pluginID);
		return reader.readLine();
	}

	public synchronized int getProgressMax() throws IOException {
		out.write(ServiceCommands.GET_PROGRESS_MAX);
		return din.readInt();
	}

	public synchronized String getProgressMessage(int idx) throws IOException {
		out.write(ServiceCommands.GET_PROGRESS_MESSAGE);
		dout.writeInt(idx);
		return reader.readLine();
	}

	public synchronized int getProgressMessageCount() throws IOException {
		out.write(ServiceCommands.GET_PROGRESS_MESSAGE_COUNT);
		return din.readInt();
	}

	public synchronized int getProgressVal() throws IOException {
		out.write(ServiceCommands.GET_PROGRESS_VAL);
		return din.readInt();
	}

	public synchronized int getTaskId() throws IOException {
		out.write(ServiceCommands.GET_TASK_ID);
		return din.readInt();
	}

	public synchronized int getTransactionState() throws IOException {
		out.write(ServiceCommands.GET_TRANSACTION_STATE);
		return din.readInt();
	}

	public synchronized String startRPCServer() throws IOException {
		out.write(ServiceCommands.START_RPC_SERVER);
		return reader.readLine();
	}

	public synchronized void stopRPCServer() throws IOException {
		// This command and the similar ones below read no reply.
		out.write(ServiceCommands.STOP_RPC_SERVER);
	}

	public synchronized void stopService() throws IOException {
		out.write(ServiceCommands.STOP_SERVICE);
	}

	public synchronized void pauseUpdate() throws IOException {
		out.write(ServiceCommands.PAUSE_AUTO_UPDATE);
	}

	public synchronized void continueUpdate() throws IOException {
		out.write(ServiceCommands.CONTINUE_AUTO_UPDATE);
	}

	public synchronized void cancelUpdate() throws IOException {
		out.write(ServiceCommands.CANCEL_AUTO_UPDATE);
	}

	/**
	 * Always writes a debug log entry. It appends to the log file in the install directory only
	 * when debug.interrupt is true.
	 */
	private void logInterruptMsg(String message) {
		String logStr = new Date()
				+ " "
				+ StringUtils.resolveEnvStrTemplate("%USERNAME% @ %ComputerName%")
				+ ": " + message;

		log4j.debug(logStr);

		if (!Boolean.parseBoolean(System.getProperty("debug.interrupt"))) {
			return;
		}

		File f = new File(Files.getInstallDir(), "interrupted-clientcomms.log");
		PrintWriter w = null;

		try {
			w = new PrintWriter(new FileWriter(f, true));
			w.write(logStr);
			w.write("\r\n\r\n\r\n");
		} catch (Exception e) {
			log4j.warn("Could not log interrupt message", e);
		} finally {
			if (w != null) {
				try {
					w.close();
				} catch (Exception ex) {
					// ignore
				}
			}
		}

	}

	/**
	 * Throws and then catches its own exception to capture the current call stack. It appends that
	 * stack, with time, user and computer name, to the same file that logInterruptMsg writes.
	 */
	private void logStackTrace() {
		try {
			// create our own stacktrace
			throw new RuntimeException("Thread.interrupt() was called");
		} catch (Exception e) {
			File f = new File(Files.getInstallDir(),
					"interrupted-clientcomms.log");
			PrintWriter w = null;

			try {
				w = new PrintWriter(new FileWriter(f, true));
				w.write(new Date()
						+ " "
						+ StringUtils
								.resolveEnvStrTemplate("%USERNAME% @ %ComputerName%")
						+ ": ");
				e.printStackTrace(w);
				w.write("\r\n\r\n\r\n");
				w.flush();

			} catch (Exception ex) {
				log4j.warn("Exception", e);
			} finally {
				if (w != null) {
					try {
						w.close();
					} catch (Exception ex) {
						// ignore
					}
				}
			}

		}

	}
}
