package com.jalvelio.agentframework.icli;

import com.jalvelio.agentframework.plugin.ExtensionPoint;

import java.util.Iterator;

/**
 * Provides the ICLI classes and objects of a plugin
 * 
 */
@ExtensionPoint
public interface IcliSupport {
	
	/**
	 * Resolve an iterator over all ICLI classes that have to be instatiated
	 * @return
	 */
	Iterator<Class<?>> getIcliClasses();

	/**
	 * Resolve an iterator over all ICLI objects that shall be registered
	 * @return
	 */
	Iterator<Class<?>> getIcliObjects();

}
