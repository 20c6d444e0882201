/*
 * Turns a set of selection rules into text with one rule per line, and back again. Each line is
 * handled by the single-rule converter held in ruleConverter. convert joins the converted non-null
 * rules with CRLF, and backConvert splits the text into lines and rebuilds the set. Null or empty
 * input on either side gives an empty counterpart.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.agentframework.selection.SelectionRule;
import com.jalvelio.agentframework.selection.SelectionRuleSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *
 * This is used to convert a set of selection rules (SelectionRuleSet)
 * to and from a string.
 */
public class SelectionRuleSetConverter extends XmlRpcTypeConverter<SelectionRuleSet, String>
{
    private final SelectionRuleConverter ruleConverter = new SelectionRuleConverter();

    public SelectionRuleSetConverter()
    {
        super(SelectionRuleSet.class);
    }

    @Override
    public SelectionRuleSet backConvert(String value)
    {
        if (value == null) {
            return new SelectionRuleSet();
        }

        if (value.length() == 0) {
            return new SelectionRuleSet();
        }

        List<SelectionRule> result = new ArrayList<SelectionRule>();

        // BufferedReader.readLine splits on LF, CR or CRLF, so text from convert and text with
        // other line endings read the same way. Lines that the rule converter maps to null are
        // dropped.
        BufferedReader reader = new BufferedReader(new StringReader(value));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                SelectionRule rule = ruleConverter.backConvert(line);
                if (rule != null) {
                    result.add(rule);
                }
            }
        }
        catch(IOException ex) {
            // If reading fails, the rules collected so far are still returned.
            Logger.getLogger(FileSetConverter.class.getName()).error("Unexpected IO exception", ex);
        }

        return new SelectionRuleSet(result.toArray(new SelectionRule[result.size()]));
    }

    @Override
    public String convert(SelectionRuleSet rules)
    {
        if (rules == null || rules.getRules().length == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        for (SelectionRule rule : rules.getRules()) {
            if (rule != null) {
                // The separator goes only between written rules, so skipped null rules leave no
                // blank lines.
                if (result.length() > 0) {
                    result.append("\r\n");
                }
                result.append(ruleConverter.convert(rule));
            }
        }

        return result.toString();
    }

}
