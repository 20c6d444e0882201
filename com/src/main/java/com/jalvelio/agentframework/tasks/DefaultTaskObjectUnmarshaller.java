/*
 * Turns an XML string into an instance of the requested class with JAXB, reading it through a StAX
 * reader that has DTD support and external entities turned off. A null input and every JAXB or XML
 * parsing failure both surface as IllegalArgumentException, with the parsing exception kept as the
 * cause.
 */
package com.jalvelio.agentframework.tasks;

import com.jalvelio.util.type.Cast;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DefaultTaskObjectUnmarshaller implements TaskObjectUnmarshaller {

	@Override
	@SuppressWarnings("unchecked")
	public <T> T unmarshal ( Class<T> clazz, String result ) {
		if ( result == null )
			throw new IllegalArgumentException( "result object cannot be null" );

		try {
			// A new JAXB context is built for the given class on every call.
			final JAXBContext jaxbCtx = JAXBContext.newInstance( clazz );
			final Unmarshaller unmrshl = jaxbCtx.createUnmarshaller();

			// parse without DTDs or external entities
			final XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false );
			xif.setProperty( XMLInputFactory.SUPPORT_DTD, false );
			final XMLStreamReader reader = xif.createXMLStreamReader( new StringReader( result ) );

			return Cast.uncheckedConvert( unmrshl.unmarshal( reader ) );
		} catch ( JAXBException e ) {
			throw new IllegalArgumentException( "result", e );
		} catch ( XMLStreamException e ) {
			throw new IllegalArgumentException( "result", e );
		}
	}
}
