/*
 * Checks that a path under PLUGIN_PREP for plug-in id 99 is not marked to ignore its size during
 * the index diff. The run context is a proxy that answers null to every call.
 */
package com.jalvelio.agentframework.plugin;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jalvelio.agentframework.core.RunContextI;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * Helpers for paths of plug-in resources.
 */
class PluginUtilTest {

	@Test
	void aPathOfAPluginNoLongerRegisteredKeepsItsSize() {
		// A run context that knows no plug-in.
		RunContextI context = (RunContextI) Proxy.newProxyInstance(PluginUtilTest.class.getClassLoader(),
				new Class<?>[] {RunContextI.class}, (proxy, method, args) -> null);
		assertFalse(PluginUtil.ignoreSizeDuringIdxDiff(context, PluginUtil.PLUGIN_PREP + File.separator + "99" + File.separator + "a.txt"));
	}
}
