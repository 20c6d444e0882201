/*
 * Root Health XML element holding a list of HealthCheckSuccess results, each written as a Check
 * child.
 */
package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "check"
})
@XmlRootElement(name = "Health")
public class Health implements Serializable
{
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "Check")
	protected List<HealthCheckSuccess> check;

	// Creates the list on first call and returns the live list, so callers add checks through it;
	// there is no setter.
	public List<HealthCheckSuccess> getCheck() {
		if (check == null) {
			check = new ArrayList<HealthCheckSuccess>();
		}
        return this.check;
	}
}
