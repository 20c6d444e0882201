package com.jalvelio.agentframework.wizard;

import com.jalvelio.agentframework.plugin.ExtensionPoint;

import java.awt.Dialog;

import javax.swing.JDialog;

/**
 * Plugins implement this to offer a setup dialog; isModified and reset both concern the plugin's
 * configuration.
 */
@ExtensionPoint
public interface SetupConfigurable {

	// return the human readable name of the plugin
	String getPluginName();

	public boolean isModified();

	public JDialog getSetupDialog(Dialog parent);

	// reset the plugin configuration
	public void reset();
}
