// Stand-in for the host SDK's extra run parameter.
package com.zenrano.xcommon.type;

public class CParam
{
}
