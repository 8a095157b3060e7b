/*
 * Converts between File objects and text. Formatting prefers the canonical path, and parsing wraps
 * the text in a File without checking that it exists.
 */
package com.ibm.datatools.common.ui.controls.support;

import java.io.File;
import java.io.IOException;
import java.text.Format;

/**
 * A helper class for formatting Files to Strings.
 */
public class FileFormatter implements Formatter
{
    protected Format format;

    public String format(Object value)
    {
        String returnVal = null;
        if (value instanceof File)
        {
            try
            {
                // getCanonicalPath can throw IOException while resolving the path; the absolute
                // path is the fallback, so a File always yields text.
                returnVal = ((File) value).getCanonicalPath();
            }
            catch (IOException exc)
            {
                returnVal = ((File) value).getAbsolutePath();
            }
        }
        else if (value != null)
        {
            // Non-File values use toString, and null gives null.
            returnVal = value.toString();
        }
        return returnVal;
    }

    public Object parse(String text)
    {
        return new File(text);
    }

    public void setFormat(Format format)
    {
        this.format = format;
    }

    public Format getFormat()
    {
        return format;
    }
}
