/*
 * Runs TestNG tests in a separate Java process and turns TestNG's XML results into execution-log
 * steps with an overall status. initialize reads the configuration parameters once and builds the
 * java command prefix. run appends either a suite file or a test class to that prefix, captures
 * process output in a trace file, attaches the reports, and calls parseResultFile to count and log
 * each test-method outcome. initialize must succeed before run, because run reads testRootPath,
 * testngTestType and testngInterpreter, which only initialize assigns.
 */
package com.zenrano.xlauncher.testng;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{
		// Attributes
		static final String TRACE_HEADER = "{testng        }  ";
		/**
		 * Serves as the child process working directory, as a classpath entry in class mode, and
		 * as the base of the test-output report paths.
		 */
		private String testRootPath;
		private String additionalClasspath;
		private String javaInstallPath;
		private String testngJarPath;
		/**
		 * Only the exact string "TestNG suite (.xml)" selects suite mode; any other value runs a
		 * single test class.
		 */
		private String testngTestType;
		/**
		 * The command prefix, ending in a space, to which run appends the suite file or the
		 * -testclass argument.
		 */
		private String testngInterpreter;
		private File workingDir;

		// Constants
		private static final String TESTNG_RUNNER_CLASS	  = "org.testng.TestNG";
		/**
		 * These are resolved once per platform, so the command works with both Windows and Unix
		 * executable names and classpath separators.
		 */
		private static final String JAVA_INTERPRETER_EXE	 = CUtils.getExecutableName("java");
		private static final char	CLASSPATH_DELIMITER    = CUtils.getClasspathDelimiterChar();
		/**
		 * Constructor
		 */
		public CLauncherImpl()
		{
				super(TRACE_HEADER);
		}
		@Override
		public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
		{
				this.setSutDetails(sutId, sutName, sutVersion);
				printConfiguration();
				Vector<CExecutionStep> executionLog = new Vector<CExecutionStep>();
				try
				{
						testRootPath = getStringParamValue("General", "Test root path");
						additionalClasspath = getStringParamValue("General", "Additional classpath");
						javaInstallPath	= getStringParamValue("TestNG", "Java install path");
						testngJarPath		= getStringParamValue("TestNG", "TestNG jar path");
						testngTestType		= getStringParamValue("TestNG", "TestNG test type");
						// Class mode also puts testRootPath on the classpath so -testclass can
						// load the compiled tests; for example, jar /opt/testng.jar, extra
						// /lib/a.jar and root /tests with ':' give
						// "/opt/testng.jar:/lib/a.jar:/tests", quoted as one path.
						if(testngTestType.equals("TestNG suite (.xml)"))
						{
								testngInterpreter =	CFileUtils.quoteFilePath(javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE)
														+ " "
														+ "-classpath "
														+ CFileUtils.quoteFilePath(testngJarPath + CLASSPATH_DELIMITER + additionalClasspath)
														+ " "
														+ TESTNG_RUNNER_CLASS
														+ " "; 
						}
						else
						{
								testngInterpreter =	CFileUtils.quoteFilePath(javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE)
														+ " "
														+ "-classpath "
														+ CFileUtils.quoteFilePath(testngJarPath + CLASSPATH_DELIMITER + additionalClasspath + CLASSPATH_DELIMITER + testRootPath)
														+ " "
														+ TESTNG_RUNNER_CLASS
														+ " "; 
						}
				}
				catch (CParamParsingException e)
				{
						// A single missing parameter aborts the whole initialisation, shows the
						// dialog, and returns status 2 with the exception text as the only step.
						traceln((short) 1, "parsing error during initialization");
						executionLog.add(new CExecutionStep((short) 2, "Exception during initialize: " + e.getMessage()));
						CUtils.showErrorMessage
						(
							null,
							"Error: Outdated configuration",
							"At least one launcher is requiring some missing configuration parameters." +
							"<br/>" +
							"This may happen when a launcher is updated and needs new or modified parameters.",
							"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
							0
						);
						return new CReturnStatus((short) 2, executionLog);
				}
				return new CReturnStatus((short) 1, executionLog);
		}
  
  @Override
  public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CAttribute> testcaseAttributes, String logBasePath)
		{
				// No preparation is needed, so preRun always reports success with an empty log.
				traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
    Vector<CExecutionStep> executionLog = new Vector<CExecutionStep>();
    
				return new CReturnStatus((short) 1, executionLog);
		}
  
  public CReturnStatus run(int testId, String testPath, String testName, int retry, int testcaseIndex, String testLogFolder, Vector<CParam> extraParams, String scriptId)
		{
				traceln((short) 3, "run testId=" + testId + " testPath=" + testRootPath + "/" +  testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "..."
				);
				Vector<CExecutionStep> executionLog = new Vector<CExecutionStep>();

				workingDir = new File(testRootPath);
				// The trace file path is relative to the current process directory, not
				// workingDir; it is deleted and recreated so each run starts from an empty file,
				// and a creation failure is only traced.
				File traceFile		= new File("testng_traces.txt");
				if(traceFile.exists())
				{
						traceFile.delete();
				}
				try
				{
						traceFile.createNewFile();
				}
				catch (IOException e)
				{
						traceln((short) 1, "Could not create file \"testng_traces.txt\"...");
				}
				
				// Launch test
				CRunner runner;
				if(testngTestType.equals("TestNG suite (.xml)"))
				{
						// Suite path example: testPath "suites" and testName "smoke" give
						// "<root>/suites/smoke.xml", while an empty testPath gives
						// "<root>/smoke.xml".
						runner = new CRunner("[" + testId + "] " + testPath + "." + testName, testngInterpreter + " " + CFileUtils.quoteFilePath(testRootPath + "/" + (testPath.length() > 0 ? testPath + "/" : "") + testName + ".xml"), workingDir);
				}
				else
				{
						// The class name is built with dots, so testPath "com.acme" and testName
						// "LoginTest" give "-testclass com.acme.LoginTest".
						runner = new CRunner("[" + testId + "] " + testPath + "." + testName, testngInterpreter + " " + "-testclass " + (testPath.length() > 0 ? testPath + "." : "") + testName, workingDir);
				}
				
				// Only a result of 2 is treated as a failed process below; any other value goes on
				// to the success path.
				short requestResult = runner.requestAction((short) 0, (short) -2, traceFile);
				
				// get logs
				addAttachment(traceFile);
				addAttachment(new File(testRootPath + "/" + "test-output/emailable-report.html"));
				addAttachment(new File(testRootPath + "/" + "test-output/index.html"));
				addAttachment(new File(testRootPath + "/" + "test-output/testng-results.xml"));					
				
    // if run has failed:
    if(requestResult == 2)
			 {
						executionLog.add(new CExecutionStep((short) 2, "execution process failed"));
       parseResultFile(executionLog);
						return  new CReturnStatus((short) 2, executionLog);
    }

    executionLog.add(new CExecutionStep((short) 1, "execution process succeeded"));
    // When the process succeeds, the overall status comes from the counts in the result file.
    return parseResultFile(executionLog);
	}
  
  @Override
  public CReturnStatus postRun(int testId, String testPath, String testName)
  {
				// There is nothing to clean up after a test, so postRun always succeeds.
				traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" +  testName + "...");
				Vector<CExecutionStep> executionLog = new Vector<CExecutionStep>();
				executionLog.add(new CExecutionStep((short) 1, "postRun: succeeded"));
				return new CReturnStatus((short) 1, executionLog);
		}
  
  public CReturnStatus terminate()
  {
				Vector<CExecutionStep> executionLog = new Vector<CExecutionStep>();
				executionLog.add(new CExecutionStep((short) 1, "Terminate"));
    return new CReturnStatus((short) 1, executionLog);
  }
  
  /**
   * Appends steps to the caller's log and derives the status from testng-results.xml; a missing
   * file gives status 2 straight away.
   */
  private CReturnStatus parseResultFile(Vector<CExecutionStep> executionLog)
		{
				int res = 2;
				File file = new File(testRootPath + "/" + "test-output/testng-results.xml");
				if(file.exists())
				{
						executionLog.add(new CExecutionStep((short) 1, "run: result file found"));
				}
				else
				{
						traceln((short) 1, "Result file not found!");
						executionLog.add(new CExecutionStep((short) 2, "run: result file not found!"));
						return  new CReturnStatus((short) 2, executionLog);
				}

				// XPath queries are evaluated from the document's first child, and the "//"
				// expressions search the whole document from there.
				Node resultRootNode	= CXmlDocumentFactory.createXMLDoc(file).getFirstChild();
				int totalFailed		= 0;
				int totalSuccess		= 0;
				int totalSkipped		= 0;
				try
				{
						// If a count cannot be read as an integer, status 2 is returned with no
						// extra step added to the log.
						totalSkipped		= CXmlDocumentFactory.getNodeIntegerValueFromXPath(resultRootNode, "count(//test-method[@status='SKIP'])");
						totalFailed			= CXmlDocumentFactory.getNodeIntegerValueFromXPath(resultRootNode, "count(//test-method[@status='FAIL'])");
						totalSuccess		= CXmlDocumentFactory.getNodeIntegerValueFromXPath(resultRootNode, "count(//test-method[@status='PASS'])");
				}
				catch (NumberFormatException e)
				{
						traceln((short) 1, "result file parsing failed !");
						return  new CReturnStatus((short) 2, executionLog);
				}

				// Status is 1 only when at least one test passed and none failed or were skipped,
				// and 0 when none passed or failed. For example, 3 passed and 1 skipped gives 2,
				// while 0 passed and 2 skipped gives 0.
				if(totalFailed == 0 && totalSkipped == 0 && totalSuccess > 0)
				{
						res = 1;
				}
				else if(totalFailed == 0 && totalSuccess == 0)
				{
						res = 0;
				}
				else
				{
						res = 2;
				}

				// Each test-method element gets its own log step, in document order, stamped with
				// its started-at value.
				NodeList testResults = CXmlDocumentFactory.getNodeObjListFromXPath(resultRootNode, "//test-method");
				
				for(int i=0; i < testResults.getLength();i++)
				{
						Node testMethodResult = testResults.item(i);
						// Every test-method element is expected to carry the status, started-at,
						// name and duration-ms attributes.
						String resultStatus = testMethodResult.getAttributes().getNamedItem("status").getNodeValue();
						String timestamp = testMethodResult.getAttributes().getNamedItem("started-at").getNodeValue();
						String testName = testMethodResult.getAttributes().getNamedItem("name").getNodeValue();
						String time = testMethodResult.getAttributes().getNamedItem("duration-ms").getNodeValue();
						// The exception class and message are read for every method but appear in
						// the step text only for FAIL.
						String failureType = CXmlDocumentFactory.getNodeStringValueFromXPath(testMethodResult, "exception/@class");
						String failureMsg = CXmlDocumentFactory.getNodeStringValueFromXPath(testMethodResult, "exception/message");

						if(resultStatus.equalsIgnoreCase("PASS"))
						{
								executionLog.add(new CExecutionStep(timestamp, (short) 1, testName + " (" + time + ")"));
						}
						else if (resultStatus.equalsIgnoreCase("FAIL"))
						{
								executionLog.add(new CExecutionStep(timestamp, (short) 2, testName + ": " + failureType + " " + failureMsg + " (" + time + ")"));
						}
						else if (resultStatus.equalsIgnoreCase("SKIP"))
						{
								// A skipped method is logged with status 2 like a failure but
								// without exception details, and any other status gets code 6.
								executionLog.add(new CExecutionStep(timestamp, (short) 2, testName + " (" + time + ")"));
						}
						else
						{
								executionLog.add(new CExecutionStep(timestamp, (short) 6, testName + " (" + time + ")"));
						}
				}
				return  new CReturnStatus((short) res, executionLog);
		}
}
