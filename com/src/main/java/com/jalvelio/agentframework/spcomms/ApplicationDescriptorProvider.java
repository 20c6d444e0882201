package com.jalvelio.agentframework.spcomms;

/**
 * Supplies one descriptor string; nothing here fixes its format.
 */
public interface ApplicationDescriptorProvider {
	
	
	/**
	 * Gets the application descriptor string.
	 * @return	The application descriptor string.
	 */
	public String getApplicationDescriptor();

}
