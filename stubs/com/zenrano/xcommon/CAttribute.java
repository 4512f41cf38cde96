// Stand-in for the host SDK's test case attribute.
package com.zenrano.xcommon;

public class CAttribute
{
}
