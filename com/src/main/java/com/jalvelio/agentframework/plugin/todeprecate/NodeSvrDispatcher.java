package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the "NodeSvr" framework that is designed to allow the GUI plugin to call 
 * "controllers" by their name with the request object by their class name. 
 * 
 *  
 */
public class NodeSvrDispatcher
{
  /**
   * Exactly one dispatch mode is active: package lookup (packageFqn and classLoader set), per-call
   * class, or singleton (which also sets controllerClass).
   */
  private final ClassLoader classLoader;
  private final String packageFqn;
  private final Class<NodeSvrController> controllerClass;
  private final NodeSvrController singletonController;
  /**
   * Keyed by the trimmed, lower-cased method name, which is the same form dispatch uses for the
   * lookup.
   */
  private final Map<String, MethodSetup> methodSetups = new HashMap<String, NodeSvrDispatcher.MethodSetup>(10);
  
  /**
   * 
   * Create a new instance of this dispatcher, identifying the
   * controller by FQN of a package containing all NodeSvr controller
   * classes.
   * 
   * @param controllerPackageFqn FQN of the package with NodeSvr 
   *  controller classes. Using this, if you provide a call to controller "fancy" 
   *  and a regular method "augmentData", the implementation would look for the 
   *  first existing controller class of: 
   *  <ul>
   *   <li> FancyController
   *   <li> Fancy
   *   <li> fancy
   *  </ul>
   *  and on it for the method augmentDataAction (SelectionNode, Map&lt;String, String&gt; parameters),
   *  falling back to augmentData (SelectionNode, Map&lt;String, String&gt; parameters).
   *  
   * @param classLoader {@link ClassLoader} used for retrieving controller classes.
   */
  public NodeSvrDispatcher(String controllerPackageFqn, ClassLoader classLoader)
  {
    if (!StringUtils.hasText(controllerPackageFqn))
    {
      throw new IllegalArgumentException("controllerPackageFqn cannot be empty");
    }
    if (classLoader == null)
    {
      throw new ArgumentNullException("classLoader");
    }
    this.packageFqn = controllerPackageFqn;
    controllerClass = null;
    singletonController = null;
    this.classLoader = classLoader;
  }
  
  /**
   * 
   * Use this constructor, if you want to use one explicit controller
   * type for all dispatched calls and you have no singleton instance.
   * <br/>
   * In this case, for every dispatch call a new instance of the 
   * specific controller is created.
   * 
   * @param controllerClass Class of the controller used for all
   *  dispatch calls.
   */
  public NodeSvrDispatcher(Class<NodeSvrController> controllerClass)
  {
    if (controllerClass == null)
    {
      throw new IllegalArgumentException("controllerClass cannot be empty");
    }
    packageFqn = null;
    this.controllerClass = controllerClass;
    singletonController = null;
    classLoader = null;
  }
  
  /**
   * 
   * Constructor, if you already have a singleton instance of
   * the controller class you want to use.
   * 
   * @param singletonController Controller instance to use
   *  for the dispatch.
   */
  @SuppressWarnings("unchecked")
  public NodeSvrDispatcher(NodeSvrController singletonController)
  {
    if (singletonController == null)
    {
      throw new IllegalArgumentException("singletonController cannot be empty");
    }
    packageFqn = null;
    // controllerClass is set here too, so registerMethod also works in singleton mode.
    this.controllerClass = (Class<NodeSvrController>) singletonController.getClass();
    this.singletonController = singletonController;
    classLoader = null;
  }
  
  /**
   * extracts arguments from a query string to Map
   * 
   * @param params The query string to parse.
   *  
   * @return The parameter list from the query string as map.
   * 
   * @throws IllegalArgumentException If the query string cannot be parsed.
   */
  private Map<String, String> extractArguments(String params)
  {
    // LinkedHashMap keeps the query's parameter order. On a duplicate key, the later value wins.
    Map<String, String> result = new LinkedHashMap<String, String>();
    // extract parameters from query
    try
    {
      if (params != null && params.length() > 0)
      {
        String[] pairs = params.split("&");
        // iterate parameters
        for (String pair : pairs) {
          // "Name=x%20y" gives key "name" and value "x y". Both "a" and "a=1=2" give an empty
          // value, because only exactly two parts are kept.
          String[] splited = pair.split("=");
          result.put(StringUtils.urlDecode(splited[0]).toLowerCase(),
                  splited.length == 2 ? StringUtils.urlDecode(splited[1]) : "");
        }
      }
    } 
    catch (Exception e) 
    {
      // Any parse or decode failure surfaces as this exception, which dispatch does not catch.
      throw new IllegalArgumentException("Error with format of request params.");
    }
    
    return result;
  }
  
