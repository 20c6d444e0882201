/*
 * Binds the SocksProxy schema type; host, port and credential fields all come from Proxy
 * unchanged.
 */
package com.jalvelio.agentframework.web.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SocksProxy complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SocksProxy")
public class SocksProxy extends Proxy implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Double dispatch: the static type of this selects visit(SocksProxy) on the visitor.
	 */
	@Override
	public void accept(ProxyVisitor v) {
		v.visit(this);
	}
}
