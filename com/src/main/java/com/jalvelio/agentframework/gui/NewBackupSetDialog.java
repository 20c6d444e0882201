/*
 * Modal dialog that asks for a backup set name and creates the set through BackupSetManagerI. Both
 * constructors build the same name panel and wire the shared OK/Cancel listener. OK starts
 * disabled and is enabled only while the name field has text. A successful creation stores the new
 * id for getBackupSet and closes the dialog. A failure shows the error message and leaves the
 * dialog open so the name can be changed.
 */
package com.jalvelio.agentframework.gui;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.schedule.Schedule;
import com.jalvelio.agentframework.selection.BackupSetManagerI;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.ButtonPanel;
import com.jalvelio.util.gui.GlobalEscapeListener;
import com.jalvelio.util.gui.GridBagConstraintsBuilder;
import com.jalvelio.util.gui.guimanager.GuiManager;
import com.jalvelio.util.gui.guimanager.JComponentBuilder;
import com.jalvelio.util.text.StringUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class NewBackupSetDialog extends JDialog
{
	private final BackupSetManagerI manager;
	private final GuiManager guiManager;
	private final JComponentBuilder<JPanel> builder;
	/**
	 * Filled once in the constructor from the manager's current backup set list; LinkedHashSet
	 * keeps the listed order and drops duplicates.
	 */
	private final Set<BackupSetId> existing = new LinkedHashSet<BackupSetId>();
	private final JTextField txtName = new JTextField(15);
	private final JButton okButton;
	/**
	 * Stays null until a creation succeeds, so cancel, Escape or a failed creation all leave it
	 * null.
	 */
	private BackupSetId createdBackupSet;
	
	public NewBackupSetDialog(JFrame owner, BackupSetManagerI manager)
	{
		// The dialog is modal, so showing it blocks the caller until dispose, after which
		// getBackupSet can be read.
		super(owner, Shortcuts.$S("B_S_Create_new_backup_set"), true);
		if (manager == null)
			throw new IllegalArgumentException("Backup set manager is required");
		
		this.manager = manager;
		JPanel panel = new JPanel();
		guiManager = new GuiManager(panel, true);
		builder = new JComponentBuilder<JPanel>(guiManager, panel);
		
		ButtonPanel buttons = new ButtonPanel();
		// The listener field is already set here, because instance initializers run after super()
		// and before the rest of the constructor body.
		buttons.createOkCancel(listener);
		okButton = buttons.getButtonByAction("OK_ACTION");
		
		existing.addAll(Arrays.asList(manager.listBackupSets().list()));
		
		build(builder, buttons);
		setSize(350, 130);
		setLocationRelativeTo(owner);
		new GlobalEscapeListener(this, true);
		getRootPane().setDefaultButton(okButton);
	}

	public NewBackupSetDialog(JDialog owner, BackupSetManagerI manager)
	{
		super(owner, Shortcuts.$S("B_S_Create_new_backup_set"), true);
		if (manager == null)
			throw new IllegalArgumentException("Backup set manager is required");
		
		this.manager = manager;
		JPanel panel = new JPanel();
		guiManager = new GuiManager(panel, true);
		builder = new JComponentBuilder<JPanel>(guiManager, panel);

		existing.addAll(Arrays.asList(manager.listBackupSets().list()));
		
		ButtonPanel buttons = new ButtonPanel();
		buttons.createOkCancel(listener);
		okButton = buttons.getButtonByAction("OK_ACTION");
		
		build(builder, buttons);
		// Same layout as the frame-owned constructor but 30 pixels shorter (350x100 instead of
		// 350x130).
		setSize(350, 100);
		setLocationRelativeTo(owner);
		new GlobalEscapeListener(this, true);
		getRootPane().setDefaultButton(okButton);
	}

	
	private void build(JComponentBuilder<JPanel> builder, ButtonPanel buttons)
	{
		buildOptionPanel(builder);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(builder.getComponent(), "Center");
		getContentPane().add(buttons, "South");
		// Disabled at start so that neither a click nor Enter on the default button can submit an
		// empty name before any caret event.
		buttons.getButtonByAction("OK_ACTION").setEnabled(false);
	}
	
	private void buildOptionPanel(JComponentBuilder<JPanel> panel)
	{
		List<BackupSetId> items = new ArrayList<BackupSetId>(existing.size());
		for (BackupSetId set : existing)
			items.add(set);
		Collections.sort(items);
		
		panel.setGridBagLayout();
		GridBagConstraintsBuilder con = GridBagConstraintsBuilder.getStandardPageConstraints();
		panel.addLabel(Shortcuts.$S("B_S_Backup_set_name"), con.width(2));
		// Caret events fire on each edit and caret move, so the OK button's enabled state follows
		// the field's content as the user types.
		panel.add(txtName, con.weightX(1.f).eoln()).getComponent().addCaretListener(nameChangeListener);
		panel.add(new JLabel(), con.eoln());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}
	
	/**
	 * Returns null unless OK led to a successful creation.
	 */
	public BackupSetId getBackupSet()
	{
		return createdBackupSet;
	}
	
	private final ActionListener listener = new ActionListener()
	{
		public void actionPerformed(ActionEvent event)
		{
			String action = event.getActionCommand();
			// A null command becomes an empty string, so the equals checks fall through to the
			// logging branch instead of throwing.
			if (action == null)
				action = "";
			if (action.equals("OK_ACTION"))
			{
				String name = txtName.getText();
				try
				{
					// Each creation gets a fresh random UUID and a new Schedule; dispose runs only
					// after the call returns, so a thrown error keeps the dialog open.
					createdBackupSet = manager.createBackupSet(name, UUID.randomUUID(), new Schedule());
					dispose();
				}
				catch (InvocationTargetException e)
				{
					// Shows the message of the wrapped target exception rather than the reflection
					// wrapper's message.
					final Throwable e2 = e.getTargetException();
					String msg = e2.getMessage();
					JOptionPane.showMessageDialog(NewBackupSetDialog.this, msg, Shortcuts.$S("Error"), JOptionPane.ERROR_MESSAGE);
				}
				catch (XmlRpcInvocationException e)
				{
					// XML-RPC invocation errors carry the server-side failure as their cause,
					// whose message is shown.
					final Throwable e2 = e.getCause();
					String msg = e2.getMessage();
					JOptionPane.showMessageDialog(NewBackupSetDialog.this, msg, Shortcuts.$S("Error"), JOptionPane.ERROR_MESSAGE);
				}
				catch (Exception e)
				{
					JOptionPane.showMessageDialog(NewBackupSetDialog.this, e.getMessage(), Shortcuts.$S("Error"), JOptionPane.ERROR_MESSAGE);
				}
			}
			else if (action.equals("CANCEL_ACTION"))
			{
				txtName.setText(null);
				dispose();
			}
			else
				Logger.getLogger(NewBackupSetDialog.class).error("Unexpected action: "+action);
		}
	};
	private final CaretListener nameChangeListener = new CaretListener()
	{
		@Override
		public void caretUpdate(CaretEvent e)
		{
			String name = txtName.getText();
			// Enables OK only when StringUtils.hasText accepts the current text, for example
			// disabled for an empty field.
			okButton.setEnabled(StringUtils.hasText(name));
		}
	};
}
