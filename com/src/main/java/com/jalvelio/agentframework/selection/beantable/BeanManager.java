/*
 * Wraps one PropertyAccessor for a bean class to read values for display or raw use, and to write
 * values after casting them to the accessor's type. Read failures are logged through log4j, and
 * the error message string is returned in place of the value.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.util.type.Cast;

import org.apache.log4j.Logger;

public class BeanManager<T>
{
  public static final String SORTORDER_PROPERTY = "sortOrder";
  
  private final Class<T> beanClass;
  private final PropertyAccessor<T, Object> accessor;
  
  public BeanManager(final Class<T> beanClass, final String propertyName, final PropertyAccessor<T, ?> accessor)
  {
    if (beanClass == null)
    {
      throw new IllegalArgumentException("Bean class parameter is required");
    }
    if (accessor == null)
    {
      throw new IllegalArgumentException("Accessor parameter is required");
    }
    this.beanClass = beanClass;

    // The wildcard accessor is cast unchecked to take Object values, so setValue must cast each
    // value to getType first.
    this.accessor = (PropertyAccessor<T, Object>)accessor;
  }
  
  public BeanManager(final Class<T> beanClass, final String propertyName) throws NoSuchFieldException
  {
    // The accessor is looked up by property name through the factory, which is where
    // NoSuchFieldException comes from.
    this(beanClass, propertyName, PropertyAccessorFactory.getInstance().getAccessor(beanClass, propertyName));
  }
  
  private static String error(final String message, final Exception error)
  {
    if (message == null)
    {
      Logger.getLogger(BeanManager.class).error(error);
    }
    else if (error == null)
    {
      Logger.getLogger(BeanManager.class).error(message);
    }
    else
    {
      Logger.getLogger(BeanManager.class).error(message, error);
    }
    // Callers here always pass a message, so the returned text is that message.
    return message != null ? message : error.getMessage();
  }
  
  public static String normalize(String propertyName)
  {
    if (propertyName == null)
    {
      return null;
    }
    // For example, " Size " becomes "size", and an all-blank name gives null.
    propertyName = propertyName.trim().toLowerCase();
    return propertyName.length() > 0 ? propertyName : null;
  }
  
  /**
   * Test if one class is a super class of another.
   * @param superClass the super class
   * @param subClass the sub class
   * @return true if superClass is subClass or one of its super classes
   */
  public static boolean isSuperClass(final Class<?> superClass, Class<?> subClass)
  {
    // Only the superclass chain is walked, never interfaces, so an interface matches only when it
    // is subClass itself.
    for (; subClass != null; subClass = subClass.getSuperclass())
    {
      if (superClass == subClass)
      {
        return true;
      }
    }
    return false;
  }
  
  public boolean useRawValue()
  {
    return accessor.useRawValueForDisplay();
  }
  
  public Object getDisplayValue(final T object)
  {
    try
    {
      // With raw display on, the value object goes to the renderer untouched; otherwise the
      // accessor's text form is used.
      if (accessor.useRawValueForDisplay())
      {
        return accessor.get(object);
      }
      else
      {
        return accessor.getAsText(object);
      }
    }
    catch (final Exception e)
    {
      return error("ERROR getting property value", e);
    }
  }

  public Object getValue(final T object)
  {
    // A null bean gives null without calling the accessor.
    if (object == null)
    {
      return null;
    }
    try
    {
      return accessor.get(object);
    }
    catch (final Exception e)
    {
      return error("ERROR getting property value", e);
    }
  }

  public void setValue(final T object, Object value) throws Exception
  {
    if (object == null)
    {
      return;
    }
    // Cast and accessor failures are not caught here; they propagate to the caller.
    value = Cast.cast(value, getType());
    accessor.set(object, value);
  }
  
  public Class<T> getBeanClass()
  {
    return beanClass;
  }
  
  public Class<?> getType()
  {
    return accessor.getType();
  }

  public boolean isEditable()
  {
    return accessor.isEditable();
  }
}
