/*
 * Maps string keys to BackupSetXmlInterpreter instances. A lookup ignores letter case and
 * surrounding whitespace in the key. If no entry matches, the lookup falls back to a default
 * interpreter.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.selection.NodeFlag;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InterpreterFactory
{
	private final NodeFlag[] defaultAttributes;
	private final Map<String, BackupSetXmlInterpreter> interpreters = new HashMap<String, BackupSetXmlInterpreter>(10);
	private final BackupSetXmlInterpreter defaultInterpreter;

	public InterpreterFactory(Set<NodeFlag> attributes, BackupSetXmlInterpreter defaultInterpreter)
	{
		this.defaultAttributes = attributes != null ? attributes.toArray(new NodeFlag[attributes.size()]) : null;
		this.defaultInterpreter = defaultInterpreter;
	}

	public NodeFlag[] getDefaultAttributes()
	{
		return defaultAttributes;
	}

	public void put(String key, BackupSetXmlInterpreter interpreter)
	{
		// Default attributes are added to each interpreter when it is registered, not when it is
		// looked up. The default interpreter passed to the constructor is never given them here.
		if (defaultAttributes != null)
			for (NodeFlag attribute : defaultAttributes)
				interpreter.addAttribute(attribute);

		interpreters.put(key.trim().toLowerCase(), interpreter);
	}

	public BackupSetXmlInterpreter get(String key)
	{
		// Both put and get trim and lower-case the key, so " Folder " and "folder" reach the same
		// entry. A null key throws NullPointerException.
		BackupSetXmlInterpreter result = interpreters.get(key.trim().toLowerCase());
		return (result != null) ? result : defaultInterpreter;
	}
}
