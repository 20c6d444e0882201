package com.jalvelio.util.gui.xuml;

/**
 * Creates text components for the single content type it reports.
 */
public interface TextComponentFactoryI {

	/**
	 * Retrieves the content type supported by this text component factory
	 */
	String getContentType();

	/**
	 * Retrieves a title matching the type of content provided
	 */
	String getTitle();

	/**
	 * Creates the {@link TextComponentI} that matches the declared {@link #getContentType()}
	 * @return your component
	 * @throws Exception in case of technical errors
	 */
	TextComponentI createComponent() throws Exception;
}
