/*
 * A Swing panel for editing a backup Schedule with two parts: a daily checkbox with one time, and
 * an advanced list of weekday-and-time entries built by picking days and a time and pressing Add.
 * Components are registered with a GuiManager under the name constants, and Rule objects keyed by
 * those names decide which controls are enabled. setValue loads a Schedule into the components and
 * the list model, and updateSchedule or getValue copies them back. validateValue checks the same
 * state first. A warning label is shown or hidden from the checkbox states and the model contents.
 */
package com.jalvelio.util.gui;

import static com.jalvelio.agentframework.util.Shortcuts.$S;
import static com.jalvelio.agentframework.util.Shortcuts.$int;
import static com.jalvelio.agentframework.util.Shortcuts.$isProfiled;
import static com.jalvelio.util.type.Time.getLocaleDayStr;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.schedule.AdvancedScheduleInfo;
import com.jalvelio.agentframework.schedule.DailyScheduleInfo;
import com.jalvelio.agentframework.schedule.Schedule;
import com.jalvelio.agentframework.settings.Defaults;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.util.gui.guimanager.Expression;
import com.jalvelio.util.gui.guimanager.GuiManager;
import com.jalvelio.util.gui.guimanager.JComponentBuilder;
import com.jalvelio.util.gui.guimanager.Rule;
import com.jalvelio.util.gui.guimanager.RuleFactory;
import com.jalvelio.util.invoke.constructs.Command;
import com.jalvelio.util.os.OperatingSystem;
import com.jalvelio.util.type.Cast;
import com.jalvelio.util.type.HourMinute;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class JScheduleEditor extends JPanel {

	/**
	 * Every component lookup, value read and rule refers to components by these keys, so the names
	 * given in build must match these constants exactly.
	 */
	private static final String CB_DAILY = "temp.checkbox.daily";
	private static final String TIME_DAILY_SCHEDULE = "temp.hourminute.daily.time";
	private static final String CB_SCHED = "temp.checkbox.schedule";
	private static final String LIST_DAYS_OF_WEEK = "temp.list.days.of.week";
	private static final String LIST_BACKUP_DATES = "temp.list.backup.dates";
	private static final String BUTTON_LIST_ADD = "#temp.button.add";
	private static final String BUTTON_LIST_DELETE = "#temp.button.delete";
	private static final String SPINNER_TIME = "temp.spinner.time";

	/**
	 * Owns the named components; its getValue, setValue and fireChangeEvent are the only route
	 * this class uses to read or change the checkboxes, lists and time editors.
	 */
	private final GuiManager manager;
	private final RuleFactory<Component> rules;
	private final Rule ruleAdd;
	private final Rule ruleDelete;
	private final Rule ruleSchedule;
	/**
	 * Holds the BackupDateElement entries of the advanced schedule; fillModel writes it,
	 * updateSchedule and validateValue read it, and its listener re-evaluates the warning on every
	 * change.
	 */
	private final DefaultListModel backupDatesModel = new DefaultListModel();

	/**
	 * Fixed at construction; enableAdvancedSchedule is the constant first term of all three
	 * advanced rules, so when it is false those rules keep their targets disabled whatever the
	 * checkbox says.
	 */
	private final boolean enableCancelSchedule;
	private final boolean enableBasicSchedule;
	private final boolean enableAdvancedSchedule;
	
	/**
	 * alwaysEnabled lets profiled settings stay editable (see NotProfiled and
	 * enableBasicScheduleControls); alwaysDisabled makes enableControls switch every schedule
	 * control off.
	 */
	private boolean alwaysEnabled = false;
	private boolean alwaysDisabled = false;

    /**
     * Assigned in build and used by the warning command and setValue, so they are null until build
     * has run.
     */
    private WarningLabel warningMessage;
	private JCheckBox dailyCheckBox;
	private JCheckBox schedCheckBox;

	public JScheduleEditor(boolean enableCancelSchedule, boolean enableBasicSchedule, boolean enableAdvancedSchedule) {
		this.enableCancelSchedule = enableCancelSchedule;
		this.enableBasicSchedule = enableBasicSchedule;
		this.enableAdvancedSchedule = enableAdvancedSchedule;
		// The GuiManager is created first because both RuleFactory and build need it.
		manager = new GuiManager(JScheduleEditor.this, true);
		
		rules = new RuleFactory<Component>(manager, manager);
		
		// The Add button and time spinner are enabled only when advanced scheduling is allowed,
		// CB_SCHED is selected and the day list's value is non-null. The rules are created before
		// build because build attaches them to components with addRule.
		ruleAdd = rules.setEnabled(rules.constant(enableAdvancedSchedule).and().selected(CB_SCHED).and().isNotNull(LIST_DAYS_OF_WEEK), BUTTON_LIST_ADD, SPINNER_TIME);
		ruleDelete = rules.setEnabled(rules.constant(enableAdvancedSchedule).and().selected(CB_SCHED).and().isNotNull(LIST_BACKUP_DATES), BUTTON_LIST_DELETE);
		ruleSchedule = rules.setEnabled(rules.constant(enableAdvancedSchedule).and().selected(CB_SCHED), LIST_DAYS_OF_WEEK, LIST_BACKUP_DATES);
		
		// Runs last, after the manager and all three rules exist.
		build();
	}

	/**
	 * Calls enableControls at once, so the override takes effect without waiting for another
	 * event.
	 */
	public void setAlwaysEnabled(boolean alwaysEnabled) {
		this.alwaysEnabled = alwaysEnabled;
		enableControls();
	}
	
	public boolean isAlwaysEnabled() {
		return alwaysEnabled;
	}	
	
	/**
	 * Gives every schedule control the profiling tooltip when disabling, or clears it with null
	 * when re-enabling, then recomputes enabled states.
	 */
	public void setAlwaysDisabled(boolean alwaysDisabled) {
		this.alwaysDisabled = alwaysDisabled;
        String toolTip = alwaysDisabled ? $S("B_S_Multiple_backup_sets_disabled_by_profiling"): null;
		manager.getComponent(CB_SCHED).setToolTipText(toolTip);
		manager.getComponent(SPINNER_TIME).setToolTipText(toolTip);
		manager.getComponent(LIST_DAYS_OF_WEEK).setToolTipText(toolTip);
		manager.getComponent(LIST_BACKUP_DATES).setToolTipText(toolTip);
		manager.getComponent(BUTTON_LIST_ADD).setToolTipText(toolTip);
		manager.getComponent(BUTTON_LIST_DELETE).setToolTipText(toolTip);
		
		manager.getComponent(CB_DAILY).setToolTipText(toolTip);
		manager.getComponent(SPINNER_TIME).setToolTipText(toolTip);
		manager.getComponent(LIST_DAYS_OF_WEEK).setToolTipText(toolTip);
		manager.getComponent(LIST_BACKUP_DATES).setToolTipText(toolTip);
		manager.getComponent(BUTTON_LIST_ADD).setToolTipText(toolTip);
		manager.getComponent(BUTTON_LIST_DELETE).setToolTipText(toolTip);
		
		enableControls();
	}
	
	public boolean isAlwaysDisabled() {
		return alwaysDisabled;
	}	
	
	/**
	 * Lays out the panel, wires the warning logic, then applies every rule once so the initial
	 * enabled states match the default values.
	 */
	private void build() {
		
		JComponentBuilder<JPanel> mainPanel = new JComponentBuilder<JPanel>(manager, JScheduleEditor.this);
		// The inset comes from the "options.level.inset" setting, with 10 used when it is absent.
		mainPanel.setLayout(new MigLayout("ins " + $int("options.level.inset", 10) + ", fillx", "[fill]"));
		
		// The daily time editor is enabled only when the daily checkbox is enabled and selected
		// and NotProfiled reports the scheduler-time setting as editable.
		RuleFactory<Component> rules = new RuleFactory<Component>(manager, manager);
		Rule daily = rules.setEnabled(rules.enabled(CB_DAILY).and().selected(CB_DAILY).and(new NotProfiled(UserSetting.SCHEDULER_TIME.getKey())), TIME_DAILY_SCHEDULE);
		
		JComponentBuilder<JPanel> dailyPanel = mainPanel.addPanelNoBorder("wrap").setLayout(new MigLayout("ins 0"));
		// The daily checkbox can be used only when both basic and cancel scheduling are allowed;
		// the reference is kept for the warning check.
		dailyCheckBox = dailyPanel.addCheckBox(CB_DAILY, "SCHED_daily_auto_backups", "").setEnabled(enableBasicSchedule && enableCancelSchedule).addRule(daily).getComponent();
		dailyPanel.addLabel("@", "").setEnabled(enableBasicSchedule).addRule(daily);
		// Named TIME_DAILY_SCHEDULE so updateSchedule and setValue can read and write the daily
		// time through the manager.
		dailyPanel.add(new HourMinuteEditor(), "").setName(TIME_DAILY_SCHEDULE);
		
		// All three advanced rules are attached to the advanced checkbox, because each of them
		// depends on CB_SCHED being selected.
		schedCheckBox = mainPanel.addCheckBox(CB_SCHED, "SCHED_advanced_sched", "span, wrap").addRule(ruleSchedule).addRule(ruleAdd).addRule(ruleDelete).setEnabled(enableAdvancedSchedule).getComponent();
		
		// Indents the settings block by "options.checkbox.inset", default 21, so it lines up under
		// its checkbox.
		buildSettingsPanel(mainPanel.add(new JPanel(), "gapleft " + $int("options.checkbox.inset", 21) + ", span, wrap"));
        
        warningMessage = mainPanel.addWarningPanel("SCHED_no_selection_warning",
        		"gapleft " + $int("options.checkbox.inset", 21) + ", span, wrap").getComponent();
        // The setup counts as valid when daily is selected, or when advanced is selected and the
        // list has at least one entry. Example: advanced checked with an empty list and daily
        // unchecked makes ok false, so the warning is shown.
        Command showOrHideWarningCommand = new Command() {
            @Override
            public void execute() {
                boolean ok = dailyCheckBox.isSelected() ||
                             (schedCheckBox.isSelected() && !backupDatesModel.isEmpty());
                warningMessage.setVisible(!ok);
            }
        };
            
        final ActionListener warningRuleTrigger = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showOrHideWarningCommand.execute();
            }};
        // Both checkbox clicks and every add, remove or change in the model re-run the check.
        // sortBackupDates clears and re-adds entries, so it fires one event per element.
        dailyCheckBox.addActionListener(warningRuleTrigger);
        schedCheckBox.addActionListener(warningRuleTrigger);
        
        backupDatesModel.addListDataListener(new ListDataListener() {
            @Override
            public void intervalRemoved(final ListDataEvent e) {
                showOrHideWarningCommand.execute();
            }
            @Override
            public void intervalAdded(final ListDataEvent e) {
                showOrHideWarningCommand.execute();
            }
            @Override
            public void contentsChanged(final ListDataEvent e) {
                showOrHideWarningCommand.execute();
            }
        });  
        
        // Refreshes the components after they have all been added, then applies each rule so
        // buttons and lists start in the correct enabled state before any user event.
        manager.refreshComponents();
        daily.apply();
        ruleAdd.apply();
        ruleDelete.apply();
        ruleSchedule.apply();
	}
	
	/**
	 * Three columns: the weekday list, the Add/Delete button panel, and the scheduled-entries
	 * list.
	 */
	private void buildSettingsPanel(JComponentBuilder<JPanel> settingsPanel) {
		settingsPanel.setLayout(new MigLayout("ins 0", "[][][]"));

		JList dowList = new JList(getDaysOfWeek());
		// Height is the list's fixed cell height times its seven entries plus 10; width stays the
		// list's preferred width.
		int height = dowList.getFixedCellHeight() * dowList.getModel().getSize() + 10;
		Dimension size = dowList.getPreferredSize();
		size.height = height;
		dowList.setSize(size);
		dowList.setPreferredSize(size);
		
		JList backupList = new JList(backupDatesModel);
		
		// Both list scroll panes are 140 pixels tall, or 200 on Linux.
		int scrollPaneHeights=140;
		
		if(OperatingSystem.isLinux()) {
			scrollPaneHeights=200;
		}
		
		
		// Days panel with label etc.
		JComponentBuilder<JPanel> daysPanel = settingsPanel.addPanelNoBorder("").setLayout(new MigLayout("ins 0"));
		daysPanel.addStaticLabel($S("Adv_Week_Day"), "wrap").setEnabled(enableAdvancedSchedule);
		// ruleAdd is attached to the day list because whether Add is enabled depends on its
		// selection.
		daysPanel.addInScrollPane(dowList, "", new Dimension(140, scrollPaneHeights), 20, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER)
			.setName(LIST_DAYS_OF_WEEK).setEmptyBorder(0, 5, 0, 5).setEnabled(enableAdvancedSchedule).addRule(ruleAdd);
		
		// Add button panel between days weekday and backup list panel
		buildListButtonPanel(settingsPanel.add(new JPanel(), ""));
		
		// Backup list panel with label etc.
		JComponentBuilder<JPanel> schedulePanel = settingsPanel.addPanelNoBorder("").setLayout(new MigLayout("ins 0"));
		schedulePanel.addStaticLabel($S("B_5_Advanced_Schedule"), "wrap").setEnabled(enableAdvancedSchedule);
		
        // ruleDelete is attached here because whether Delete is enabled depends on this list's
        // selection.
        JList list = schedulePanel.addInScrollPane(backupList, "", new Dimension(140, scrollPaneHeights), 
        		20, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER)
			.setName(LIST_BACKUP_DATES).setEmptyBorder(0, 5, 0, 5).setEnabled(enableAdvancedSchedule).addRule(ruleDelete).getComponent();
        // JList derives a fixed cell width and height from the prototype value instead of
        // measuring every entry, so this sample sets the column width.
        list.setPrototypeCellValue("1Wednesday@@12H00 ");
	}
	
	private void buildListButtonPanel(JComponentBuilder<JPanel> buttonPanel) {
		// The middle column holds the buttons, and the growing side columns centre them; "skip"
		// moves each button past the first column.
		buttonPanel.setLayout(new MigLayout("", "[grow,fill][fill][grow,fill]"));

		buildSpinnerPanel(buttonPanel.add(new JPanel(), "span 3, wrap"));

		// Both buttons start disabled; only ruleAdd and ruleDelete enable them later.
		JButton addButton = buttonPanel.addButton("Add", "skip, wrap")
			.setName(BUTTON_LIST_ADD).setToolTipText("S_P_Add_Backup_Time").setMnemonic(KeyEvent.VK_A)
			.setEnabled(false).getComponent();
		addButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent event) { addToSchedule(); } } );
		
		JButton deleteButton = buttonPanel.addButton("Delete", "skip, wrap")
			.setName(BUTTON_LIST_DELETE).setToolTipText("S_P_Delete_Backup_Time").setMnemonic(KeyEvent.VK_D)
			.setEnabled(false).getComponent();
		deleteButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent event) { removeFromSchedule(); } } );
	}

	private void buildSpinnerPanel(JComponentBuilder<JPanel> spinnerPanel) {
		spinnerPanel.setLayout(new MigLayout());
		spinnerPanel.addLabel("Adv_Lab_Backup_Time", "span, wrap").setEnabled(enableAdvancedSchedule);
		spinnerPanel.addLabel("@", "").setEnabled(enableAdvancedSchedule);
		// The advanced time spinner starts at 12h00 and is read by addToSchedule and
		// validateValue.
		spinnerPanel.add(new HourMinuteEditor(), "").setName(SPINNER_TIME).setValue("12h00");
	}

	/**
	 * Throws if neither schedule type is selected, if the spinner time is invalid, or if any model
	 * entry is not a valid BackupDateElement. An empty list passes when daily is selected.
	 */
	public void validateValue() throws Exception {
		boolean dailyOn = Cast.toBoolean(manager.getValue(CB_DAILY));
		boolean advOn = Cast.toBoolean(manager.getValue(CB_SCHED));

		if(!dailyOn && !advOn) {
			throw new IllegalStateException("At least one type of scheduling must be selected");
		}

		HourMinuteEditor timeEditor = (HourMinuteEditor) manager.getComponent(SPINNER_TIME);
		
		timeEditor.validateValue();
		
		int size = backupDatesModel.getSize();
		for(int i=0; i<size; i++) {
			Object obj = backupDatesModel.getElementAt(i);
			if(!(obj instanceof BackupDateElement)) {
				throw new IllegalStateException("All items in advanced schedule must be instances of " + BackupDateElement.class.getName());
			}
			((BackupDateElement)obj).validate();
		}
	}

	/**
	 * Builds a fresh Schedule and fills it from the current component state.
	 */
	public Schedule getValue() {
		Schedule result = new Schedule();
		updateSchedule(result);
		return result;
	}

	/**
	 * Mutates the given schedule in place. Advanced is enabled only when its checkbox is selected
	 * and the list is non-empty. Its entries are replaced by the model's entries in model order,
	 * and the daily time and flag are copied from their components.
	 */
	public void updateSchedule(Schedule schedule) {
		if(schedule == null) throw new IllegalArgumentException("Schedule must be specified");
		
		AdvancedScheduleInfo advancedInfo = schedule.getAdvancedSchedule();
		advancedInfo.setEnabled(Cast.toBoolean(manager.getValue(CB_SCHED)) && !backupDatesModel.isEmpty());
		advancedInfo.clear();
		
		for (int day = 0; day < backupDatesModel.getSize(); day++) {
            BackupDateElement dateElement = (BackupDateElement) backupDatesModel.elementAt(day);
            if(dateElement != null && dateElement.time != null) {
				advancedInfo.add(dateElement.dayOfWeek, dateElement.time);
            }
        }
		schedule.setAdvancedSchedule(advancedInfo);
		
		DailyScheduleInfo dailyInfo = schedule.getDailySchedule();
		dailyInfo.setTime(manager.getValue(TIME_DAILY_SCHEDULE, HourMinute.class));
		dailyInfo.setEnabled(Cast.toBoolean(manager.getValue(CB_DAILY)));
	}
	
	/**
	 * Loads a schedule into the components. For null, both types are switched off, the daily time
	 * gets Defaults.SCHEDULER_TIME and the list is left empty. A change event is fired after each
	 * checkbox is set, so anything bound to that checkbox is updated.
	 */
	public void setValue(Schedule schedule) {
		backupDatesModel.clear();
		
		if(schedule == null) {
			manager.setValue(CB_DAILY, Boolean.FALSE);
			HourMinute def = Defaults.SCHEDULER_TIME;
			manager.setValue(TIME_DAILY_SCHEDULE, def);
			manager.fireChangeEvent(CB_DAILY);
			
			manager.setValue(CB_SCHED, Boolean.FALSE);
			fillModel(null);
			manager.fireChangeEvent(CB_SCHED);
			return;
		}
		
		DailyScheduleInfo daily = schedule.getDailySchedule();
		
		isAlwaysEnabled();
		
		manager.setValue(CB_DAILY, daily.isEnabled());
		HourMinute time = daily.getTime();
		// A daily schedule without a time shows the default scheduler time rather than an empty
		// editor.
		if(time == null) {
			time = Defaults.SCHEDULER_TIME;
		}
		manager.setValue(TIME_DAILY_SCHEDULE, time);
		manager.fireChangeEvent(CB_DAILY);
		
		AdvancedScheduleInfo advanced = schedule.getAdvancedSchedule();
		manager.setValue(CB_SCHED, advanced.isEnabled());
		fillModel(advanced);
		manager.fireChangeEvent(CB_SCHED);
		
		warningMessage.setVisible(!dailyCheckBox.isSelected() && !schedCheckBox.isSelected());
	}
	
	/**
	 * With alwaysDisabled set, both daily controls are switched off. Otherwise a profiled setting
	 * disables its own control, unless alwaysEnabled is set, and shows the profiling tooltip. An
	 * unprofiled setting only has its tooltip cleared.
	 */
	private void enableBasicScheduleControls(){
		if(isAlwaysDisabled()){
			manager.getComponent(CB_DAILY).setEnabled(false);
			manager.getComponent(TIME_DAILY_SCHEDULE).setEnabled(false);
		}
		else{
			boolean alwaysEnabled = isAlwaysEnabled();
			boolean scheduleActiveProfiled = $isProfiled(UserSetting.SCHEDULER_ACTIVE);
			boolean schedulerTimeProfiled = $isProfiled(UserSetting.SCHEDULER_TIME);

			final String profiledToolTip = $S("PROFILING_Tooltip");
			
			if(scheduleActiveProfiled){
				manager.getComponent(CB_DAILY).setEnabled(alwaysEnabled);
				manager.getComponent(CB_DAILY).setToolTipText(profiledToolTip);							
			}
			else{
				manager.getComponent(CB_DAILY).setToolTipText(null);								
			}
			// Fired before the time editor is handled, so the daily rule re-evaluates after the
			// checkbox state may have changed.
			manager.fireChangeEvent(CB_DAILY);
			
			if(schedulerTimeProfiled){
				manager.getComponent(TIME_DAILY_SCHEDULE).setEnabled(alwaysEnabled);
				manager.getComponent(TIME_DAILY_SCHEDULE).setToolTipText(profiledToolTip);
			}
			else{
				manager.getComponent(TIME_DAILY_SCHEDULE).setToolTipText(null);
			}
		}
	}
	
	/**
	 * With alwaysDisabled set, all six advanced controls are forced off. Otherwise the checkbox
	 * follows enableAdvancedSchedule and the three rules recompute the rest.
	 */
	private void enableAdvancedScheduleControls(){
		if(isAlwaysDisabled()){
			manager.getComponent(CB_SCHED).setEnabled(false);
			manager.getComponent(SPINNER_TIME).setEnabled(false);
			manager.getComponent(LIST_DAYS_OF_WEEK).setEnabled(false);
			manager.getComponent(LIST_BACKUP_DATES).setEnabled(false);
			manager.getComponent(BUTTON_LIST_ADD).setEnabled(false);
			manager.getComponent(BUTTON_LIST_DELETE).setEnabled(false);			
		}
		else{
			manager.getComponent(CB_SCHED).setEnabled(enableAdvancedSchedule);
			ruleAdd.apply();
			ruleDelete.apply();
			ruleSchedule.apply();			
		}
	}
	
	/**
	 * Basic controls are handled before advanced ones; both public setters call this.
	 */
	public void enableControls(){
		enableBasicScheduleControls();
		enableAdvancedScheduleControls();
	}

	/**
	 * Iterates Calendar day numbers 1 to 7 (SUNDAY to SATURDAY), appending that day's times in
	 * order. Days with a null schedule are skipped, and a null info leaves the model empty.
	 */
	private void fillModel(AdvancedScheduleInfo info) {
		backupDatesModel.clear();
		if(info == null) return;
		
		for (int day=1; day<=7; day++) {
			HourMinute[] schedule = info.getSchedule(day);
			if(schedule == null) continue;
			
	    	for(HourMinute time : schedule) {
	    		backupDatesModel.addElement(new BackupDateElement(day, time));
	    	}
		}
	}

	/**
	 * Copies the entries out, sorts them with BackupDateElement.compareTo, then clears the model
	 * and re-adds them in sorted order.
	 */
	private void sortBackupDates() {
		List<BackupDateElement> list = new ArrayList<BackupDateElement>();
		
		for(int j=0; j < backupDatesModel.size(); j++) {
			list.add((BackupDateElement)backupDatesModel.elementAt(j));
		}
		
		Collections.sort(list);
		
		backupDatesModel.clear();
		
		for(BackupDateElement aList : list) {
			backupDatesModel.addElement(aList);
		}
	}
	
	/**
	 * Returns true if any selected day already has an entry at this time, using
	 * BackupDateElement.equals through contains. An item that Cast.cast rejects with
	 * ClassCastException is logged and skipped.
	 */
	private boolean checkSchedule(HourMinute time, Object[] schedule) {
		for(Object obj : schedule) {
			try {
				DayElement dayElement = Cast.cast(obj, DayElement.class);
				if(backupDatesModel.contains(new BackupDateElement(dayElement.getDayOfWeek(), time))) {
					return true;
				}
			} catch (ClassCastException e) {
				Logger.getLogger(JScheduleEditor.class).error("checkSchedule() was given an unexpected argument", e);
				continue;
			}
		}
		return false;
	}

	/**
	 * All or nothing: if any selected day clashes, an error dialog is shown and no day is added.
	 * Example: Monday already at 12h00, and Monday plus Tuesday selected at 12h00, shows the
	 * dialog and Tuesday is not added either. Otherwise the entries are appended, sorted, and the
	 * Add and Delete rules reapplied.
	 */
	private void addToSchedule() {
		// Selected days of week and the time to schedule them at
		Object[] values = Cast.cast(manager.getValue(LIST_DAYS_OF_WEEK), Object[].class);
		HourMinute time = manager.getValue(SPINNER_TIME, HourMinute.class);
		
		if(checkSchedule(time, values)) {
			JOptionPane.showMessageDialog(this, $S("Adv_Time_Already_Exists"), $S("Error"), JOptionPane.ERROR_MESSAGE);
		} else {
		for (int i=0; i<values.length; i++) {
			int dow = ((DayElement) values[i]).getDayOfWeek();
			backupDatesModel.addElement(new BackupDateElement(dow, time));
		}
		
		sortBackupDates();
		
		ruleAdd.apply();
		ruleDelete.apply();
		}
	}

	/**
	 * Removes each selected entry by equality, then reapplies the rules because the list may now
	 * be empty or have no selection.
	 */
	private void removeFromSchedule() {
		Object[] values = Cast.cast(manager.getValue(LIST_BACKUP_DATES), Object[].class);
		for (int k=0; k < values.length; k++){
			backupDatesModel.removeElement(values[k]);
		}
		ruleAdd.apply();
		ruleDelete.apply();
	}

	/**
	 * Lists Monday first for display, although Calendar numbers Sunday as 1.
	 */
	private DayElement[] getDaysOfWeek() {
		DayElement[] result = new DayElement[7];
		result[0] = new DayElement(Calendar.MONDAY);
		result[1] = new DayElement(Calendar.TUESDAY);
		result[2] = new DayElement(Calendar.WEDNESDAY);
		result[3] = new DayElement(Calendar.THURSDAY);
		result[4] = new DayElement(Calendar.FRIDAY);
		result[5] = new DayElement(Calendar.SATURDAY);
		result[6] = new DayElement(Calendar.SUNDAY);
		
		return result;
	}

	/**
	 * Shows the localized day name while keeping the Calendar day number for building entries.
	 */
	private static class DayElement {
		private int dayOfWeek;
		
		DayElement(int dayOfWeek) {
			this.dayOfWeek = dayOfWeek;
		}
		
		public String toString() {
			return getLocaleDayStr(dayOfWeek);
		}

		private int getDayOfWeek() {
			return dayOfWeek;
		}
	}
	
	/**
	 * One scheduled day and time. The display text is fixed at construction, and ordering,
	 * equality and hashing use only the day and time.
	 */
	private static class BackupDateElement implements Comparable<BackupDateElement> {

		private final int dayOfWeek;
		private final HourMinute time;
		private final String weekDayStr;
		 
		  
		BackupDateElement(int dayOfWeek, HourMinute time){
			// A null time becomes 12:00, so every instance carries a time.
			this.time = (time != null) ? time : new HourMinute(12,0);
			
			this.dayOfWeek = dayOfWeek;
			
			this.weekDayStr = getLocaleDayStr(dayOfWeek) + "@" + this.time; 
		}
		
		
		/**
		 * Orders by Calendar day number, then by time. Example: Sunday (1) 18:00 sorts before
		 * Monday (2) 09:00.
		 */
		public int compareTo(BackupDateElement obj) {
			if (obj.getDayOfWeek() < this.dayOfWeek) {
				return 1;
			} else if (obj.getDayOfWeek() > this.dayOfWeek) {
				return -1;
			} else {
				return this.time.compareTo(obj.time);
			}
		}
		
		@Override
        public int hashCode() {
			// Dirty hack. Two objects that have differing dayOfWeek can never be equal.
			// Thus it makes sense that it is the hash code.
			return dayOfWeek;
		}
		
		/**
		 * Equal when day and time match; contains and removeElement in the model depend on this.
		 */
		@Override
		public boolean equals(Object ref) {
			if(!(ref instanceof BackupDateElement)) return false;
			BackupDateElement bde = (BackupDateElement)ref;
			return bde.dayOfWeek == this.dayOfWeek && bde.getTime().equals(getTime());
		}
		
		
		public int getDayOfWeek() {
			return dayOfWeek;
		}
		
		public HourMinute getTime() {
			return time;
		}
		
		/**
		 * Maps a Calendar constant to an English key; any other number gives "Day" plus the
		 * number, e.g. "Day9".
		 */
		public String getDayKey() {
			switch(dayOfWeek) {
			case Calendar.MONDAY:
				return "Monday";
			case Calendar.TUESDAY:
				return "Tuesday";
			case Calendar.WEDNESDAY:
				return "Wednesday";
			case Calendar.THURSDAY:
				return "Thursday";
			case Calendar.FRIDAY:
				return "Friday";
			case Calendar.SATURDAY:
				return "Saturday";
			case Calendar.SUNDAY:
				return "Sunday";
			default:
				return "Day" + dayOfWeek;
			}
		}
		
		/**
		 * E.g. Monday gives "scheduler.Monday".
		 */
		public String getUserSettingsKey() {
			return "scheduler." + getDayKey();
		}
		
		/**
		 * Checks that a time is present, that the time itself is valid, and that the day is in
		 * Calendar's range 1 to 7.
		 */
		public void validate() throws Exception {
			if(time == null) {
				throw new IllegalStateException("An advanced scheduling entry must have an associated time");
			}
			
			time.validate();
			
			if(dayOfWeek < 1 || dayOfWeek > 7) {
				throw new IllegalStateException("Day of week in advanced scheduling entry be from 1 to 7");
			}
		}

		public String toString() {
			return weekDayStr;
		}
	}
	
	/**
	 * Rule term that reads user settings each time it is evaluated: true when alwaysEnabled is
	 * set, otherwise true only while the setting is not profiled.
	 */
	private class NotProfiled implements Expression<Boolean> {

		private final String setting;
		
		public NotProfiled(String setting) {
			this.setting = setting;
		}
		
		public Boolean evaluate() {
			if(isAlwaysEnabled()) return Boolean.TRUE;
			
			return !Manager.getInstance().getCoreFactory().getUserSettings().isProfiled(setting);
		}
		
	}
}
