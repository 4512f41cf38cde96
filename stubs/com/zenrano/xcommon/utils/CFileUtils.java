// Stand-in for the host SDK's file helpers.
package com.zenrano.xcommon.utils;

public class CFileUtils
{
	public static String quoteFilePath(String path)
	{
		return "\"" + path + "\"";
	}
}
