/*
 * Label UI that paints text through HebrewFilenamePainter when the user setting for Hebrew file
 * selection is on, and otherwise falls back to the look and feel's own label painting. createUI
 * hands out one of two shared static instances, chosen by whether a security manager is installed,
 * and refreshes it first. The setting and the delegate are therefore shared by every label that
 * uses that instance. As an InvocationHandler, it routes the two text-painting calls to itself and
 * every other call to the delegate.
 */
package com.jalvelio.util.gui.hebrew;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.settings.UserSetting;

import java.awt.Graphics;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.plaf.metal.MetalLabelUI;

public class ProxyHebrewLabelUI extends BasicLabelUI implements InvocationHandler {

	protected static ProxyHebrewLabelUI metalLabelUI = new ProxyHebrewLabelUI();
	private static final ProxyHebrewLabelUI SAFE_METAL_LABEL_UI = new ProxyHebrewLabelUI();

	public static ComponentUI createUI(JComponent c) {
		ProxyHebrewLabelUI result = (System.getSecurityManager() != null ? SAFE_METAL_LABEL_UI : metalLabelUI);
		result.updateUI();
		return result;
	}

	/**
	 * The delegate is taken from a fresh JLabel's current UI and rebuilt by each updateUI.
	 */
	private BasicLabelUI target = getTarget(new JLabel());
	private boolean useHebrewTranslator = true;

	public void updateUI() {
		this.target = getTarget(new JLabel());
		
		useHebrewTranslator = Manager.getInstance().getCoreFactory()
				.getUserSettings().getBoolean(UserSetting.VIEW_FILESELECT_HEBREW.getKey(), true);
	}

	private BasicLabelUI getTarget(JLabel label) {
		label.updateUI();
		// A label UI that is not a BasicLabelUI fails this cast. If plain labels already get a
		// ProxyHebrewLabelUI, that proxy's delegate is taken, so the target never points at a
		// proxy.
		BasicLabelUI ui = (BasicLabelUI) label.getUI();
		if (ui == null) {
			return new MetalLabelUI();
		}
		else if (ui instanceof ProxyHebrewLabelUI) {
			return ((ProxyHebrewLabelUI) ui).target;
		}
		else {
			return ui;
		}
	}

	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		if (useHebrewTranslator) {
			String methodName = method.getName();
			if (methodName.equals("paintEnabledText") || methodName.equals("paintDisabledText")) {
				return method.invoke(this, args);
			}
		}
		return method.invoke(target, args);
	}

	@Override
	protected void paintDisabledText(JLabel l, Graphics g, String s, int textX,
			int textY) {

		if (!useHebrewTranslator) {
			super.paintDisabledText(l, g, s, textX, textY);
			return;
		}
		HebrewFilenamePainter.paintDisabledHebrewFilename(l, g, s, textX, textY);
	}

	@Override
	protected void paintEnabledText(JLabel l, Graphics g, String s, int textX,
			int textY) {

		if (!useHebrewTranslator) {
			super.paintEnabledText(l, g, s, textX, textY);
			return;
		}
		HebrewFilenamePainter.paintHebrewFilename(l, g, s, textX, textY);
	}
}
