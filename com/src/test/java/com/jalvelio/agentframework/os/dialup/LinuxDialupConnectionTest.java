/*
 * Runs LinuxDialupConnection against shell scripts that are written to a temporary file and named
 * in the startscript property. One script reports CONNECT on stderr among other lines, and the
 * connection must end up connected. The other exits with code 1, and Dial must throw
 * DialupException.
 */
package com.jalvelio.agentframework.os.dialup;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Dialing through a start script: a stderr line with CONNECT means connected, an exit code other
 * than 0 a failed dial. Each script still runs when Dial looks at it after two seconds.
 */
class LinuxDialupConnectionTest {

	@TempDir
	Path tmp;

	private LinuxDialupConnection connection(String script) throws Exception {
		Path file = tmp.resolve("dial.sh");
		Files.writeString(file, script);
		Properties settings = new Properties();
		// The script is started through sh, so the file needs no execute permission.
		settings.put("startscript", "sh " + file);
		return new LinuxDialupConnection(key -> key, settings);
	}

	@Test
	void connectAmongSeveralStderrLinesConnects() throws Exception {
		LinuxDialupConnection c = connection("echo dialing >&2; echo CONNECT 115200 >&2; sleep 5; exit 1\n");
		// Cuts the 10 s wait for authentication short: the interrupt ends that sleep.
		c.addDialupConnectionListener(e -> {
			if (e.getEventMessage().contains("CONNECT")) {
				Thread.currentThread().interrupt();
			}
		});
		c.Dial();
		assertTrue(c.isConnected());
		c.Hangup();
	}

	@Test
	void aScriptEndingWithAnErrorCodeFailsTheDial() throws Exception {
		// The three-second sleep keeps the script running past the two-second look, so the failure
		// comes from the exit code alone.
		LinuxDialupConnection c = connection("sleep 3; exit 1\n");
		assertThrows(DialupException.class, c::Dial);
		assertFalse(c.isConnected());
	}
}
