package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The crash handler ends the app's process with System.exit, so the app runs here in a JVM of its
 * own (CrashingRun, started with this JVM's class path and settings), whose log and exit status
 * are read.
 */
public class CrashTest {
	@Test
	public void aCrashIsLoggedAndTheAppFinishesItsActivitiesAndExits() throws Exception {
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("org.junit.runner.JUnitCore");
		command.add(CrashingRun.class.getName());
		File log = File.createTempFile("crash", ".log");
		Process app = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		if (!app.waitFor(10, TimeUnit.MINUTES)) {
			app.destroyForcibly();
		}
		int status = app.waitFor();
		String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		log.delete();

		assertEquals(out, 0, status);
		assertTrue(out, out.contains("E/AdotApplication: uncaught exception in thread worker"));
		assertTrue(out, out.contains("java.lang.IllegalStateException: a fault in the app's work"));
		assertTrue(out, out.contains("exiting; main finished: true, loading finished: true"));
		assertFalse(out, out.contains("still running"));
	}
}
