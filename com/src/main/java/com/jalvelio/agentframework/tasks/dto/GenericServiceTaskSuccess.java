/*
 * Success result with no fields of its own, bound by JAXB under the GenericServiceTaskSuccess type
 * name.
 */
package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericServiceTaskSuccess")
public class GenericServiceTaskSuccess
	extends TaskSuccessResult
	implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Override
	public void accept (TaskSuccessResultVisitor v)
	{
		// The static type of this selects the most specific visit overload.
		v.visit (this);
	}

}
