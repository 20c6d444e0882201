package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.util.gui.xuml.ComponentEventFactoryI;
import com.jalvelio.util.gui.xuml.GuiInterpreterI;
import com.jalvelio.util.text.StringUtils;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Load event handler for xuml layouts: when the component is shown, an rpc request
 * is executed and its result is displayed in a message dialog.
 */
public class LoadRequestFactory implements ComponentEventFactoryI<Component> {

    @Override
    public EventType getEventType() {
        return ComponentEventFactoryI.EventType.LOAD;
    }

    @Override
    public DefinitionType getDefinitionType() {
        return DefinitionType.REQUEST;
    }

    @Override
    public void addEventHandler(Component component, final Element eventElement, final GuiInterpreterI interpreter) {
        // The request runs every time the component is shown, not only the first time. Showing
        // the window that holds it counts too, which a component listener would not see.
        component.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent event) {
                if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0 || !event.getComponent().isShowing()) {
                    return;
                }
                String host = eventElement.getAttribute("host");
                // The host defaults to "plugin". The port stays null unless the element gives one.
                host = (!StringUtils.hasText(host))?"plugin":host.trim();
                String port = eventElement.getAttribute("port");
                port = (!StringUtils.hasText(port))?null:port.trim();
                String content = eventElement.getTextContent();
                if(!StringUtils.hasText(content)) {
                    Logger.getLogger(LoadRequestFactory.class).error("No request URI specified - default used");
                    content = "prp://" + host + (port!=null?":" + port:"")+ 
                        "/" + ComponentEventFactoryI.EventType.LOAD.toString().toLowerCase();
                } else {
                    content = content.trim();
                }
                try {
                    URI uri = new URI(content);
                    // A host or port in the URI overrides the element attributes. The scheme is
                    // always replaced by prp.
                    host = StringUtils.hasText(uri.getHost())?uri.getHost():host;
                    port = uri.getPort()>0?Integer.toString(uri.getPort()):port;
                    // -1 leaves the port undefined when none was given. A bad URI or a failed
                    // request is logged and no dialog appears.
                    uri = new URI("prp", null, host, (port!=null?Integer.parseInt(port):-1), uri.getPath(), uri.getQuery(), uri.getFragment());
                    Manager manager = Manager.getInstance();
                    String result = manager.getCoreFactory().getRpcServices().executeRequest(uri.toString());
                    // A null parent shows the result as HTML in a dialog that is not tied to any
                    // window.
                    JOptionPane.showMessageDialog(null, "<HTML>"+result+"</HTML>");
                } catch (Exception e) {
                    Logger.getLogger(LoadRequestFactory.class).error(e);
                }
            }        
        });
        
    }
}
