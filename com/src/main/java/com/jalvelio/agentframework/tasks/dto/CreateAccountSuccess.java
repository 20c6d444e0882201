/*
 * Concrete, field-free subtype of the abstract ConnectAccountSuccess that adds only visitor
 * dispatch.
 */
package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateAccountSuccess")
public class CreateAccountSuccess 
	extends ConnectAccountSuccess
	implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Override
	public void accept (TaskSuccessResultVisitor v)
	{
		// Overload resolution uses this class's static type, choosing the most specific visit
		// method.
		v.visit (this);
	}

}
