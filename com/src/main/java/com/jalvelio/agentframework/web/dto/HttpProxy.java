/*
 * Binds the HttpProxy schema type; host, port and credential fields all come from Proxy unchanged.
 */
package com.jalvelio.agentframework.web.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for HttpProxy complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HttpProxy")
public class HttpProxy extends Proxy implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Double dispatch: the static type of this selects visit(HttpProxy) on the visitor.
	 */
	@Override
	public void accept(ProxyVisitor v) {
		v.visit(this);
	}
}
