/*
 * Supplies default behaviour for a PropertyAccessor: values are shown as text through Cast.format,
 * and the property is read-only.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.util.type.Cast;

public abstract class AbstractPropertyAccessor<T, V> implements PropertyAccessor<T, V>
{
  public String format(V value)
  {
    return Cast.format(value);
  }
  
  public boolean useRawValueForDisplay()
  {
    return false;
  }
  
  public String getAsText(T bean) throws Exception
  {
    return format(get(bean));
  }
  
  public boolean isEditable()
  {
    return false;
  }
  
  /**
   * The default write is a no-op to match isEditable returning false.
   */
  public void set(T bean, V value) throws Exception
  {
  }
}
