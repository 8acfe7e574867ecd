/*
 * Checks under Robolectric that PwLocationModule.getInstance returns one shared object, and that
 * the static fields of Config hold the values that the test build expects.
 */
package com.dorvofen.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Config;

@RunWith(RobolectricTestRunner.class)
public class ModuleAndConfigTest {

	@Test
	public void getInstanceReturnsOneSharedModule() {
		// assertSame compares identity, so two equal but separate instances would fail.
		assertSame(PwLocationModule.getInstance(), PwLocationModule.getInstance());
	}

	@Test
	public void configExposesTheValuesOfConfigProperties() {
		assertEquals("development", Config.environment);
		assertEquals("2.4.0", Config.sdkVersion);
		assertEquals("1.0.0", Config.coreRequirement);
		assertEquals("http://localhost:18080/mars", Config.baseMarsUrl);
		assertEquals("http://localhost:18080/location", Config.baseLocationUrl);
	}
}
