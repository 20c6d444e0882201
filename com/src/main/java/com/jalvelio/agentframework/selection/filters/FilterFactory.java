package com.jalvelio.agentframework.selection.filters;

import com.jalvelio.util.type.Cast;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLParserFactory;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * A 3-in-one factory class that loads 3 sets of file definitions/filters
 * 
 * <ol>
 * <li>The list of available filter types (filtertypes.xml) - defines the "type" attribute of the filter element in (2)</li>
 * <li>Regular filters (filters.xml)</li>
 * <li>Profiled filters (p_filters.xml)</li>
 * </ol>
 */
public class FilterFactory{
  /**
   * These names are relative, so they resolve against the process working directory, not against
   * the location of this class.
   */
  private static final String FILTER_TYPE_FILENAME = "filtertypes.xml";
  private static final String FILTER_FILENAME = "filters.xml";
  private static final String PROFILED_FILTER_FILENAME = "p_filters.xml";

  private static final String ALL_FILES_DESCRIPTION = "All files";
  /**
   * Put first in every filter map built by readFilenameFilters, so "All files" is always offered
   * even when no filter file exists.
   */
  private static final NativeFileFilter ALL_FILES_FILTER = StandardFileFilter.INCLUDE_ALL_FILE_FILTER;

  private static final String STANDARD_FILTER_TYPE_NAME = "filename";
  private static final Class<? extends FileFilter> STANDARD_FILTER_CLASS = FileFilterBean.class;

  private static final String XML_FILTER_TYPE_SET = "FilterTypeSet";
  private static final String XML_FILTER_TYPE = "FilterType";

  private static final String XML_FILTER_SET = "FilterSet";
  private static final String XML_FILTER = "Filter";

  private static FilterFactory instance;

  /**
   * LinkedHashMap keeps entries in the order they were read from the XML files, and the list
   * methods return them in that order.
   */
  private Map<String, FilterType> filterTypes = new LinkedHashMap<String, FilterType>(10);
  private Map<String, FileFilter> filters = new LinkedHashMap<String, FileFilter>(10);
  private Map<String, FileFilter> profiledFilters = new LinkedHashMap<String, FileFilter>(10);

  /**
   * Copies the entries into this instance's own maps, so later changes to the caller's maps are
   * not seen here.
   */
  private FilterFactory(Map<String, FilterType> filterTypes, Map<String, FileFilter> filters, Map<String, FileFilter> profiledFilters){
    this.filterTypes.putAll(filterTypes);
    this.filters.putAll(filters);
    this.profiledFilters.putAll(profiledFilters);
  }

  /**
   * Both filter files are resolved against the same type map, so a Type used in either file must
   * be defined in filtertypes.xml.
   */
  private FilterFactory(Map<String, FilterType> filterTypes, File filterFile, File profiledFilterFile){
    this(filterTypes, readFilenameFilters(filterTypes, filterFile), readFilenameFilters(filterTypes, profiledFilterFile));
  }

  /**
   * Filter types must be loaded first, because every Filter element is resolved against them.
   */
  private FilterFactory(){
    this(readFilenameFilterTypes(new File(FILTER_TYPE_FILENAME)), new File(FILTER_FILENAME), new File(PROFILED_FILTER_FILENAME));
  }

  private static Logger getLogger(){
    return Logger.getLogger(FilterFactory.class);
  }

  /**
   * Returns the one and only instance of the filter factory
   * 
   * @return the filter factory instance
   */
  public static FilterFactory getInstance(){
    // Locks on the class so only one instance is created. The first call reads all three files
    // while holding the lock.
    synchronized (FilterFactory.class){
      if(instance == null){
        instance = new FilterFactory();
      }
      return instance;
    }
  }

  /**
   * FilterType holds the properties of an available filter kind. It is immutable - its properties cannot be changed after creation.
   */
  private static class FilterType {
    private final String name;
    private final String description;
    private final Class<? extends FileFilter> clazz;

    // the name is stored trimmed and in lower case; a missing description falls back to the name
    private FilterType(String name, String description, Class<? extends FileFilter> clazz){
      this.name = name == null ? null : name.trim().toLowerCase();
      this.description = description == null || description.trim().length() <= 0 ? this.name : description.trim();
      this.clazz = clazz;

      // A blank name is trimmed to "" and still passes this check; readFilenameFilterTypes rejects
      // blank names before it gets here.
      if(this.name == null || this.clazz == null){
        throw new IllegalArgumentException("Both name and class must be specified");
      }
    }

