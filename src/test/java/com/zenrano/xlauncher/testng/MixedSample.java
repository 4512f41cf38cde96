package com.zenrano.xlauncher.testng;

import org.testng.annotations.Test;

// Run by the launched TestNG only, not by surefire.
public class MixedSample
{
	@Test
	public void passes()
	{
	}

	@Test
	public void fails()
	{
		throw new IllegalStateException("broken");
	}

	/**
	 * TestNG skips this because fails, which it depends on, always throws.
	 */
	@Test(dependsOnMethods = "fails")
	public void skipped()
	{
	}
}
