/*
 * Exposes a ProxyEditor's Proxy value through the accessor interface used for form controls. Reads
 * turn invalid editor input into null, while validate lets the same URISyntaxException propagate.
 * Change listeners are handed to the editor as they are, with no adapter, since the editor already
 * takes this ChangeListener type.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.gui.ProxyEditor;
import com.jalvelio.util.net.Proxy;
import com.jalvelio.util.type.Cast;

import java.net.URISyntaxException;

public class ProxyAccessor extends AbstractAccessor<ProxyEditor, Proxy, ChangeListener<ProxyEditor, Proxy>>{

	public void validate(ProxyEditor component) throws URISyntaxException {
		component.validateData();
	}
	
	/**
	 * Any URISyntaxException from the editor yields null, so malformed proxy input reads the same
	 * as an empty one; call validate to see the error.
	 */
	public Proxy getValue(ProxyEditor component) {
		try {
			return component.getValue();
		} catch (URISyntaxException e) {
			return null;
		}
	}

	public void setValue(ProxyEditor component, Object value) {
		// The old value is read before the editor is updated, so the fired event carries the
		// previous proxy.
		Proxy oldValue = getValue(component);
		component.setValue(Cast.cast(value, Proxy.class));
		
		fireChangeEvent(component, oldValue, Cast.cast(value, Proxy.class));
	}

	public void addChangeListener(ProxyEditor component, ChangeListener<ProxyEditor, Proxy> listener) {
		component.addChangeListener(listener);		
	}

	public void removeChangeListener(ProxyEditor component, ChangeListener<ProxyEditor, Proxy> listener) {
		component.removeChangeListener(listener);
	}
	
	@SuppressWarnings("unchecked")
	protected ChangeListener<ProxyEditor, Proxy>[] getComponentListeners(ProxyEditor component) {
		return component.getChangeListeners();
	}

	@SuppressWarnings("unchecked")
	public ChangeListener<ProxyEditor, Proxy>[] getChangeListeners(ProxyEditor component) {
		return component.getChangeListeners();
	}

}
