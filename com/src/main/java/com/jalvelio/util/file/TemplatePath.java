/*
 * A File whose path is a template with the given parameters substituted. toString returns the
 * unsubstituted template, not the resolved path.
 */
package com.jalvelio.util.file;

import com.jalvelio.util.text.Template;

import java.io.File;
import java.text.ParseException;
import java.util.Map;

public final class TemplatePath extends File
{
	private final String template;
	
	
    public TemplatePath(String template, Map<String, Object> params) throws ParseException {
        // A template that fails to parse throws ParseException before the object exists.
        super(new Template(template).replace(params));
        this.template = template;
    }

    
    public final String getTemplate()
    {
        return template;
    }
    
    
    @Override
    public String toString()
    {
    	return template;
    }
    
    
}
