/*
 * Runs the TestNG launcher end to end on real TestNG runs, with target/test-classes as both test
 * root and extra classpath and this test JVM's classpath as the TestNG jar path. configure sets
 * the parameters, run asserts that initialize and preRun give 1 before it calls run, and steps
 * turns the status log into "result message" lines for the assertions to search. The cases are a
 * missing parameter, a passing suite, the MixedSample class and a Java path that does not exist.
 */
package com.zenrano.xlauncher.testng;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import org.testng.annotations.Test;

public class CLauncherImplTest
{
	/**
	 * Compiled test classes and test resources such as suites/sample-suite.xml are found here.
	 */
	private static final String ROOT = new File("target/test-classes").getAbsolutePath();
	private static final String SUITE = "TestNG suite (.xml)";
	private static final String CLASS = "TestNG class (.class)";

	/**
	 * A null testType leaves "TestNG/TestNG test type" unset, and the Java path is an argument so
	 * one case can point at a folder with no Java in it.
	 */
	private CLauncherImpl configure(String testType, String javaInstallPath)
	{
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setParam("General", "Test root path", ROOT);
		launcher.setParam("General", "Additional classpath", ROOT);
		launcher.setParam("TestNG", "Java install path", javaInstallPath);
		launcher.setParam("TestNG", "TestNG jar path", System.getProperty("java.class.path"));
		if(testType != null)
		{
			launcher.setParam("TestNG", "TestNG test type", testType);
		}
		return launcher;
	}

	// Calls initialize, preRun and run as the host does, and gives run's status.
	private CReturnStatus run(CLauncherImpl launcher, String testPath, String testName)
	{
		assertEquals(launcher.initialize(1, "sut", "1.0").getResult(), 1);
		assertEquals(launcher.preRun(1, testPath, testName, new Vector<CAttribute>(), ".").getResult(), 1);
		return launcher.run(1, testPath, testName, 0, 0, ".", new Vector<CParam>(), "");
	}

	/**
	 * Timestamps are left out so the text can be matched exactly; a passing run yields lines such
	 * as "1 run: result file found".
	 */
	private String steps(CReturnStatus status)
	{
		StringBuilder steps = new StringBuilder();
		for(CExecutionStep step : status.getLog())
		{
			steps.append(step.getResult()).append(' ').append(step.getMessage()).append('\n');
		}
		return steps.toString();
	}

	@Test
	public void missingParameterFailsInitialize()
	{
		CReturnStatus status = configure(null, System.getProperty("java.home")).initialize(1, "sut", "1.0");
		assertEquals(status.getResult(), 2);
		assertTrue(steps(status).contains("TestNG/TestNG test type"), steps(status));
	}

	@Test
	public void suiteThatPassesGives1() throws Exception
	{
		// A test root with a space in it must still give one argument for the suite.
		File suites = new File("target/test root/suites");
		suites.mkdirs();
		// REPLACE_EXISTING keeps a rerun from failing on the copy an earlier run left behind.
		Files.copy(Paths.get(ROOT, "suites", "sample-suite.xml"), suites.toPath().resolve("sample-suite.xml"), StandardCopyOption.REPLACE_EXISTING);
		CLauncherImpl launcher = configure(SUITE, System.getProperty("java.home"));
		launcher.setParam("General", "Test root path", suites.getParentFile().getAbsolutePath());
		CReturnStatus status = run(launcher, "suites", "sample-suite");
		String steps = steps(status);
		assertEquals(status.getResult(), 1, steps);
		// The three steps must come one right after another, in this order.
		assertTrue(steps.contains("1 execution process succeeded\n1 run: result file found\n1 passes ("), steps);
		assertEquals(launcher.getAttachments().size(), 4);
		// The relative path reads the trace file from the current working folder, and its summary
		// must count exactly one test.
		assertTrue(new String(Files.readAllBytes(Paths.get("testng_traces.txt"))).contains("Total tests run: 1"));
	}

	@Test
	public void classWithFailureAndSkipGives2()
	{
		CLauncherImpl launcher = configure(CLASS, System.getProperty("java.home"));
		CReturnStatus status = run(launcher, "com.zenrano.xlauncher.testng", "MixedSample");
		String steps = steps(status);
		assertEquals(status.getResult(), 2, steps);
		assertTrue(steps.contains("1 passes ("), steps);
		// MixedSample's fails throws IllegalStateException("broken"), shown as class and message;
		// skipped depends on fails, so TestNG skips it, and run gives 2 overall.
		assertTrue(steps.contains("2 fails: java.lang.IllegalStateException broken ("), steps);
		assertTrue(steps.contains("2 skipped ("), steps);
		// postRun and terminate still give 1 after a run that gave 2.
		assertEquals(launcher.postRun(1, "", "MixedSample").getResult(), 1);
		assertEquals(launcher.terminate().getResult(), 1);
	}

	@Test
	public void wrongJavaPathFailsRun()
	{
		// With no Java under that path the execution process fails, and that failure must be run's
		// first log step.
		CReturnStatus status = run(configure(CLASS, "/no/such/java"), "com.zenrano.xlauncher.testng", "MixedSample");
		assertEquals(status.getResult(), 2);
		assertTrue(steps(status).startsWith("2 execution process failed\n"), steps(status));
	}
}
