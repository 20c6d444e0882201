/*
 * Maps Java types to converters that turn values into XML-RPC form and back. A single instance
 * serves both as the XML-RPC library's TypeConverterFactory and as the application's
 * RpcTypeConverterFactory and RpcTypeConverter. The constructor registers built-in converters
 * keyed by class or interface, and getInstance then adds those the application context supplies. A
 * lookup walks the superclass chain, then handles arrays, then searches implemented interfaces,
 * caching each answer in the shared map so later lookups of the same class are direct.
 * getTypeConverter decides when the library's own converters take precedence over these.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetList;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.defaultsettings.AppDefaultsI;
import com.jalvelio.agentframework.plugin.todeprecate.PluginAction;
import com.jalvelio.agentframework.plugin.todeprecate.PluginActionSet;
import com.jalvelio.agentframework.rpc.RpcTypeConverter;
import com.jalvelio.agentframework.rpc.RpcTypeConverterFactory;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.AppDefaultsConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.ArrayConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.BackupSetIDConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.BackupSetListConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.BackupTreeNodeConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.BackupTreeNodeSetConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.CollectionConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.FileConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.FileSetConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.HourMinuteConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.PluginActionConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.PluginActionSetConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.ProxyConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.ScheduleConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.SelectionFlagSetConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.SelectionRuleConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.SelectionRuleSetConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.UuidConverter;
import com.jalvelio.agentframework.schedule.Schedule;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeSet;
import com.jalvelio.agentframework.selection.FileBean;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionRule;
import com.jalvelio.agentframework.selection.SelectionRuleSet;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.file.FileSet;
import com.jalvelio.util.net.Proxy;
import com.jalvelio.util.type.HourMinute;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.common.TypeConverter;
import org.apache.xmlrpc.common.TypeConverterFactoryImpl;

public class AdvancedConverterFactory extends TypeConverterFactoryImpl implements
        RpcTypeConverterFactory, RpcTypeConverter {
	private static final Logger log = Logger.getLogger(AdvancedConverterFactory.class);

	/**
	 * Created on the first call to getInstance.
	 */
	private static AdvancedConverterFactory instance;
	/**
	 * Keyed by exact class. The map grows as lookups cache results under subclasses and
	 * implementing classes, not just the registered types.
	 */
	private final Map<Class<?>, XmlRpcTypeConverter<?, ?>> converters = Collections.synchronizedMap(new HashMap<>(20));

	private AdvancedConverterFactory() {
		// Number is the key that covers Integer, Long, Double and the other number classes, found
		// through the superclass walk.
		converters.put(Number.class, XmlRpcTypeConverter.DEFAULT_CONVERTER);
		converters.put(String.class, XmlRpcTypeConverter.DEFAULT_CONVERTER);
		converters.put(Boolean.class, XmlRpcTypeConverter.DEFAULT_CONVERTER);
		converters.put(Date.class, XmlRpcTypeConverter.DEFAULT_CONVERTER);
		// One CollectionConverter instance, built with ArrayList.class, is shared by Collection,
		// List and Set. Because the interface search counts only distinct converters, a class that
		// reaches several of these interfaces is not rejected as ambiguous.
		XmlRpcTypeConverter<?, ?> conv = new CollectionConverter<>((Class) ArrayList.class);
		converters.put(Collection.class, conv);
		converters.put(List.class, conv);
		converters.put(Set.class, conv);
		converters.put(HourMinute.class, new HourMinuteConverter());
		converters.put(File.class, new FileConverter());
		// FileBean is converted by its own FileConverter instance, just as File is.
		converters.put(FileBean.class, new FileConverter());
		converters.put(FileSet.class, new FileSetConverter());
		converters.put(BackupTreeNode.class, new BackupTreeNodeConverter());
		converters.put(BackupTreeNodeSet.class, new BackupTreeNodeSetConverter());
		converters.put(SelectionFlagSet.class, new SelectionFlagSetConverter());
		converters.put(SelectionRuleSet.class, new SelectionRuleSetConverter());
		converters.put(SelectionRule.class, new SelectionRuleConverter());
		converters.put(UUID.class, new UuidConverter());
		converters.put(BackupSetId.class, new BackupSetIDConverter());
		converters.put(BackupSetList.class, new BackupSetListConverter());
		converters.put(Schedule.class, new ScheduleConverter());
		converters.put(PluginAction.class, new PluginActionConverter());

		converters.put(PluginActionSet.class, new PluginActionSetConverter());
		converters.put(AppDefaultsI.class, new AppDefaultsConverter());
		converters.put(Proxy.class, new ProxyConverter());
	}

	/**
	 * Context converters are copied in after the built-ins, so one registered for the same class
	 * replaces the built-in. Entries with a null key or value are skipped.
	 */
	public static AdvancedConverterFactory getInstance() {
		if (instance == null) {
			instance = new AdvancedConverterFactory();
			final Map<Class<?>, XmlRpcTypeConverter<?, ?>> temp = Shortcuts.$newHashMap();
			// The context fills the temporary map, which is then merged into converters below.
			Manager.getInstance().getContext().registerContextSpecificRpcTypeConverters((Map) temp);
			for (final Map.Entry<Class<?>, XmlRpcTypeConverter<?, ?>> c : temp.entrySet()) {
				if ((c.getKey() == null) || (c.getValue() == null)) continue;

				instance.converters.put(c.getKey(), c.getValue());
			}
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	private <T> XmlRpcTypeConverter<T, ?> getXmlTypeConverterByClass(final Class<T> clazz) {
		if (clazz == null) return null;
		XmlRpcTypeConverter result = converters.get(clazz);
		if (result == null) result = getXmlTypeConverterByClass(clazz.getSuperclass());
		if (result != null) converters.put(clazz, result);
		return result;
	}

	@SuppressWarnings("unchecked")
	private <T> XmlRpcTypeConverter<T, ?> getXmlTypeConverterByInterface(final Class<T> clazz) {
		if (clazz == null) return null;

		final Class<?>[] interfaces = clazz.getInterfaces();
		XmlRpcTypeConverter result = null, temp;
		int count = 0;
		for (final Class<?> intfc : interfaces) {
			temp = getXmlTypeConverterByClass(intfc);
			if ((temp != null) && (temp != result)) {
				result = temp;
				count++;
			}
			temp = getXmlTypeConverterByInterface(intfc);
			if ((temp != null) && (temp != result)) {
				result = temp;
				count++;
			}
		}
		// count rises each time a converter differs from the last one found. For example, a class
		// implementing both List and another interface with its own converter ends up with a count
		// of 2 and is refused.
		if (count > 1) throw new IllegalArgumentException("Class "
		                                                  + clazz.getName()
		                                                  + " implement more than one interface for which a converter exist");

		if (result != null) {
			converters.put(clazz, result);
			return result;
		} else
			return (XmlRpcTypeConverter) getXmlTypeConverterByInterface(clazz.getSuperclass());
	}

	@SuppressWarnings("unchecked")
	public <T> XmlRpcTypeConverter<T, ?> getXmlTypeConverter(final Class<T> clazz) {
		// A null class gets the default converter instead of null.
		if (clazz == null) return XmlRpcTypeConverter.DEFAULT_CONVERTER;

		XmlRpcTypeConverter result = getXmlTypeConverterByClass(clazz);
		if (result != null) return result;

		// Arrays get a new ArrayConverter that is handed this factory.
		if (clazz.isArray())
			result = new ArrayConverter((Class) clazz, this);
		else
			result = getXmlTypeConverterByInterface(clazz);

		// The answer is cached under the exact class. When nothing matched, the caller still
		// receives DEFAULT_CONVERTER.
		converters.put(clazz, result);

		return result != null ? result : XmlRpcTypeConverter.DEFAULT_CONVERTER;
	}

	@Override
	public <T> RpcTypeConverter<T, ?> getInstance(final Class<T> clazz) {
		return getXmlTypeConverter(clazz);
	}

	@Override
	public Object backConvert(final Object value) {
		// Dispatches on the value's runtime class. A null value stays null.
		if (value != null) return ((RpcTypeConverter) getInstance(value.getClass())).backConvert(value);
		return null;
	}

	@Override
	public Object convert(final Object value) {
		if (value != null) return ((RpcTypeConverter) getInstance(value.getClass())).convert(value);
		return null;
	}

	@Override
	public TypeConverter getTypeConverter(final Class clazz) {
		// For non-primitive arrays and interfaces this factory's converters win over the
		// library's. A DEFAULT_CONVERTER answer falls through to the checks below.
		if (((clazz.isArray()) && (!clazz.getComponentType().isPrimitive()))
		    || (clazz.isInterface())) {
			final XmlRpcTypeConverter result = getXmlTypeConverter(clazz);
			// The library receives the adapter exposed by getXmlRpcTypeConverter, not the
			// XmlRpcTypeConverter itself.
			if ((result != null) && (result != DEFAULT_CONVERTER)) return result
					.getXmlRpcTypeConverter();
		}

		// File and FileBean always use this factory's converter, ahead of the library's.
		if ((clazz == FileBean.class) || (clazz == File.class)) {
			final XmlRpcTypeConverter xmlConverter = getXmlTypeConverter(clazz);
			if (xmlConverter != null) return xmlConverter.getXmlRpcTypeConverter();
		}
		try {
			// In every other case the library's converter is preferred. The library throws
			// IllegalStateException for a type it cannot handle, which is caught so the lookup
			// falls back to this factory.
			final TypeConverter result = super.getTypeConverter(clazz);
			if (result != null) return result;
		} catch (final IllegalStateException e) {
		}
		final XmlRpcTypeConverter xmlConverter = getXmlTypeConverter(clazz);
		if (xmlConverter != null) return xmlConverter.getXmlRpcTypeConverter();

		throw new IllegalStateException("No RPC type converter found for " + clazz.getName());
	}
}
