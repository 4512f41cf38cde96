// Stand-in for the host SDK's process runner.
package com.zenrano.xagent.launcher.runner;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CRunner
{
	private final String name;
	private final String commandLine;
	private final File workingDir;

	public CRunner(String name, String commandLine, File workingDir)
	{
		this.name = name;
		this.commandLine = commandLine;
		this.workingDir = workingDir;
	}

	// Runs the command line in the working folder, its output and errors written to output,
	// and waits for its end: 1 once it has ended, 2 when it could not be started.
	public short requestAction(short action, short timeout, File output)
	{
		Vector<String> arguments = new Vector<String>();
		// A double-quoted part is one argument, without its quotes.
		Matcher argument = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(commandLine);
		while(argument.find())
		{
			arguments.add(argument.group(1) != null ? argument.group(1) : argument.group(2));
		}
		try
		{
			new ProcessBuilder(arguments).directory(workingDir).redirectErrorStream(true).redirectOutput(output).start().waitFor();
			return 1;
		}
		catch (IOException | InterruptedException e)
		{
			System.err.println(name + ": " + e.getMessage());
			return 2;
		}
	}
}
