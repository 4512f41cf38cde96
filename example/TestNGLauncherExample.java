// Does the host's part: java TestNGLauncherExample <config file> <test path> <test name>
// The config file holds one "Category/Parameter name=value" a line.
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xlauncher.testng.CLauncherImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * Plays the host's call order once: parameters, then initialize, preRun, run, postRun and
 * terminate, printing each status as it comes.
 */
public class TestNGLauncherExample
{
	public static void main(String[] args) throws Exception
	{
		CLauncherImpl launcher = new CLauncherImpl();
		// Each line splits at its first '/' and first '=', so "TestNG/Java install path=/opt/jdk"
		// gives category "TestNG", name "Java install path" and value "/opt/jdk"; a value may hold
		// '=' itself, and blank lines or lines without a '/' after the start and before the '='
		// are skipped.
		for(String line : Files.readAllLines(Paths.get(args[0])))
		{
			int slash = line.indexOf('/');
			int equals = line.indexOf('=');
			if(slash > 0 && equals > slash)
			{
				launcher.setParam(line.substring(0, slash), line.substring(slash + 1, equals), line.substring(equals + 1));
			}
		}
		// A 2 from initialize ends the program before any test starts; the later results are only
		// printed.
		if(print("initialize", launcher.initialize(1, "sut", "1.0")) == 2)
		{
			return;
		}
		print("preRun", launcher.preRun(1, args[1], args[2], new Vector<CAttribute>(), "."));
		print("run", launcher.run(1, args[1], args[2], 0, 0, ".", new Vector<CParam>(), ""));
		for(File attachment : launcher.getAttachments())
		{
			System.out.println("  attachment " + attachment);
		}
		print("postRun", launcher.postRun(1, args[1], args[2]));
		print("terminate", launcher.terminate());
	}

	/**
	 * Prints the call's result and every log step, then hands the result back so the caller can
	 * branch on it.
	 */
	private static short print(String call, CReturnStatus status)
	{
		System.out.println(call + ": " + status.getResult());
		for(CExecutionStep step : status.getLog())
		{
			System.out.println("  " + step.getResult() + " " + step.getTimestamp() + " " + step.getMessage());
		}
		return status.getResult();
	}
}
