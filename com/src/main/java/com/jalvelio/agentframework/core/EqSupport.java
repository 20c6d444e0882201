package com.jalvelio.agentframework.core;

import com.jalvelio.agentframework.plugin.ExtensionPoint;
import com.jalvelio.util.eq.EqObject;

/**
 * Provides the opportunity to register classes for serialization by Eq.
 * 
 */
@ExtensionPoint
public interface EqSupport {

	/**
	 * All plugins implementing this interface will be asked to register Eq serializable classes.
	 * 
	 * As with all ExtensionPoint implementations, these plugins might have access to restricted resources as part of the host
	 * application. For this reason, it is important to ensure that only pure EqObjects are registered here without
	 * using the EqSupport implementation for any other purposes.
	 * 
	 * @param eqObjectRegistry
	 *            the registry to use for registering types that should be serialized by Eq.
	 */
	void registerEqObjects(Registry eqObjectRegistry);

	/**
	 * Handed to registerEqObjects. Each call binds one EqObject to a primary type name plus zero
	 * or more further names accepted when reading.
	 */
	interface Registry {
		/**
		 * Registers an Eq object implementation under a given type name and possibly alternative deserialisation names.
		 * 
		 * @param eqObject
		 *            the class to instantiate for serialisation
		 * @param typeName
		 *            the Eq type name to use as the alias for this eqObject
		 * @param altTypeNames
		 *            the Eq aliases this class should accept for deserialisation
		 */
		void registerObject(EqObject eqObject, String typeName, String... altTypeNames);
	}
}
