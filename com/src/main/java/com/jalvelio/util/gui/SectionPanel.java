/*
 * Builds a titled section: a bold, enlarged header label on a coloured strip, stacked above a
 * content panel. Label text, inset and background colour come from Shortcuts lookups, with
 * defaults where one is supplied. The two add overloads below put components into the content
 * panel, so callers fill the section as if it were a plain panel.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.util.Shortcuts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SectionPanel extends JPanel {

	private final JPanel headerPanel = new JPanel(new BorderLayout());
	private final JPanel contentPanel;

	public SectionPanel(String resourceName, LayoutManager contentPanelLayout) {
		super(new BorderLayout());
		this.contentPanel = new JPanel(contentPanelLayout);
		initPanel(resourceName);
	}

	public SectionPanel(String resourceName) {
		this(resourceName, new FlowLayout());
	}

	private void initPanel(String resourceName) {

		JLabel headerLabel = new JLabel(Shortcuts.$S(resourceName));
		headerLabel.setName("#" + resourceName);

		Font f = (Font)UIManager.get("Label.font");
		f = f.deriveFont(Font.BOLD);
		// The size is the look-and-feel label font plus four points, so a 12pt Label.font gives a
		// 16pt bold header.
		headerLabel.setFont(f.deriveFont((float)f.getSize() + 4));

		int levelInset = Shortcuts.$int("options.level.inset", 10);

		headerPanel.setBackground(Shortcuts.$Clr("options.section.header.background", Color.decode("#FFD966")));
		headerPanel.setBorder(BorderFactory.createEmptyBorder(5, levelInset, 5, levelInset));
		headerPanel.add(headerLabel, BorderLayout.CENTER);

		// With the default inset of 10, the content gets 15 pixels above and below and 10 at each
		// side, matching the header's horizontal inset.
		contentPanel.setBorder(BorderFactory.createEmptyBorder(levelInset + 5, levelInset, levelInset + 5, levelInset));

		// super.add is needed here because the overridden add methods would otherwise nest the
		// header and content panels inside contentPanel itself.
		super.add(headerPanel, BorderLayout.NORTH);
		super.add(contentPanel, BorderLayout.CENTER);

	}

	public JPanel getHeaderPanel() {
		return headerPanel;
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * Only the content panel's layout changes; the header keeps its BorderLayout.
	 */
	public void setContentPanelLayout(LayoutManager mgr) {
		contentPanel.setLayout(mgr);
	}

	/*
	 * Override super.add() to route additions to the content panel
	 */

	@Override
	public void add(Component component, Object constraints) {
		contentPanel.add(component, constraints);
	}

	@Override
	public Component add(Component component) {
		return contentPanel.add(component);
	}

}
