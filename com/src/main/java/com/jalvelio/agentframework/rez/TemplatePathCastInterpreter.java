/*
 * Converts TemplatePath values for Cast: outward to their template text, and inward by building a
 * new TemplatePath from a value's string form with the variable map given at construction.
 */
package com.jalvelio.agentframework.rez;

import com.jalvelio.util.file.TemplatePath;
import com.jalvelio.util.type.Cast;

import java.text.ParseException;
import java.util.Map;

public class TemplatePathCastInterpreter extends Cast.Interpreter<TemplatePath>
{
    private final Map<String, Object> templatePathVars;

    public TemplatePathCastInterpreter(Map<String, Object> templatePathVars)
    {
        this.templatePathVars = templatePathVars;
    }

    @Override
    public Object toStdValue(TemplatePath value)
    {
        return value.getTemplate();
    }

    @Override
    public Object setValue(TemplatePath object, Object value)
    {
        try
        {
            // When the template text fails to parse, the ParseException is swallowed and null is
            // returned instead.
            return new TemplatePath(value.toString(), templatePathVars);
        }
        catch (ParseException e)
        {
            return null;
        }
    }
}
