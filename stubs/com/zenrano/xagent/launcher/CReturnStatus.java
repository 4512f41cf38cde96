// Stand-in for the host SDK's return status.
package com.zenrano.xagent.launcher;

import java.util.Vector;

public class CReturnStatus
{
	private final short result;
	private final Vector<CExecutionStep> log;

	public CReturnStatus(short result, Vector<CExecutionStep> log)
	{
		this.result = result;
		this.log = log;
	}

	public short getResult()
	{
		return result;
	}

	public Vector<CExecutionStep> getLog()
	{
		return log;
	}
}
