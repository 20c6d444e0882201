/**
 * Places this package's JAXB types in one XML namespace and qualifies local element names with it.
 */
@XmlSchema(namespace = "http://www.jalvelio.com/schema/ServiceTaskResult", elementFormDefault = XmlNsForm.QUALIFIED)
package com.jalvelio.agentframework.tasks.dto;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
