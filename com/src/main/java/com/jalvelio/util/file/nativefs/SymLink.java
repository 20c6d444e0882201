/*
 * Represents a symbolic link to recreate on restore and converts between it and JSON metadata.
 * createMetaData writes a JSON object with type "symlink" and the target. isSymLink recognises
 * such metadata and can copy its target into a SymLink. create then makes the link through the
 * Linux natives under a restore directory.
 */
package com.jalvelio.util.file.nativefs;

import com.jalvelio.agentframework.index.MetaData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SymLink
{
	
	private static Logger log4j = Logger.getLogger(SymLink.class);

	private static JsonParser jsonParser = new JsonParser();
	private static Gson gson = new Gson();

	private String linkName;
	private String target;
	

	public String getLinkName()
	{
		return linkName;
	}
	

	public void setLinkName(String linkName)
	{
		this.linkName = linkName;
	}
	

	public String getTarget()
	{
		return target;
	}

	
	public void setTarget(String target)
	{
		this.target = target;
	}

	
	public void create(String restorePath, boolean restoreDirs)
	{
		String linkPath = null;
		if (restoreDirs) {
			// With restoreDirs, the whole stored linkName is recreated under restorePath.
			// Otherwise only the part after its last separator is used.
			linkPath = restorePath + File.separator + linkName;
		}
		else {
			// Keeps only the last path element, so "a/b/link" restored under "/r" becomes
			// "/r/link". A name without a separator gives lastIndexOf -1, so the whole name is
			// kept.
			linkPath = restorePath + File.separator + linkName.substring(linkName.lastIndexOf(File.separator) + 1);
		}

		log4j.debug("Create sym link: " + linkPath + " => " + target);
        // Missing parent directories of the link path are created before the native call makes the
        // link.
        new File(linkPath).getParentFile().mkdirs();
		LinuxFileNatives.symlink(target, linkPath);
	}
	
	
	/**
	 * Create JSON for the meta data for this symlink.
	 */
	public static String createMetaData (String target) {
		Map<String, String> linkMeta = new HashMap<>();
		linkMeta.put("type", "symlink");
		linkMeta.put("target", target);
		return gson.toJson(linkMeta);
	}


	public static boolean isSymLink(MetaData metaData) {
		return isSymLink(metaData, null);
	}
	
	
	public static boolean isSymLink(MetaData metaData, SymLink symLink) {

		if (!metaData.isPresent()) {
			return false;
		}

		// quick test before parsing JSON
		byte[] data = metaData.getData();
		// Only data that starts with '{' and ends with '}' is parsed; anything else, including
		// empty data, returns false without parsing.
		if (data.length > 0 && data[0] == '{' && data[data.length - 1] == '}') {

			JsonObject metaJson = jsonParser.parse(new InputStreamReader(new ByteArrayInputStream(data))).getAsJsonObject();

			JsonElement metaType = metaJson.get("type");
			if (metaType != null && metaType.getAsString().equals("symlink")) {

				// The target is copied only when a SymLink is passed and the JSON has a target
				// field; linkName is left unchanged.
				if (symLink != null) {
					JsonElement targetElement = metaJson.get("target");
					if (targetElement != null) {
						symLink.target = targetElement.getAsString();
					}
				}

				return true;
			}
		}

		return false;
	}


}
