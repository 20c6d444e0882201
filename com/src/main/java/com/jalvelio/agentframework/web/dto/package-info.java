/**
 * Gives all elements bound in this package one qualified XML namespace.
 */
@XmlSchema(namespace = "http://www.jalvelio.com/schema/web", elementFormDefault = XmlNsForm.QUALIFIED)
package com.jalvelio.agentframework.web.dto;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
