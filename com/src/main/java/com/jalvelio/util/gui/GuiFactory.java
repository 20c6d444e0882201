/*
 * Static helpers that build Swing pieces with a common look. They cover padded titled, etched and
 * empty borders; a tree with fixed row height and angled lines; an etched BorderLayout panel; an
 * HTML label drawn in the label's own font; and a text-field listener that selects all text on
 * keyboard focus. They also return the XumlInterpreter instance as the GUI interpreter.
 */
package com.jalvelio.util.gui;

import com.jalvelio.util.gui.xuml.GuiInterpreterI;
import com.jalvelio.util.gui.xuml.XumlInterpreter;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.TreeModel;

public class GuiFactory {
	
	public static Border createCommonBorder(String title){
		// The spaces around the title keep the border line off the title text, and the inner
		// 3-pixel empty border pads the contents.
		return BorderFactory.createCompoundBorder(
		            BorderFactory.createTitledBorder(" " + title + " "),
		            BorderFactory.createEmptyBorder(3,3,3,3));
	}

	public static JTree createDirTree (TreeModel model) {
		JTree tree = new JTree (model);
		tree.setRowHeight (16);
		tree.setOpaque (true);
		// This client property asks the look and feel to draw angled connector lines between tree
		// nodes.
		tree.putClientProperty ("JTree.lineStyle", "Angled"); 
		
		return tree;
	}
	
	public static Border createEmptyBorder () {
		return BorderFactory.createEmptyBorder (5, 5, 5, 5);
	}
	
	public static Border createEtchedBorder () {
		return BorderFactory.createEtchedBorder ();
	}

	public static JPanel createEtchedPanel () {
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder (BorderFactory.createCompoundBorder (BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		return p;
	}

	/**
	* Create a label that uses a string to set its HTML text.
	*
	* @param innerHTML The string to use in the label.
	* @return A JLabel set to display the inner HTML string.
	*/
	public static JLabel createHTMLLabel (String innerHTML) {
		JLabel l = new JLabel();

		// The font name comes from a fresh label, so the HTML text uses the normal label font
		// rather than the HTML renderer's default.
		String fontName = l.getFont().getFontName();

		StringBuffer cText = new StringBuffer ();
		cText.append ("<html><font face=\"").append (fontName).append ("\" color=black size=2.5>");
		// innerHTML is inserted unescaped, so any markup in it is rendered.
		cText.append (innerHTML).append ("</font></html>");

		l.setText (cText.toString ());

		return (l);
		
	}

	public static Border createTitledBorder (String title) {
		return BorderFactory.createTitledBorder (title);
	}	
	
	
	/**
	 * One listener instance is registered for both focus and mouse events, so the mouse-press flag
	 * it sets is seen by its own focus handler.
	 */
	public static void setupTextField (JTextField textField) {
		TextFieldFocusListener listener = new GuiFactory.TextFieldFocusListener ();	
		textField.addFocusListener (listener);
		textField.addMouseListener (listener);	
	}

	/**
	 * Selects all text of a text field when it gains focus other than by a mouse press.
	 */
	public static class TextFieldFocusListener extends MouseAdapter implements FocusListener {
		
		private boolean mousePressed = false;
				
		/**
		 * On a mouse click, the press arrives before focus is gained. The flag is then consumed
		 * and the caret stays where the user clicked, while Tab or programmatic focus selects all
		 * text.
		 */
		public void focusGained (FocusEvent e) {
			if (mousePressed) {
				mousePressed = false;
				return;
			}

			// The cast relies on the listener being attached only to JTextFields, as
			// setupTextField does.
			JTextField comp = (JTextField) e.getComponent();
			comp.selectAll ();
		}

		public void focusLost (FocusEvent e) {}

		public void mousePressed (MouseEvent me) {
			mousePressed = true;
		}
	}

	public static GuiInterpreterI getGUIInterpreter(){
		return XumlInterpreter.getInstance();
	}
	
}
