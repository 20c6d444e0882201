package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.util.text.StringUtils;
import com.sun.org.apache.xerces.internal.impl.xpath.regex.ParseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Container for one or more {@link PluginAction}s.
 * <br/>
 * 
 */
public class PluginActionSet
{
	  /**
	   * This can be null when the varargs constructor receives a null array; getActions masks
	   * that.
	   */
	  private final PluginAction[] actions;
	  
	  public PluginActionSet(PluginAction... actions)
	  {
	    this.actions = actions;
	  }
	  
	  public PluginActionSet(Collection<PluginAction> actions)
	  {
	    // A null collection becomes an empty set.
	    this((actions != null) ? actions.toArray(new PluginAction[actions.size()]) : new PluginAction[0]);
	  }
	  
	  public PluginAction[] getActions()
	  {
	    return (this.actions != null) ? this.actions : new PluginAction[0];
	  }
	  
	  /**
	   * Parses the plugin action set from serialized string.
	   * 
	   * @param text Text which contains the serialized object.
	   * 
	   * @return The constructed plugin action set, empty if 'text' is empty.
	   * 
	   * @throws ParseException If no object can be parsed from 'text'.
	   */
	  public static PluginActionSet parse(String text) throws ParseException
	  {
	    if (!StringUtils.hasText(text))
	    {
	      // Blank input yields an empty set, unlike PluginAction.parse, which returns null.
	      return new PluginActionSet();
	    }
	    
	    try
	    {
	      // Expects a JSON array of action objects, each parsed by the PluginAction JSON
	      // constructor.
	      JSONArray arr = new JSONArray(new JSONTokener(text));
	      List<PluginAction> actions = new ArrayList<PluginAction>(arr.length());
	      for (int i=0; i<arr.length(); i++)
	      {
	        actions.add(new PluginAction(arr.getJSONObject(i)));
	      }
	      return new PluginActionSet(actions.toArray(new PluginAction[actions.size()]));
	    } 
	    catch (JSONException e)
	    {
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
	    List<JSONObject> json = new ArrayList<JSONObject>(this.actions.length);
	    for (PluginAction action : this.actions)
	    {
	      // Each action is serialized through its getters, in the same shape that parse reads
	      // back.
	      json.add(new JSONObject(action));
	    }
	    return new JSONArray(json).toString();
	  }
}
