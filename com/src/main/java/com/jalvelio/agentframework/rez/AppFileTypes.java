/*
 * Lists file types by extension, stored without the dot; getExtensionWithDot prepends one, so
 * CACHE_FILE gives ".cache".
 */
package com.jalvelio.agentframework.rez;

public enum AppFileTypes {
	
	CACHE_FILE("cache"),
	FOOTPRINT_FILE("fpf"),
	CUSTOM_COMPRESSED_FILE("z");
	
	//extension without the dot
	private String extensionNoDot;
	
	private AppFileTypes(String extensionNoDot){
		this.extensionNoDot = extensionNoDot;
	}
	public String getExtensionNoDot(){
		return extensionNoDot;
	}
	/**
	 * Builds a new string on each call from the dot plus the stored extension.
	 */
	public String getExtensionWithDot(){
		return "." + extensionNoDot;
	}

}
