// Stand-in for the host SDK's utilities; the host shows its error messages in a dialog.
package com.zenrano.xcommon.utils;

import java.awt.Component;
import java.io.File;

public class CUtils
{
	public static String getExecutableName(String name)
	{
		return System.getProperty("os.name").startsWith("Windows") ? name + ".exe" : name;
	}

	public static char getClasspathDelimiterChar()
	{
		return File.pathSeparatorChar;
	}

	public static void showErrorMessage(Component parent, String title, String message, String advice, int type)
	{
		System.err.println(title + "\n" + message + "\n" + advice);
	}
}
