package com.jalvelio.agentframework.web.dto;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.jalvelio.agentframework.web.dto package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.jalvelio.agentframework.web.dto
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link LastBackupInfo }
	 * 
	 */
	public LastBackupInfo createLastBackupInfo() {
		// JAXB finds this registry through @XmlRegistry. Each create method returns a new empty
		// instance with no fields set.
		return new LastBackupInfo();
	}

	/**
	 * Create an instance of {@link TaskDataList }
	 * 
	 */
	public TaskDataList createTaskDataList() {
		return new TaskDataList();
	}

	/**
	 * Create an instance of {@link ConnectAccountRequest }
	 * 
	 */
	public ConnectAccountRequest createConnectAccountRequest() {
		return new ConnectAccountRequest();
	}

	/**
	 * Create an instance of {@link ProxyOptions }
	 * 
	 */
	public ProxyOptions createProxyOptions() {
		return new ProxyOptions();
	}

	/**
	 * Create an instance of {@link Dialup }
	 * 
	 */
	public Dialup createDialup() {
		return new Dialup();
	}

	/**
	 * Create an instance of {@link Extra }
	 * 
	 */
	public Extra createExtra() {
		return new Extra();
	}

	/**
	 * Create an instance of {@link HttpProxy }
	 * 
	 */
	public HttpProxy createHttpProxy() {
		// Only the concrete proxy kinds have factory methods, because Proxy is abstract.
		return new HttpProxy();
	}

	/**
	 * Create an instance of {@link SocksProxy }
	 * 
	 */
	public SocksProxy createSocksProxy() {
		return new SocksProxy();
	}

}
