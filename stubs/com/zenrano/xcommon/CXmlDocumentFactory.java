// Stand-in for the host SDK's XML helper, on the JDK's DOM and XPath.
package com.zenrano.xcommon;

import java.io.File;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CXmlDocumentFactory
{
	public static Document createXMLDoc(File file)
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("cannot parse " + file, e);
		}
	}

	public static int getNodeIntegerValueFromXPath(Node node, String xpath)
	{
		return Integer.parseInt(getNodeStringValueFromXPath(node, xpath));
	}

	public static NodeList getNodeObjListFromXPath(Node node, String xpath)
	{
		return (NodeList) evaluate(node, xpath, XPathConstants.NODESET);
	}

	public static String getNodeStringValueFromXPath(Node node, String xpath)
	{
		return ((String) evaluate(node, xpath, XPathConstants.STRING)).trim();
	}

	private static Object evaluate(Node node, String xpath, QName type)
	{
		try
		{
			return XPathFactory.newInstance().newXPath().evaluate(xpath, node, type);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("cannot evaluate " + xpath, e);
		}
	}
}
