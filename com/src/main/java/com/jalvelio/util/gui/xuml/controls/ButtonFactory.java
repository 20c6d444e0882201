/*
 * Builds JButtons from XML elements, using the button text as the value and wiring behaviour from
 * the type attribute. A type selects one of the registered action factories, which turns the
 * element's body text into an ActionListener; without a type, an action attribute becomes the
 * action command. The submit action sends the enclosing form's values asynchronously. The class
 * action instantiates an Operation and runs it on the form.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.xuml.XumlQuery;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.type.Cast;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ButtonFactory extends AbstractSwingFactory<JButton, String> {

  /**
   * Shared by all instances; each constructor re-registers the same two keys, which just replaces
   * them.
   */
  private static final Map<String, ActionFactory> actionFactories = new HashMap<String, ActionFactory>(10);

  public ButtonFactory() {
    super(JButton.class, String.class);

    actionFactories.put("submit", new SubmitFactory());
    actionFactories.put("class",  new ClassBasedActionFactory());
  }

  @Override
  protected Object getComponentValue(JButton component) {
    return component.getText();
  }

  @Override
  protected void setComponentValue(JButton component, String value) {
    component.setText(value);
  }

  @Override
  protected void setProperties(JButton component, Map<String, Object> properties) {
    super.setProperties(component, properties);

    String text = get(properties, "text", null);
    if(text != null)
      component.setText(text);

    String iconName = get(properties, "icon", null);
    if(iconName != null) {
      try {
        // The icon name is upper-cased to an AppImage constant, e.g. "save" becomes SAVE; an
        // unknown name is logged and no icon is set.
        component.setIcon(ImageCache.getIcon(AppImage.valueOf(iconName.toUpperCase())));
      } catch(IllegalArgumentException e) {
        Logger.getLogger(ButtonFactory.class).error("Invalid icon name: \"" + iconName + "\"");
      }
    }

    String type = get(properties, "type", null);
    if(type != null) {
      // Lookup is trimmed and case-insensitive, e.g. " Submit " finds submit; an unknown type
      // throws.
      ActionFactory factory = actionFactories.get(type.trim().toLowerCase());
      if (factory == null)
        throw new IllegalArgumentException("No action factory found for button type \"" + type + "\"");

      // The element's body text, not the text attribute, is passed as the action definition.
      component.addActionListener(factory.createAction(properties, Cast.toString(properties.get("<element-text>"))));
    } else {
      String action = get(properties, "action", null);
      if(action != null)
        component.setActionCommand(action);
    }
  }

  private interface ActionFactory {

    ActionListener createAction(Map<String, Object> properties, String definition);
  }

  private static class SubmitFactory implements ActionFactory {

    @Override
    public ActionListener createAction(Map<String, Object> properties, final String definition) {
      return new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          if(e.getSource() instanceof JComponent) {
            JComponent triggerComponent = (JButton) e.getSource();
            XumlQuery qTriggerComponent = XumlQuery.$X(triggerComponent);
            StringBuilder b = qTriggerComponent.form().valuesQueryStr();
            // Builds the definition, then '?', then the form values, e.g. definition "save" with
            // values "a=1" gives "save?a=1".
            qTriggerComponent.requestAsync(b.insert(0, '?').insert(0, definition).toString());
          } else {
            throw new IllegalArgumentException("JButton Expected as source, got " + e.getSource().getClass().getName());
          }

        }
      };
    }
  }

  private static class ClassBasedActionFactory implements ActionFactory {

    @Override
    public ActionListener createAction(Map<String, Object> properties, final String definition) {
      return new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          if(e.getSource() instanceof JComponent) {
            JComponent triggerComponent = (JButton) e.getSource();
            XumlQuery qTriggerComponent = XumlQuery.$X(triggerComponent);
            XumlQuery f = qTriggerComponent.form();

            try {
              Class<?> cl;
              // A definition with a colon names a plugin and a class. For "p-core:pkg.Op" the
              // plugin id is "core", the text after the first hyphen (the whole part if there is
              // no hyphen), and the class is loaded with that plugin's class loader. Any further
              // colon segments are ignored.
              if (definition.contains(":")) {
                String[] s = definition.split(":");
                String pluginId = s[0].substring(s[0].indexOf('-') + 1);
                cl = Class.forName(s[1], true, Manager.getInstance().getPluginByUID(pluginId).getClass().getClassLoader());
              } else {
                cl = Class.forName(definition);
              }
              // The class needs a public no-argument constructor and must implement Operation; it
              // runs on the form's first component.
              Operation<Component> compOperation = (Operation<Component>) Cast.uncheckedConvert(cl.newInstance());
              compOperation.perform(f.first());
            } catch (Exception e2) {
              e2.printStackTrace();
              Shortcuts.$errBox(e2.getMessage(), f.first());
            }
          } else {
            throw new IllegalArgumentException("JButton Expected as source, got " + e.getSource().getClass().getName());
          }

        }
      };
    }
  }

}
