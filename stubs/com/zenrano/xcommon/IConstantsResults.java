// Stand-in for the host SDK's result constants.
package com.zenrano.xcommon;

public interface IConstantsResults
{
}