    /**
     * Equality and hash use only the normalised name. Two types with the same name but different
     * classes or descriptions count as equal.
     */
    @Override
    public int hashCode(){
      return name.hashCode();
    }

    @Override
    public boolean equals(Object ref){
      if(ref instanceof FilterType){
        return ((FilterType) ref).name.equals(name);
      }
      return false;
    }

    @Override
    public String toString(){
      return description;
    }
  }

  /**
   * Tries an exact match first and only then a case-insensitive one, so an exact match wins when
   * two properties differ only in case. Returns null for a null or empty array, or for a blank
   * name.
   */
  private static PropertyDescriptor getProperty(PropertyDescriptor[] properties, String name){
    if(properties != null && properties.length != 0 && name != null && name.trim().length() != 0){
      name = name.trim();
      for(PropertyDescriptor p : properties){
        if(p.getName().equals(name)){
          return p;
        }
      }
      for(PropertyDescriptor p : properties){
        if(p.getName().equalsIgnoreCase(name)){
          return p;
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Returns false when the property does not exist, has no setter, or the invocation fails.
   * Invocation failures are logged, not thrown. The value is converted to the property's declared
   * type before the setter is called.
   */
  private static boolean setProperty(PropertyDescriptor[] properties, Object bean, String name, Object value){
    PropertyDescriptor property = getProperty(properties, name);
    if(property == null){
      return false;
    }
    Method set = property.getWriteMethod();
    if(set == null){
      return false;
    }
    Class<?> propClass = property.getPropertyType();
    value = Cast.cast(value, propClass);
    try{
      set.invoke(bean, value);
      return true;
    } catch(IllegalArgumentException e){
      getLogger().error("Could not set bean property: " + bean.getClass().getName() + "." + set.toString() + "()", e);
    } catch(IllegalAccessException e){
      getLogger().error("Could not set bean property: " + bean.getClass().getName() + "." + set.toString() + "()", e);
    } catch(InvocationTargetException e){
      getLogger().error("Could not set bean property: " + bean.getClass().getName() + "." + set.toString() + "()", e);
    }
    return false;
  }

  /**
   * Keys with no matching writable property are skipped silently. If introspection fails, the
   * error is logged and the bean keeps its default values.
   */
  private static void setBeanProperties(Object bean, Map<String, Object> props){
    Class<?> clazz = bean.getClass();
    try{
      PropertyDescriptor[] properties = Introspector.getBeanInfo(clazz).getPropertyDescriptors();
      if(properties != null && properties.length > 0){
        for(Map.Entry<String, Object> prop : props.entrySet()){
          setProperty(properties, bean, prop.getKey(), prop.getValue());
        }
      }
    } catch(IntrospectionException e){
      getLogger().error("Introspection exception on bean class: " + clazz.getName(), e);
    }
  }

  /**
   * A missing file, or an error partway through, keeps the types read so far. If none were read,
   * the single "filename" type backed by FileFilterBean is used instead.
   */
  private static Map<String, FilterType> readFilenameFilterTypes(File file){
    if(file == null){
      throw new IllegalArgumentException("No file specified");
    }
    Map<String, FilterType> result = new LinkedHashMap<String, FilterType>(10);
    if(file.exists()){
      try{
        IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
        String content = FileUtils.readFileToString(file);
        IXMLReader reader = StdXMLReader.stringReader(content);
        parser.setReader(reader);
        IXMLElement element = (XMLElement) parser.parse();
        if(!element.getName().equalsIgnoreCase(XML_FILTER_TYPE_SET)){
          throw new ParseException("Unexpected root element found (" + element.getName() + ")", 0);
        }
        // get the child enumerator
        @SuppressWarnings("unchecked")
        Enumeration<IXMLElement> en = element.enumerateChildren();
        while(en.hasMoreElements()){
          IXMLElement el = en.nextElement();
          if(!el.getName().equalsIgnoreCase(XML_FILTER_TYPE)){
            throw new ParseException("Unexpected filter element found (" + el.getName() + ")", 0);
          }
          Map<String, String> props = new HashMap<String, String>(10);
          // get the attribute enumerator
          @SuppressWarnings("unchecked")
          Enumeration<String> attribs = el.enumerateAttributeNames();
          while(attribs.hasMoreElements()){
            String key = attribs.nextElement();
            String val = el.getAttribute(key, null);
            // Attribute names are lower-cased so "Name" and "NAME" both match. If two attributes
            // differ only in case, the last one read wins.
            props.put(key.toLowerCase(), val);
          }
          // Priority for the description: element text first, then the description attribute, then
          // the name.
          String description = el.getContent();
          String name = props.get("name");
          String className = props.get("class");
          // check the description
          if(description == null || description.trim().length() == 0){
            description = props.get("description");
          }
          if(description == null || description.trim().length() == 0){
            description = name;
          }
          try{
            if(name != null){
              name = name.trim();
            }
            if(name == null || name.length() == 0){
              throw new ParseException("FilterType element must have a name", 0);
            }
            // The class attribute is optional and defaults to FileFilterBean.
            @SuppressWarnings("unchecked")
            Class<? extends FileFilter> clazz = className != null ? (Class<? extends FileFilter>) Class.forName(className) : FileFilterBean.class;
            // Needs an accessible no-argument constructor. The instance created here is only used
            // for this type check and is then discarded.
            if(!(clazz.newInstance() instanceof FileFilter)){
              throw new ParseException("Unexpected filter class (" + className + ")", 0);
            }
            // add the filename filter type, using the lower case name as a key. This also ensures uniqueness
            result.put(name.toLowerCase(), new FilterType(name, description, clazz));
          } catch(ClassNotFoundException e){
            throw new ParseException("Invalid filter class (" + className + ")", 0);
          } catch(InstantiationException e){
            throw new ParseException("Could not instantiate filter class (" + className + ")", 0);
          } catch(IllegalAccessException e){
            throw new ParseException("Access to filter class default constructor denied (" + className + ")", 0);
          }
        }
      } catch(Exception e){
        Logger.getInstance(FilterFactory.class).error("Getting XML parser instance failed", e);
      }
    }
    // Ensures at least one type always exists, so filter files can still resolve "filename".
    if(result.size() == 0){
      result.put(STANDARD_FILTER_TYPE_NAME, new FilterType(STANDARD_FILTER_TYPE_NAME, null, STANDARD_FILTER_CLASS));
    }
    return result;
  }

  /**
   * A missing file still yields a map holding "All files". A Filter named "All files" replaces
   * that value but keeps the first position, because re-putting an existing key does not change
   * LinkedHashMap order.
   */
  private static Map<String, FileFilter> readFilenameFilters(Map<String, FilterType> factory, File file){
    if(file == null){
      throw new IllegalArgumentException("No file specified");
    }
    Map<String, FileFilter> result = new LinkedHashMap<String, FileFilter>(10);
    result.put(ALL_FILES_DESCRIPTION, ALL_FILES_FILTER); // always at the top of the list
    if(file.exists()){
      try{
        IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
        String content = FileUtils.readFileToString(file);
        IXMLReader reader = StdXMLReader.stringReader(content);
        parser.setReader(reader);
        IXMLElement element = (XMLElement) parser.parse();
        if(!element.getName().equalsIgnoreCase(XML_FILTER_SET)){
          throw new ParseException("Unexpected root element found (" + element.getName() + ")", 0);
        }
        // get the child enumerator
        @SuppressWarnings("unchecked")
        Enumeration<IXMLElement> en = element.enumerateChildren();
        while(en.hasMoreElements()){
          IXMLElement el = en.nextElement();
          if(!el.getName().equalsIgnoreCase(XML_FILTER)){
            throw new ParseException("Unexpected filter element found (" + el.getName() + ")", 0);
          }
          Map<String, Object> props = new HashMap<String, Object>(10);
          // get the attribute enumerator
          @SuppressWarnings("unchecked")
          Enumeration<String> attribs = el.enumerateAttributeNames();
          while(attribs.hasMoreElements()){
            String key = attribs.nextElement();
            String val = el.getAttribute(key, null);
            props.put(key.toLowerCase(), val);
          }
          String description = el.getContent();
          String type = Cast.format(props.get("type"));
          String name = Cast.format(props.get("name"));
          // check the description
          if(description == null || description.trim().length() == 0){
            description = Cast.format(props.get("description"));
          }
          // Type and Name are both required. A blank value ends the whole read through the outer
          // catch.
          if(type == null || type.trim().length() == 0 || name == null || name.trim().length() == 0){
            throw new ParseException("Filter element must have \"Type\" and \"Name\" properties", 0);
          }
          // Lower-cased to match the keys written by readFilenameFilterTypes; for example
          // "FileName" finds "filename".
          type = type.trim().toLowerCase();
          FilterType ftype = factory.get(type);
          if(ftype == null){
            throw new ParseException("Filter \"Type\" property must have a FilterType definition in " + FILTER_TYPE_FILENAME, 0);
          }
          Class<? extends FileFilter> clazz = ftype.clazz;
          // Without a description the name is used. The result is written back into props, so the
          // bean gets element text as its description as well.
          if(description == null || description.trim().length() == 0){
            description = name;
          }
          props.put("description", description);
          try{
            // create an instance of the filter
            FileFilter filter = clazz.newInstance();
            // set the remaining values on the bean
            props.remove("type");
            props.remove("name");
            setBeanProperties(filter, props);
            // add the filter, using the real name as the key
            result.put(name, filter);
          } catch(ClassCastException e){
            throw new ParseException("Invalid filter class (" + clazz.getName() + ")", 0);
          } catch(InstantiationException e){
            throw new ParseException("Could not instantiate filter class (" + clazz.getName() + ")", 0);
          } catch(IllegalAccessException e){
            throw new ParseException("Access to filter class default constructor denied (" + clazz.getName() + ")", 0);
          }
        }
      } catch(Exception e){
        Logger.getInstance(FilterFactory.class).error("Getting XML parser instance failed", e);
      }
    }
    return result;
  }

  /**
   * Returns a FileFilter from the current filter collection
   * 
   * @param name the (unique) name of the filter to fetch
   * @return the filter, or <code>null</code> if no filter by that name exists
   */
  public FileFilter getFileFilter(String name){
    // An exact, case-sensitive lookup on the name as written in the XML.
    if(name == null){
      return null;
    }
    return filters.get(name);
  }

  /**
   * Returns a FileFilter class from the current filter type collection
   * 
   * @param name the (unique) name of the filter type to fetch the associated class for
   * @return the filter type class, or <code>null</code> if no filter type by that name exists
   */
  public Class<? extends FileFilter> getFilenameFilterTypeClass(String name){
    if(name == null){
      return null;
    }
    // Type keys are stored trimmed and lower-cased, so "Filename" or " filename" return null here.
    FilterType result = filterTypes.get(name);
    return result != null ? result.clazz : null;
  }

  /**
   * Returns a FileFilter description from the current filter type collection
   * 
   * @param name the (unique) name of the filter type to fetch the associated description for
   * @return the filter description, or <code>null</code> if no filter type by that name exists
   */
  public String getFilenameFilterTypeDescription(String name){
    if(name == null){
      return null;
    }
    FilterType result = filterTypes.get(name);
    return result != null ? result.description : null;
  }

  /**
   * Returns the current Filename filter collection (only the defined Filename filters, not any dynamically created ones)
   * 
   * @return the current list of defined Filename filters as an array of name/filter entries
   */
  public Map.Entry<String, FileFilter>[] listFilenameFilters(){
    // "All files" is always the first entry.
    return filters.entrySet().toArray(new Map.Entry[filters.size()]);
  }

  /**
   * Returns the current Filename filter <em>types</em> collection
   * 
   * @return the current list of available Filename filter types as an array of description/class entries
   */
  public Map.Entry<String, Class<? extends FileFilter>>[] listFilenameFilterTypes(){
    // Keyed by description, so two types that share a description collapse into one entry: the
    // later type's class at the earlier type's position.
    Map<String, Class<? extends FileFilter>> result = new LinkedHashMap<String, Class<? extends FileFilter>>(filterTypes.size());
    for(FilterType ft : filterTypes.values()){
      result.put(ft.description, ft.clazz);
    }

    return result.entrySet().toArray(new Map.Entry[result.size()]);
  }

}
