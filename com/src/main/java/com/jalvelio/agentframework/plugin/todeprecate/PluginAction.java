package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.text.ParseException;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Represents a {@link Plugin} action for a single user value/node/item. 
 * <br/>
 * 
 */
public class PluginAction
{
  /**
   * Null enum fields read as defaults through the getters, so the raw fields may stay unset.
   */
  private PluginActionType type;
  private PluginActionLocation location;
  private PluginActionRefresh refresh;
  private String pluginID;
  private String name;
  private String iconName;
  private String definition;
  
  /**
   * Benign constructor for reflection based use.
   */
  public PluginAction()
  {
    // force benign constructor, to enable reflection-based use
  }
  
  /**
   * Creates a new PluginAction.
   * 
   * @param type type of action
   * @param location location of action in GUI
   * @param refresh specifies whether and how to refresh the backup tree.
   * @param id Plugin's ID assigned to action
   * @param name action's name for menu, tab, etc.
   * @param iconName filename of action's icon (view '/application-resources'
   * 		for list), or <code>null</code> if no icon
   * @param definition dialog URL, menu item ID, etc. (depending on 'type')
   */
  public PluginAction(PluginActionType type, PluginActionLocation location, PluginActionRefresh refresh, 
		String id, String name, String iconName, String definition)
  {
    this.type = type;
    this.location = location;
    this.refresh = refresh;
    this.pluginID = id;
    this.name = name;
    this.iconName = iconName;
    this.definition = definition;
  }
  
  /**
   * Enums are read from the "*AsString" keys first, then the plain key. The "pluginID" and "name"
   * keys are required, because getString throws JSONException when a key is missing; a missing
   * "iconName" or "definition" reads as null.
   */
  public PluginAction(JSONObject jsonObject) throws JSONException
  {
	this.type = getEnum(PluginActionType.class, jsonObject, "typeAsString", "type");
    this.location = getEnum(PluginActionLocation.class, jsonObject, "locationAsString", "location");
    this.refresh = getEnum(PluginActionRefresh.class, jsonObject, "refreshAsString", "refresh");
    this.pluginID = jsonObject.getString("pluginID");
    this.name = jsonObject.getString("name");
    this.iconName = jsonObject.optString("iconName", null);
    this.definition = jsonObject.optString("definition", null);
  }
  
  /**
   * Tries each key in order, logging and skipping missing keys or failed casts. If none yields a
   * value, it returns the enum's first constant: DIALOG, MAIN_MENU or NO_REFRESH.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Enum<T>> T getEnum(Class<T> clazz, JSONObject jsonObject, String... names)
  {
	 for (String name : names)
	 {
		 try
		 {
			 Object tmp = jsonObject.get(name);
			 T result = Cast.cast(tmp, clazz);
			 if (result == null)
			 {
				 continue;
			 }
			 else
			 {
				 return result;
			 }
		 }
		 catch (JSONException e)
		 {
			 Logger.getLogger(PluginAction.class).error("Failed to get enum.", e);
		 }
		 catch (ClassCastException e)
		 {
			 Logger.getLogger(PluginAction.class).error("Failed to get enum.", e);
		 }
	 }
	 return clazz.getEnumConstants()[0];
  }
  
  /**
   * @return type of action
   */
  public PluginActionType getType()
  {
    // A null type reads as REQUEST, whereas an unreadable type in parsed JSON yields DIALOG.
    return (this.type != null) ? this.type : PluginActionType.REQUEST;
  }
  
  public String getTypeAsString()
  {
	  // Lower-cased, as in "request". stream() writes this as "typeAsString", which the JSON
	  // constructor reads first.
	  return getType().toString().toLowerCase();
  }
  
  /**
   * @return location of action in GUI
   */
  public PluginActionLocation getLocation()
  {
	return (this.location != null) ? this.location : PluginActionLocation.MAIN_MENU;
  }
  
  public String getLocationAsString()
  {
	  return getLocation().toString().toLowerCase();
  }

  /**
   * @return specifies whether and how to refresh the backup tree.
   */
public PluginActionRefresh getRefresh()
  {
    return (this.refresh != null) ? this.refresh : PluginActionRefresh.NO_REFRESH;
  }

  public String getRefreshAsString()
  {
	  return getRefresh().toString().toLowerCase();
  }
  
  /**
   * @return Plugin's ID assigned to action
   */
  public String getPluginID()
  {
    return this.pluginID;
  }
  
  /**
   * @return action's name for menu, tab, etc.
   */
  public String getName()
  {
    return this.name;
  }
  
  /**
   * @return filename of action's icon (view '/application-resources'
   * 		for list), or <code>null</code> if no icon
   */
  public String getIconName()
  {
    return this.iconName;
  }
  
  /**
   * @return {@link Icon} of action from {@link ImageCache}
   * 		based on 'iconName'; or <code>null</code> if no icon
   */
  public Icon findIcon()
  {
    // A blank icon name returns null without querying the ImageCache.
    return (!StringUtils.hasText(this.iconName))
    ? null : ImageCache.getIconByFilename(this.iconName);
  }
  
  /**
   * @return dialog URL, menu item ID, etc. (depending on 'type')
   */
  public String getDefinition()
  {
    // The value is stored as given and trimmed only on read.
    return (this.definition != null) ? this.definition.trim() : null;
  }
  
  /**
   * @param value type of action
   */
  public void setType(PluginActionType value)
  {
    this.type = value;
  }
  
  /**
   * @param value location of action in GUI
   */
  public void setLocation(PluginActionLocation value)
  {
	  this.location = value;
  }
  
  /**
   * @param value specifies whether and how to refresh the backup tree.
   */
public void setRefresh(PluginActionRefresh value)
  {
    this.refresh = value;
  }

  /**
   * @param id Plugin's ID assigned to action
   */
  public void setPluginID(String id)
  {
    this.pluginID = id;
  }
  
  /**
   * @param value action's name for menu, tab, etc.
   */
  public void setName(String value)
  {
    this.name = value;
  }
  
  /**
   * @param value filename of action's icon (view '/application-resources'
   * 		for list), or <code>null</code> if no icon
   */
  public void setIconName(String value)
  {
    this.iconName = value;
  }
  
  /**
   * @param value dialog URL, menu item ID, etc. (depending on 'type')
   */
  public void setDefinition(String value)
  {
    this.definition = value;
  }
  
  /**
   * Parses the plugin action from serialized string.
   * 
   * @param text Text which contains the serialized object.
   * 
   * @return The constructed plugin action, or <code>null</code> if 'text' is empty.
   * 
   * @throws ParseException If no object can be parsed from 'text'.
   */
  public static PluginAction parse(String text) throws ParseException
  {
    // Blank input returns null instead of throwing.
    if (!StringUtils.hasText(text))
    {
      return null;
    }
    
    try
    {
      return new PluginAction(new JSONObject(new JSONTokener(text)));  
    } 
    catch (JSONException e)
    {
      // The offset is always 0. The JSON error's stack trace is carried over.
      ParseException err = new ParseException(e.getMessage(), 0);
      err.setStackTrace(e.getStackTrace());
      throw err;
    }
  }
  
  /**
   * @return Serialized object for persistent storage.
   */
  public String stream()
  {
    // Built from the public getters by reflection, so the output holds both the enum values and
    // their "*AsString" forms.
    return (new JSONObject(this)).toString();
  }
  
}
