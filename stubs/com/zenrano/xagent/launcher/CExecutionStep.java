// Stand-in for the host SDK's execution step.
package com.zenrano.xagent.launcher;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CExecutionStep
{
	private final String timestamp;
	private final short result;
	private final String message;

	public CExecutionStep(short result, String message)
	{
		this(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z").format(new Date()), result, message);
	}

	public CExecutionStep(String timestamp, short result, String message)
	{
		this.timestamp = timestamp;
		this.result = result;
		this.message = message;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public short getResult()
	{
		return result;
	}

	public String getMessage()
	{
		return message;
	}
}
