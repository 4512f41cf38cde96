// Stand-in for the host SDK's launcher base class.
package com.zenrano.xagent.launcher;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public abstract class CLauncher
{
	private final String traceHeader;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Vector<File> attachments = new Vector<File>();

	public CLauncher(String traceHeader)
	{
		this.traceHeader = traceHeader;
	}

	// The host hands in each configured parameter.
	public void setParam(String category, String name, String value)
	{
		params.put(category + "/" + name, value);
	}

	public Vector<File> getAttachments()
	{
		return attachments;
	}

	public void setSutDetails(int sutId, String sutName, String sutVersion)
	{
		traceln((short) 3, "SUT " + sutId + " " + sutName + " " + sutVersion);
	}

	public void printConfiguration()
	{
		for(Map.Entry<String, String> param : params.entrySet())
		{
			traceln((short) 3, param.getKey() + "=" + param.getValue());
		}
	}

	public String getStringParamValue(String category, String name) throws CParamParsingException
	{
		String value = params.get(category + "/" + name);
		if(value == null)
		{
			throw new CParamParsingException("missing parameter " + category + "/" + name);
		}
		return value;
	}

	public void traceln(short level, String text)
	{
		System.out.println(traceHeader + text);
	}

	public void addAttachment(File file)
	{
		attachments.add(file);
	}

	public abstract CReturnStatus initialize(int sutId, String sutName, String sutVersion);

	public abstract CReturnStatus preRun(int testId, String testPath, String testName, Vector<CAttribute> testcaseAttributes, String logBasePath);

	public abstract CReturnStatus run(int testId, String testPath, String testName, int retry, int testcaseIndex, String testLogFolder, Vector<CParam> extraParams, String scriptId);

	public abstract CReturnStatus postRun(int testId, String testPath, String testName);

	public abstract CReturnStatus terminate();
}
