package com.jalvelio.agentframework.gui;

import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.text.StringUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog that asks for a backup set name. It rejects names that are blank, longer than 30
 * characters, or already in the list.
 */
public class BackupSetNameDlg extends JDialog {
    // UI fields ==================================================================================
    // Text field where user enters Backup Set Name
    private JTextField nameTextField;

    // State fields ===============================================================================
    // Whether dialog was returned with Cancel button
    private boolean cancel = true;
    // List of existing Backup Set names
    private List<String> backupSetNames;

    /**
     * Creates a modal dialog for entering a Backup Set name.
     */
    public BackupSetNameDlg(JDialog owner, List<String> backupSetNames, String titleResourceKey) {
        // Modal, so setVisible(true) in editName blocks until the dialog is hidden.
        super(owner, Shortcuts.$S(titleResourceKey), true);
        this.backupSetNames = backupSetNames;
        JPanel mainPanel = new JPanel(new MigLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Backup Set Name field
        mainPanel.add(new JLabel(Shortcuts.$S("B_S_Backup_set_name")));
        nameTextField = new JTextField(20);
        mainPanel.add(nameTextField);

        // Ok and Cancel buttons
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        final JButton okButton = new JButton(Shortcuts.$S("Ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog stays open after a rejected name so the user can correct it.
                if (validateInput()) {
                    cancel = false;
                    BackupSetNameDlg.this.setVisible(false);
                }
            }
        });
        JButton cancelButton = new JButton(Shortcuts.$S("Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BackupSetNameDlg.this.setVisible(false);
            }
        });
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        // Allow Ok to be pressed only if Backup Set Name is not blank
        nameTextField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                String name = nameTextField.getText();
                okButton.setEnabled(StringUtils.hasText(name));
            }
        });

        // Set Ok to be the default button (can be invoked with Enter)
        getRootPane().setDefaultButton(okButton);
        // Set Cancel to be invoked by Escape
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BackupSetNameDlg.this.setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    } // End BackupSetNameDlg()

    // Validates mutable input fields
    private boolean validateInput() {
        // Check backup set name length; it cannot be empty or more than 30 characters
        if (nameTextField.getText().trim().length() == 0 ||
                nameTextField.getText().trim().length() > 30) {
            JOptionPane.showMessageDialog(null,
                    Shortcuts.$S("B_S_Invalid_backup_set_name"),
                    Shortcuts.$S("Error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Check for duplicate name
        if (backupSetNames.contains(nameTextField.getText())) {
            JOptionPane.showMessageDialog(null,
                    Shortcuts.$S("B_S_Duplicate_backup_set_name", new Object[]{nameTextField.getText()}),
                    Shortcuts.$S("Error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    } // End validateInput()

    /**
     * @param name Name to be edited
     * @return String Updated name or null if Cancel button was pressed
     */
    public String editName(String name) {
        // With null, the field keeps the text it already has.
        if (name != null) {
            nameTextField.setText(name);
        }

        cancel = true;
        pack();
        // Blocks here until Ok, Cancel, Escape or window close hides the dialog.
        setVisible(true);

        if (cancel) {
            return null;
        }
        // Returned untrimmed, as typed.
        return nameTextField.getText();
    } // End editName
} // End BackupSetNameDlg
