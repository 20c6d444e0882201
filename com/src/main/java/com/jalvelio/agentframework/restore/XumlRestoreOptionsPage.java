/*
 * Restore options page whose Swing component is built from an XUML definition and whose values are
 * moved to and from a settings bean. getComponent parses the definition, builds the component,
 * stores it in a field and, when a bean class is given, fills a fresh bean through
 * loadSettingsIntoBean and pushes its properties into the component. getData later reads the
 * values back from that stored component into another new bean. getComponent must therefore be
 * called before getData, and each page owns one component at a time.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.util.bean.BeanUtils;
import com.jalvelio.util.entitymeta.EntityMetadata;
import com.jalvelio.util.gui.xuml.XumlInterpreter;
import com.jalvelio.util.gui.xuml.XumlMetadataInterpreter;
import com.jalvelio.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class XumlRestoreOptionsPage<T> implements RestoreOptionsPage {

	/**
	 * Holds the component from the most recent getComponent call, so getData reads whatever the
	 * user entered there.
	 */
	private JComponent component;
	
	private final String xumlDefinition;
	private final String pageTitle;
	/**
	 * May be null, which turns off value binding; otherwise newInstance needs a no-argument
	 * constructor it can reach.
	 */
	private final Class<T> settingsBeanClass; 
	
	public XumlRestoreOptionsPage(String pageTitle, String xumlDefinition, Class<T> settingsBeanClass) {
		// Title and definition are both required, but the bean class is not checked here.
		if (!StringUtils.hasText(pageTitle)) {
			throw new IllegalArgumentException("Empty Page Title");
		}
		if (!StringUtils.hasText(xumlDefinition)) {
			throw new IllegalArgumentException("Empty Xuml Definition");
		}
		this.xumlDefinition = xumlDefinition;
		this.settingsBeanClass = settingsBeanClass;
		this.pageTitle = pageTitle; 
	}
	
	public JComponent getComponent() {
		try {
			// The definition is parsed again on every call, so calling getComponent twice replaces
			// the stored component and drops values typed into the earlier one.
			EntityMetadata metadata = EntityMetadata.loadFromXml(xumlDefinition);
			component = metadata.interpret(new XumlMetadataInterpreter())
													.createComponent().getComponent();
			if (settingsBeanClass != null) {
				try {
					// Order matters: a fresh bean is created, the subclass hook fills it, and only
					// then is it turned into a property map and set on the component's fields.
					T settingsBean = settingsBeanClass.newInstance();
					loadSettingsIntoBean(settingsBean);
					XumlInterpreter.getInstance().setValues(component, BeanUtils.beanToMap(settingsBean, false));
				} catch (Exception e) {
					Logger.getLogger(XumlRestoreOptionsPage.class).error(
							String.format("Error setting %s restore option page data: %s", pageTitle, e.getMessage()), e);
				}
			}
			return component;
		} catch (Exception e) {
			Logger.getLogger(XumlRestoreOptionsPage.class).error(
					String.format("Error creating %s restore option page: %s", pageTitle, e.getMessage()), e);
			// Returns null when the definition cannot be parsed or built, so callers must handle a
			// missing component.
			return null;
		}
	}

	/**
	 * Subclass hook for presetting the bean before its values reach the component; by default the
	 * bean stays as newly constructed.
	 */
	protected void loadSettingsIntoBean(T settingsBean) {}

	public Object getData() {
		// With no bean class there is nothing to fill, so the result is null, which is the same
		// result as a failure.
		if (settingsBeanClass == null) {
			return null;
		}
		try {
			// A new bean is built on every call, so the object returned is never the one used to
			// preset the form.
			T settingsBean = settingsBeanClass.newInstance();
			Map<String, Object> xumlValues = new HashMap<String, Object>();
			// Reads from the component stored by getComponent, which must have run first.
			XumlInterpreter.getInstance().getValues(component, xumlValues);
			BeanUtils.mapToBean(xumlValues, settingsBean, false);
			return settingsBean;
		} catch (Exception e) {
			Logger.getLogger(XumlRestoreOptionsPage.class).error(
					String.format("Error getting %s restore option page data: %s", pageTitle, e.getMessage()), e);
			return null;
		}
	}

	/**
	 * Final, so subclasses cannot change the title that was checked in the constructor.
	 */
	public final String getPageTitle() {
		return pageTitle;
	}

}
