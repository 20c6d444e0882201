package com.jalvelio.util.gui;

import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.setting.RangeValidator;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class GuiUtils {

	public static void centerWindow(Window window){
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers on the default screen size. For a 1920 wide screen and an 800 wide window, x =
		// 560. A window larger than the screen gets a negative position.
		int x = (screenSize.width-window.getWidth())/2;
		int y = (screenSize.height-window.getHeight())/2;
		window.setLocation(x, y);
	}
	
	public static void centerWindowOnParent(Window window) {
		// The window must have an owning window, else the parent reads throw. The offsets are
		// added to the parent's location.
		Window parent = SwingUtilities.getWindowAncestor(window);
		int x = (parent.getWidth()-window.getWidth())/2;
		int y = (parent.getHeight()-window.getHeight())/2;
		window.setLocation(x + parent.getLocation().x, y + parent.getLocation().y);
	}

	/**
	 * Creates a spinner number model using values from the provided {@link UserSetting}
	 * @param userSetting the {@link UserSetting} from which needed values are gleaned
	 * @param stepSize the desired spinner step size
	 * @param scale the scale to multiply UserSetting numbers by to obtain spinner model values
	 * @return the number model
	 */
	public static SpinnerNumberModel createSpinnerNumberModel(UserSetting userSetting, int stepSize, double scale) {
		SpinnerNumberModel model = new SpinnerNumberModel();
		// The setting's validator must be a RangeValidator over integers, or this cast throws.
		RangeValidator<Integer> daysRange = (RangeValidator<Integer>)userSetting.getValidator();
		model.setStepSize(stepSize);
		// With a range of 1..30 and scale 24, the bounds become 24..720. The int cast truncates
		// toward zero.
		model.setMinimum((int) (daysRange.min() * scale));
		model.setMaximum((int) (daysRange.max() * scale));
		return model;
	}

	/**
	 * Creates a spinner number model using values from the provided {@link UserSetting}, with a linear step size
	 * @param userSetting the {@link UserSetting} from which needed values are gleaned
	 * @return the number model
	 */
	public static SpinnerNumberModel createSpinnerNumberModel(UserSetting userSetting) {
		return createSpinnerNumberModel(userSetting, 1, 1D);
	}

	public static void profileDisable(UserSetting userSetting, boolean locked, JComponent... components) {
		// Profiled settings are always disabled and show the profiling tooltip, whatever locked
		// is. Otherwise components are enabled unless locked, and the tooltip is cleared.
		if (Shortcuts.$isProfiled(userSetting)) {
			for(JComponent comp : components) {
				comp.setEnabled(false);
				comp.setToolTipText(Shortcuts.$S("PROFILING_Tooltip"));
			}
		} else {
			for(JComponent comp : components) {
				comp.setEnabled(!locked);
				comp.setToolTipText(null);
			}
		}
	}
	
	public static void profileDisable(UserSetting userSetting, JComponent... components) {
		profileDisable(userSetting, false, components);
	}


}
