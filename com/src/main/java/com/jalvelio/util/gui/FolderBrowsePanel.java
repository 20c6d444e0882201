/*
 * Lays out an optional label, a path text field and a Browse button in one horizontal row, and
 * lets the user fill the field either by typing or by picking in a JFileChooser. Every change to
 * the field's document is reported as a FOLDER_NAME_PROPERY property change, and this includes
 * setFolderPath and chooser picks. The chooser selects folders unless setBrowseFiles(true) was
 * called. With preventRoot set, a root that is picked in the chooser is refused with an error box.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.locale.MessageBundle;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.os.OperatingSystem;
import com.jalvelio.util.text.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

public class FolderBrowsePanel extends Box  implements ActionListener
{
	public static final String FOLDER_NAME_PROPERY = "browsepanel.foldername";
	
	/**
	 * Resolved once per instance from the locale that is current at construction. It must stay
	 * declared above browseDialogTitle, because that field's initializer reads it.
	 */
	MessageBundle messages =
		AppLocale.getCurrent().getMainRes();

	protected JButton browseButton;
	protected String browseDialogTitle = messages.getString("Select_folder");
	protected boolean browseFiles = false;
	protected File currentDirectory = new File("");
	protected JTextField folderField;
	
	private FileFilter fileFilter;
	/**
	 * Holds the text last reported as the new value, so that each property change carries the
	 * previous text as its old value; it starts empty.
	 */
	private String oldVal = "";
    private boolean preventRoot;
	
	public FolderBrowsePanel(final String folderLabelText)
	{
		super(BoxLayout.X_AXIS);
		if (StringUtils.hasText(folderLabelText))
		{
			JLabel l = new JLabel(folderLabelText);
			this.add(l);
			this.add(Box.createHorizontalStrut(5));
		}
		folderField = new JTextField();
		folderField.setColumns(50);
		folderField.getDocument().addDocumentListener(
			new DocumentListener(){
				public void changedUpdate(DocumentEvent e) {
					changed(e);
				}
				public void insertUpdate(DocumentEvent e){
					changed(e);
				}
				public void removeUpdate(DocumentEvent e) {
					changed(e);
				}										
				// oldVal is updated only after firing. Component.firePropertyChange sends nothing
				// when the old and new values are equal and non-null, so an attribute-only
				// changedUpdate that leaves the text unchanged notifies no one.
				private void changed(DocumentEvent e) {
					firePropertyChange(FOLDER_NAME_PROPERY, oldVal,
                        folderField.getText());
					oldVal = folderField.getText();					
				}				
			});			
		// The panel also receives Enter from the text field, but actionPerformed ignores every
		// source except browseButton, so pressing Enter does nothing here.
		folderField.addActionListener(this);
		this.add(folderField);
		this.add(Box.createHorizontalStrut(5));
		browseButton = new JButton(messages.getString("Browse"));
		browseButton.setActionCommand("Browse");
		browseButton.setMnemonic(KeyEvent.VK_B);
		browseButton.addActionListener(this);
		this.add(browseButton);
	}
	
    public void setDirectEdit(boolean value) {
        folderField.setEditable(value);
    }
    
    public boolean isDirectEdit() {
        return folderField.isEditable();
    }

    public void setPreventRoot(boolean preventRoot) {
        this.preventRoot = preventRoot;
        if (preventRoot) {
            // Switching preventRoot on makes the field read-only so that a root cannot be typed
            // in. Switching it off again leaves the field read-only; only setDirectEdit makes it
            // editable again.
            folderField.setEditable(false);
        }
    }
    
    public boolean isPreventRoot() {
        return preventRoot;
    }
    
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton) {
			JFileChooser chooser = setupChooser();
			int result = chooser.showOpenDialog(this);
			File selectedDir = chooser.getSelectedFile();
			if(result == JFileChooser.APPROVE_OPTION && selectedDir != null) {
                if (preventRoot) {
                    String aPath = selectedDir.getAbsolutePath();
                    // A path counts as a root when it is "/" or when it has two or three
                    // characters with a colon in second place, such as "C:" or "C:\". On a match
                    // the field keeps its old text.
                    if ("/".equals(aPath) || (((aPath.length() == 3) || (aPath.length() == 2)) && (aPath.charAt(1) == ':'))) {
                        Shortcuts.$errBox(Shortcuts.$S("Invalid_path_here_XX", new Object[] {aPath}), this);
                        return;
                    }
                }
				updateFolderPath(selectedDir.getAbsolutePath());
			}
		}
	}
	
	public String getFolderPath() {
		return folderField.getText();
	}
	
    public void setBrowseButtonText(String text) {
        browseButton.setText(text);
    }
	
	public void setBrowseDialogTitle(String value) {
		browseDialogTitle = value;	
	}
	
	public void setBrowseFiles(boolean value) {
		browseFiles = value;	
	}
	
	public void setButtonMnemonic(int mnemonic) {
	    browseButton.setMnemonic(mnemonic);    
	}
	
	public void setCurrentDirectory(File dir) {
		this.currentDirectory = dir;
	}
	
	public void setFileFilter(FileFilter filter) {
		fileFilter = filter;
	}
	
	public void setFolderPath(String folderPath) {
		folderField.setText(folderPath);
	}
	
	protected JFileChooser setupChooser()
	{
		JFileChooser chooser = new JFileChooser();
		if (OperatingSystem.isWinVistaPlus()) {
            DialogIconUpdate.update(chooser);
        }
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		if (browseFiles) {
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY); 			
		}
		else {
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		if (fileFilter != null)
			chooser.setFileFilter(fileFilter);
		
		// A typed path that exists picks the starting folder, and its parent is used when it names
		// a file. A missing path, including an empty field, since new File("") does not exist,
		// falls back to currentDirectory.
		File currentDir = new File(folderField.getText());
		if (currentDir.exists())
		{
			if(currentDir.isFile())
				chooser.setCurrentDirectory(currentDir.getParentFile());
            else
            	chooser.setCurrentDirectory(currentDir);
		}
		else
		{	
			chooser.setCurrentDirectory(currentDirectory);
		}
		chooser.setMultiSelectionEnabled(false); //single select
		chooser.setApproveButtonText(messages.getString("Select"));
		chooser.setDialogTitle(browseDialogTitle);
		return chooser;
	}
	
	protected void updateFolderPath(String path)
	{
		// Setting the text on the field runs the document listener, so a chooser pick reaches
		// property change listeners through this call.
		folderField.setText(path);
	}

    public void setColumns(int columns) {
        folderField.setColumns(columns);
		
	}
    
    /**
     * Disabling the Box alone would leave its child button and field active, so both are switched
     * along with it.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        folderField.setEnabled(enabled);
    }
    
}
