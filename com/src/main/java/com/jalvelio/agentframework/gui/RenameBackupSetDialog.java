/*
 * Modal dialog that renames an existing backup set, with the field pre-filled from the set's
 * current toString. build assembles the name row and the OK/Cancel buttons, and returns the OK
 * button so the constructors can make it the default button. The caret listener enables OK only
 * for non-empty text that differs from the current name. On OK the rename goes through the manager
 * first, and only then is the local BackupSetId updated and the dialog closed.
 */
package com.jalvelio.agentframework.gui;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.selection.BackupSetManagerI;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.ButtonPanel;
import com.jalvelio.util.gui.GlobalEscapeListener;
import com.jalvelio.util.gui.GridBagConstraintsBuilder;
import com.jalvelio.util.gui.guimanager.GuiManager;
import com.jalvelio.util.gui.guimanager.JComponentBuilder;
import com.jalvelio.util.text.StringUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Logger;

public class RenameBackupSetDialog extends JDialog
{
	private final JTextField txtNewName = new JTextField(15);
	private final JButton okButton;
	private final BackupSetManagerI manager;
	private final BackupSetId backupSet;
	
	public RenameBackupSetDialog(JFrame owner, BackupSetManagerI manager, BackupSetId backupSet)
	{
		super(owner, Shortcuts.$S("B_S_Rename_backup_set"), true);
		this.backupSet = backupSet;
		this.manager = manager;
		// okButton is final and comes from build's return value; build can use the listener field
		// because instance initializers have already run.
		okButton = build();
		// This initial text is also the value the caret listener compares against to detect an
		// unchanged name.
		txtNewName.setText(backupSet.toString());
		setSize(300, 130);
		setLocationRelativeTo(owner);
		new GlobalEscapeListener(this, true);
		getRootPane().setDefaultButton(okButton);
	}

	public RenameBackupSetDialog(JDialog owner, BackupSetManagerI manager, BackupSetId backupSet)
	{
		super(owner, Shortcuts.$S("B_S_Rename_backup_set"), true);
		this.backupSet = backupSet;
		this.manager = manager;
		okButton = build();
		txtNewName.setText(backupSet.toString());
		setSize(300, 100);
		setLocationRelativeTo(owner);
		new GlobalEscapeListener(this, true);
		getRootPane().setDefaultButton(okButton);
	}

	private JButton build()
	{
		JPanel panel = new JPanel();
		GuiManager guiManager = new GuiManager(panel, true);
		JComponentBuilder<JPanel> builder = new JComponentBuilder<JPanel>(guiManager, panel).setBorderLayout();;
		buildOptions(builder.add(new JPanel(), "Center"));
		
		ButtonPanel buttons = new ButtonPanel();
		// Creates the OK/Cancel buttons inside the builder's south slot and routes their commands
		// to the shared listener.
		builder.add(buttons, "South").getComponent().createOkCancel(listener);
		setLayout(new BorderLayout());
		getContentPane().add(builder.getComponent(), "Center");
		
		return buttons.getButtonByAction("OK_ACTION");
	}
	
	private void buildOptions(JComponentBuilder<JPanel> builder)
	{
		GridBagConstraintsBuilder con = GridBagConstraintsBuilder.getStandardPageConstraints();
		builder.addLabel("B_S_New_backup_set_name", con.weightX(0.2));
		builder.add(txtNewName, con.weightX(0.f).fill(GridBagConstraints.HORIZONTAL).eoln()).getComponent().addCaretListener(newNameListener);
	}
	
	private final ActionListener listener = new ActionListener()
	{
		public void actionPerformed(ActionEvent event)
		{
			String action = event.getActionCommand();
			if (action == null)
				action = "";
			if (action.equals("OK_ACTION"))
			{
				String name = txtNewName.getText();
				// Rejects an empty name with a warning and returns early, keeping the dialog open.
				if (!StringUtils.hasText(name))
				{
					String message = Shortcuts.$S("B_S_Invalid_backup_set_name");
					String title = Shortcuts.$S("Warning");
					JOptionPane.showMessageDialog(RenameBackupSetDialog.this, message, title, JOptionPane.WARNING_MESSAGE);
					return;
				}
				try
				{
					// The local name is set only after the manager call returns, so a failed
					// rename leaves the BackupSetId unchanged.
					manager.renameBackupSet(backupSet, name);
					backupSet.setName(name);
					dispose();
				}
				catch (InvocationTargetException e)
				{
					// Logs and shows the wrapped target exception, since the reflection wrapper's
					// own message is not the underlying cause.
					Logger.getLogger(RenameBackupSetDialog.class).error("Could not rename backup set", e.getTargetException());
					JOptionPane.showMessageDialog(RenameBackupSetDialog.this, e.getTargetException().getMessage(), Shortcuts.$S("Error"), JOptionPane.ERROR_MESSAGE);
				}
				catch (Exception e)
				{
					Logger.getLogger(RenameBackupSetDialog.class).error("Could not rename backup set", e);
					JOptionPane.showMessageDialog(RenameBackupSetDialog.this, e.getMessage(), Shortcuts.$S("Error"), JOptionPane.ERROR_MESSAGE);
				}
			}
			else if (action.equals("CANCEL_ACTION"))
			{
				dispose();
			}
			else Logger.getLogger(RenameBackupSetDialog.class).error("Unexpected action command: "+action);
		}
	};
	
	private final CaretListener newNameListener = new CaretListener()
	{
		@Override
		public void caretUpdate(CaretEvent e)
		{
			String name = txtNewName.getText();
			// For example, with a current name "Daily", the text "Daily" or an empty field
			// disables OK, while "Weekly" enables it.
			okButton.setEnabled(StringUtils.hasText(name) && !name.equals(backupSet.toString()));
		}
	};
}