  /**
   * Precedence is singleton, then class, then package lookup. Parameters are parsed before the
   * mode is chosen, so bad params fail in every mode.
   */
  @SuppressWarnings("unchecked")
  public String dispatch(SelectionNode node, String controller, String action, String params)
  {
    Map<String, String> keyValuePairs = extractArguments(params);
    // use instance, if it was set at construction time
    if (singletonController != null)
    {
      return dispatch(singletonController, node, action, keyValuePairs);
    } 
    // create new instance, if a class was set for all requests
    else if (controllerClass != null) 
    {
      try 
      {
        // A fresh instance is created for each call, so the class needs an accessible no-arg
        // constructor. Creation failures come back as a JSON string rather than being thrown.
        return dispatch(controllerClass.newInstance(), node, action, keyValuePairs); 
      }
      catch(InstantiationException e)
      {
        return new JSONObject((Object) e.getMessage()).toString();
      }
      catch(IllegalAccessException e)
      {
        return new JSONObject((Object) e.getMessage()).toString();
      }
    } 
    // If we got here, we have to determine, which controller to instantiate, depending
    // on the controller's FQN.
    else 
    {
      Class<?> targetClass;
      Object response = null;
      
      try 
      {
        // get target class 
        try
        {
          // <package>.MyController
          String className = packageFqn+'.'+Character.toUpperCase(controller.charAt(0))+controller.substring(1)+"Controller";
          // For controller "fancy", the candidates tried in order are FancyController, Fancy, then
          // fancy. The name must be non-empty because of charAt(0). The class is initialized on
          // load.
          targetClass = Class.forName(className, true, classLoader);
        } 
        catch(ClassNotFoundException e) 
        {
          try
          {
            // <package>.My
            String className = packageFqn+'.'+Character.toUpperCase(controller.charAt(0))+controller.substring(1);
            targetClass = Class.forName(className, true, classLoader);
          } 
          catch(ClassNotFoundException ex) 
          {
            // <package>.my
            String className = packageFqn+'.'+controller;
            targetClass = Class.forName(className, true, classLoader);
          }
        }
        
        // Instantiate
        Constructor<?> constr = targetClass.getConstructor();
        Object instance = constr.newInstance();
        
        // invoke method
        Method method;
        try 
        {
          // "<action>Action" takes priority over a plain "<action>". Both must take exactly
          // (SelectionNode, Map).
          method = targetClass.getMethod(action+"Action", SelectionNode.class, Map.class);
        }
        catch(NoSuchMethodException e) 
        {
          method = targetClass.getMethod(action, SelectionNode.class, Map.class);
        }
        response = method.invoke(instance, node, keyValuePairs);
      } 
      catch(Exception e) 
      {
        // Missing classes or methods and failures thrown by the controller all become an error
        // response rather than an exception.
        response = NodeSvrResponse.createErrorResponse(e.getMessage());
      }
      
      if (response == null)
      {
        response = NodeSvrResponse.createErrorResponse("Null Response");
      }
      // The response is converted to JSON via its bean getters.
      return (new JSONObject(response)).toString();
    }
  }
  
