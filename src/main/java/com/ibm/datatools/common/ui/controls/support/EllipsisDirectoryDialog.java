/*
 * Lets the user pick a directory through SWT's native DirectoryDialog while following the
 * EllipsisDialog contract. Setters store configuration in fields, and open() reads it all at once.
 * The current value is a File that seeds the dialog's start folder and is replaced by the chosen
 * folder when the user confirms.
 */
package com.ibm.datatools.common.ui.controls.support;

import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A helper class for opening a SWT DirectoryDialog.
 */
public class EllipsisDirectoryDialog implements EllipsisDialog
{
    /**
     * Status codes returned by open(): OK when a folder was chosen, CANCEL when the dialog was
     * dismissed.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;

    protected Formatter formatter;
    protected File value;

    protected Control relativeTo;
    protected Shell parent;
    protected int style;
    protected String title;
    protected SmartConstraints constraints;

    public EllipsisDirectoryDialog(Shell parent)
    {
        this(parent, SWT.NONE);
    }

    public EllipsisDirectoryDialog(Shell parent, int style)
    {
        this(parent, style, (File) null);
    }

    public EllipsisDirectoryDialog(Shell parent, int style, String currentDirName)
    {
        // A null name maps to a null File, so the dialog opens with no starting folder.
        this(parent, style, currentDirName == null ? null : new File(currentDirName));
    }

    public EllipsisDirectoryDialog(Shell parent, int style, File currentDir)
    {
        this.parent = parent;
        this.style = style;
        value = currentDir;
    }

    public void setFormatter(Formatter f)
    {
        formatter = f;
    }

    public Object getObject()
    {
        return value;
    }

    public void setLocationRelativeTo(Control c)
    {
        relativeTo = c;
    }

    public void setConstraints(SmartConstraints c)
    {
        constraints = c;
    }

    public void setTitle(String s)
    {
        title = s;
    }

    /**
     * A File is stored as is. A String is converted only when a formatter is set, and the parsed
     * result must be a File because it is cast. Any other input, including null, leaves the
     * current value unchanged.
     */
    public void setObject(Object o)
    {
        if (o instanceof File)
        {
            value = (File) o;
        }
        else if (formatter != null && o instanceof String)
        {
            value = (File) formatter.parse((String) o);
        }
    }

    public int open()
    {
        // With no parent Shell, the Shell comes from the anchor control, so setLocationRelativeTo
        // must be called before open() in that case.
        if (parent == null)
        {
            parent = relativeTo.getShell();
        }
        DirectoryDialog dirDialog = new DirectoryDialog(parent, style);
        if (title != null)
        {
            dirDialog.setText(title);
        }
        // The prompt text comes from the constraints, so setConstraints must be called before
        // open().
        dirDialog.setMessage(getDialogMessage());
        if (value != null)
        {
            dirDialog.setFilterPath(value.toString());
        }
        // DirectoryDialog.open returns null on cancel; otherwise the chosen path is wrapped in a
        // File and stored through setObject.
        String result = dirDialog.open();
        if (result != null)
        {
            setObject(new File(result));
            return OK;
        }
        else
        {
            return CANCEL;
        }
    }

    /**
     * Subclasses can override this to supply a different prompt.
     */
    protected String getDialogMessage()
    {
        return constraints.getDescription();
    }
}
