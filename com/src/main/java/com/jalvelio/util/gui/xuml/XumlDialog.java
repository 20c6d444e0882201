/*
 * Dialog whose content pane is built from XUML markup and whose named controls are filled from a
 * bean and read back into it. setData matches getter names, and getData matches setter names,
 * against component names. Values are converted through XumlQuery and, when reading, through Cast.
 * A construction failure is logged and rethrown unchecked, so no half-built dialog is returned.
 */
package com.jalvelio.util.gui.xuml;

import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.entitymeta.EntityMetadata;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.exceptions.ResourceNotFoundException;
import com.jalvelio.util.gui.BaseDialog;
import com.jalvelio.util.gui.GuiComponentTree;
import com.jalvelio.util.invoke.reflect.BeanMethodIterator;
import com.jalvelio.util.type.Cast;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A dialog constructed from XUML metadata.
 */
public class XumlDialog extends BaseDialog {

	private Logger log;
	
	/**
	 * Creates a dialog from XUML markup
	 * @param owner the owner frame
	 * @param xumlMarkup the XUML definition
	 * @see #setData(Object)
	 */
	public XumlDialog(Frame owner, String xumlMarkup) {
		super(owner);
		
		this.log = Logger.getLogger(XumlDialog.class.getSimpleName());

		init(xumlMarkup);
	}
	
	/**
	 * Loads markup named after the runtime class, so a subclass called FooDialog reads
	 * FooDialog.xuml relative to its own class.
	 */
	protected XumlDialog(Frame owner) throws IOException, ResourceNotFoundException {
		super(owner);
		
		this.log = Logger.getLogger(XumlDialog.class.getSimpleName());

		init(Shortcuts.$S(getClass(), getClass().getSimpleName() + ".xuml"));
	}

	private void init(String xumlDefinition) {
		try {
			
			EntityMetadata metadata = EntityMetadata.loadFromXml(xumlDefinition);
			// The component that the interpreter builds from the parsed metadata becomes the whole
			// content pane.
			setContentPane(metadata.interpret(new XumlMetadataInterpreter()).createComponent().getComponent());
			
		} catch (Exception e) {
			log.error("Error constructing dialog: " + e.getMessage(), e);
			throw new RuntimeException("Error constructing dialog: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Copies all kinds of values to the dialog's controls
	 * @param bean the bean whose getter values are shown, or null to clear all controls
	 */
	public final void setData(Object bean) {
		Map<String, Component> map = GuiComponentTree.buildNamedComponentMap(getContentPane());

		// With a null bean, each named control is set to null; a failing control is logged and the
		// remaining controls are still cleared.
		if (bean == null) {
			for (Component c: map.values()) {
				try {
					new XumlQuery(c).value(null);
				}
				catch (Exception e) {
					log.error("Error while clearing dialog control: " + e.getMessage(), e);
				}
			}
		}
		else {
			
			BeanMethodIterator it = new BeanMethodIterator(bean.getClass(), BeanMethodIterator.Filter.GETTERS, BeanMethodIterator.Scope.THIS_CLASS_ONLY);
			for (Method m : it) {
				Object settingValue;
				String settingKey;

				try {
					settingKey = m.getName();
					// The key drops an "is" prefix or else the first three characters:
					// getFirstName gives FirstName and isActive gives Active. Controls whose names
					// don't match exactly are left unchanged.
					settingKey = (settingKey.startsWith("is") ? settingKey.substring(2) : settingKey.substring(3));
					settingValue = m.invoke(bean);

					Component component = map.get(settingKey);
					if (component != null) {
						new XumlQuery(component).value(settingValue);
					}
				} catch (Exception e) {
					
					/**
					 * Indicate some error
					 */
					log.error("Error setting dialog values: " + e.getMessage(), e);
					// Unlike clearing, the first failing getter aborts the copy, and the controls
					// updated before it keep their new values.
					throw new RuntimeException("Error setting dialog values: " + e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Populates a provided bean from the GUI's controls and returns it
	 * @see #setData(Object)
	 */
	public final <T> T getData(T bean) {
		if (bean == null) {
			throw new ArgumentNullException("bean");
		}

		// gather all named components
		Map<String, Component> map = GuiComponentTree.buildNamedComponentMap(getContentPane());

		try {
			BeanMethodIterator it = new BeanMethodIterator(bean.getClass(), BeanMethodIterator.Filter.SETTTERS, BeanMethodIterator.Scope.THIS_CLASS_ONLY);
			for (Method m : it) {
				Object settingValue;
				String settingKey;

				try {
					settingKey = m.getName();
					settingKey = (settingKey.startsWith("is") ? settingKey.substring(2) : settingKey.substring(3));

					Component component = map.get(settingKey);
					if (component != null) {
						// The control value is cast to the setter's single parameter type before
						// the call; bean properties without a matching control keep their current
						// value.
						settingValue = new XumlQuery(component).value();

						// call setX
						m.invoke(bean, Cast.cast(settingValue, m.getParameterTypes()[0]));
					}
				} catch (Exception e) {
					log.error(String.format("Error getting dialog value for bean method %s: %s", m.getName(), e.getMessage()), e);
					// The inner handler logs which setter failed and rethrows; the outer handler
					// logs again and wraps the exception, so one failure produces two log entries.
					throw e;
				}
			}
			
			return bean;
			
		} catch (Exception e) {
			log.error("Error getting dialog values: " + e.getMessage(), e);
			throw new RuntimeException("Error getting dialog values: " + e.getMessage(), e);
		}
    }
}