  private String dispatch(NodeSvrController controller, SelectionNode node, String action, Map<String, String> arguments)
  {
    try 
    {
      /*
       *  1) If we got any dedicated "method setups" based on calling
       *  a method on the singleton controller instance.
       */
      MethodSetup method = methodSetups.get(action.trim().toLowerCase());
      if (method != null)
      {
        return method.invoke(controller, arguments);
      }
      /*
       * 2) Use PerformRequest on controller.
       */    
      else 
      {
        Object result = controller.performRequest(node, action, arguments);
        if (result instanceof JSONObject || result instanceof String)
        {
          return result.toString();
        } 
        else if (result != null)
        {
          return (new JSONObject(result)).toString();
        } 
        else 
        {  
          return (new JSONObject(NodeSvrResponse.createErrorResponse("Null Response"))).toString();
        }
      }
    } 
    catch (JSONException e) 
    {
      Logger.getLogger(NodeSvrDispatcher.class).error("Failed to dispatch request.", e);
      // Errors are logged and returned as the error response's string form, so dispatch never
      // throws from here.
      return NodeSvrResponse.createErrorResponse(e.getMessage()).toString();
    }
    catch (Exception e) 
    {
      Logger.getLogger(NodeSvrDispatcher.class).error("Failed to dispatch request.", e);
      return NodeSvrResponse.createErrorResponse(e.getMessage()).toString();
    }
  }
  
  /**
   * Registers the first public method whose name matches case-insensitively and whose parameter
   * count equals the number of names. If nothing matches, it returns silently. Registering the
   * same name again replaces the earlier entry.
   */
  public void registerMethod(String methodName, String... argumentNames)
  {
    if (!StringUtils.hasText(methodName))
    {
      throw new IllegalArgumentException("methodName must be specified");
    }
    methodName = methodName.trim().toLowerCase();
    
    if (argumentNames == null)
    {
      argumentNames = new String[0];
    }
    
    for (int i=0; i<argumentNames.length; i++)
    {
      if (!StringUtils.hasText(argumentNames[i]))
      {
        throw new IllegalArgumentException("All arguments must have valid names");
      }
      // Trims the caller's varargs array in place.
      argumentNames[i] = argumentNames[i].trim();
    }
    
    // The names are validated before this state check, so invalid names fail even in package mode.
    if (controllerClass == null)
    {
      throw new IllegalStateException("registerMethod only applies to instances where a singleton controller or class is specified");
    }
    
    Method[] allMethods = controllerClass.getMethods();
    for (Method m : allMethods)
    {
      if (m.getName().equalsIgnoreCase(methodName) && m.getParameterTypes().length == argumentNames.length)
      {
        // found a matching method
        methodSetups.put(methodName, new MethodSetup(methodName, m, argumentNames));
        return;
      }
    }
  }
  
  /**
   * Binds a controller method to named query parameters. Equality and hash use only the normalized
   * name.
   */
  private class MethodSetup
  {
    public final String name;
    public final Method method;
    public final String[] argNames;
    
    public MethodSetup(String name, Method method, String[] argNames)
    {
      this.name = name.toLowerCase().trim();
      this.method = method;
      this.argNames = argNames;
      for (int i=0; i<argNames.length; i++)
      {
        // Lower-cased to match the keys produced by extractArguments.
        argNames[i] = argNames[i].trim().toLowerCase();
      }
    }
    
    private Object[] convertArguments(Map<String, String> arguments)
    {
      // convert names to lowercase
      @SuppressWarnings("unchecked")
      Map.Entry<String, String>[] allEntries = arguments.entrySet().toArray(new Map.Entry[arguments.size()]);
      for (Map.Entry<String, String> arg : allEntries)
      {
        arguments.put(arg.getKey().trim().toLowerCase(), arg.getValue());
      }
      // builds a values array according to the method definition
      // which comes in the order given by argNames
      Object[] result = new Object[method.getParameterTypes().length]; 
      for (int i=0; i<result.length; i++)
      {
        // Values follow the order of argNames: registerMethod("rename", "id", "name") passes
        // params "id" then "name". A missing parameter is handed to Cast.cast as null.
        result[i] = Cast.cast(arguments.get(argNames[i]), method.getParameterTypes()[i]);
      }
      
      return result;
    }
    
    public String invoke(NodeSvrController controller, Map<String, String> arguments) 
      throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
      Object result = method.invoke(controller, convertArguments(arguments));
      if (result != null)
      {
        return result.toString();
      }
      else 
      {
        return null;
      }
    }
    
    @Override
    public int hashCode()
    {
      return name.hashCode();
    }
    
    @Override
    public boolean equals(Object ref)
    {
      if (! (ref instanceof MethodSetup))
      {
        return false;
      }
      return this.name.equals(((MethodSetup)ref).name);
    }
    
    @Override
    public String toString()
    {
      return name+" -> "+method.toGenericString();
    }
  }
}
