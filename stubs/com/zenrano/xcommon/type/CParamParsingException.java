// Stand-in for the host SDK's configuration error.
package com.zenrano.xcommon.type;

public class CParamParsingException extends Exception
{
	public CParamParsingException(String message)
	{
		super(message);
	}
}
