/*
 * Thin JDialog subclass whose constructors pass owner, modality or title straight to JDialog,
 * giving the application's dialogs one shared superclass.
 */
package com.jalvelio.util.gui;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Common base of the application's dialogs.
 */
public class BaseDialog extends JDialog {

	public BaseDialog(Frame owner) {
		super(owner);
	}

	public BaseDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public BaseDialog(Frame owner, String title) {
		super(owner, title);
	}

	public BaseDialog(Dialog owner, String title) {
		super(owner, title);
	}
}
