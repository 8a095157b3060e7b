package com.ibm.datatools.common.ui.controls.support;

import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;

import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class SmartAccessibleAdapter extends AccessibleAdapter
{
    protected static SmartAccessibleAdapter adapter;

    /**
     * A key in the widget data map that holds an explicit accessible name
     * for the control.
     */
    public static final String ACCESSIBLE_NAME = "AccessibleName";

    /**
     * Creates one shared instance on the first call and returns it afterwards.
     */
    public static SmartAccessibleAdapter getDefault()
    {
        if (adapter == null)
        {
            adapter = new SmartAccessibleAdapter();
        }
        return adapter;
    }

    /**
     * Name lookup order is the ACCESSIBLE_NAME data, then button text without its mnemonic, then
     * the tooltip, then the associated label or group text, and last the tooltip again.
     */
    public void getName(AccessibleEvent e)
    {
        Control control = ((Accessible) e.getSource()).getControl();

        // The data stored under ACCESSIBLE_NAME must be a String, or this cast fails.
        String name = (String) control.getData(ACCESSIBLE_NAME);
        if (name == null || name.length() == 0)
        {
            // if there's no explicit name, try the text or tooltext
            if (control instanceof Button)
            {
                if (((Button) control).getText().length() > 0)
                {
                    name = SmartUtil.stripMnemonic(((Button) control).getText());
                }
                else
                {
                    name = control.getToolTipText();
                }
            }

            if ((name == null) || (name.length() == 0))
            {
                // and as a last resort, try the associated label or group title
                String labelText = getAssociatedLabelText(control);
                if (labelText != null)
                {
                    name = labelText;
                }
                else
                {
                    name = control.getToolTipText();
                }
            }
        }

        // if it's a button, try to prepend the associated label text
        if (control instanceof Button)
        {
            String labelText = getAssociatedLabelText(control);
            if (labelText != null && !labelText.equals(name))
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append(labelText).append(' ').append(name);
                name = buffer.toString();
            }
        }

        e.result = name;
    }

    public void getKeyboardShortcut(AccessibleEvent e)
    {
        String text = null;

        Control control = ((Accessible) e.getSource()).getControl();
        // A button's own text carries its mnemonic. Other controls take it from the Label just
        // before them at some level of the parent chain.
        if (control instanceof Button && ((Button) control).getText().length() > 0)
        {
            text = ((Button) control).getText();
        }
        else
        {
            Label label = getAssociatedLabel(control);
            if (label != null)
            {
                text = label.getText();
            }
        }

        String shortcut = null;
        if (text != null)
        {
            char mnemonic = getMnemonic(text);
            if (mnemonic != '\0')
            {
                // For example, the text "&Save" gives "Alt+S".
                shortcut = new StringBuilder("Alt+").append(mnemonic).toString();
            }
        }
        e.result = shortcut;
    }

    public void getHelp(AccessibleEvent e)
    {
        Control control = ((Accessible) e.getSource()).getControl();
        e.result = control.getToolTipText();
    }

    /**
     * Walks up the hierarchy. At each level only the sibling directly before the current control
     * is checked, and the first Label found wins; otherwise null.
     */
    protected Label getAssociatedLabel(Control control)
    {
        Composite parent = control.getParent();
        Control[] siblings;

        while (parent != null)
        {
            siblings = parent.getChildren();
            for (int i = 0; i < siblings.length; i++)
            {
                if (siblings[i] == control)
                {
                    if (i > 0 && siblings[i - 1] instanceof Label)
                    {
                        return (Label) siblings[i - 1];
                    }
                    break;
                }
            }

            control = parent;
            parent = control.getParent();
        }

        return null;
    }

    /**
     * The purpose of this method is to search the Composite hierarchy for a
     * label that is associated to the given control. If the given Control has
     * an immediate preceding Label sibling (cousin) then this method returns
     * the text of the first enclosing Group, if any, followed by a space,
     * followed by the text contained by that Label. If there is no preceding
     * Label cousin, then it checks the parent Group text.
     * 
     * @param control
     *            the control for which to search for a text label
     * @return the text label
     */
    protected String getAssociatedLabelText(Control control)
    {
        // Example: a label "&Host:" inside a Group titled "Connection" gives "Connection Host:".
        StringBuffer buffer = new StringBuffer();
        boolean controlFound = false;
        boolean groupFound = false;

        Composite parent = control.getParent();
        Control[] siblings = null;

        while (parent != null)
        {
            siblings = parent.getChildren();

            if (!controlFound)
            {
                for (int i = 0; i < siblings.length; i++)
                {
                    if (siblings[i] == control)
                    {
                        // found the corresponding control, now get the
                        // preceding text
                        if (i > 0 && siblings[i - 1] instanceof Label)
                        {
                            // found a Label in the correct position, so
                            // we now have the leading part of the label text
                            String text = ((Label) siblings[i - 1]).getText();
                            if (text != null && text.length() > 0)
                            {
                                controlFound = true;
                                buffer.append(SmartUtil.stripMnemonic(text));
                                // Jumps straight to the enclosing Group. If there is none, parent
                                // becomes null and the loop ends with just the label text.
                                parent = findGroup(parent);
                                if (parent != null)
                                {
                                    // an enclosing group was found, so let's
                                    // prepend that to the leading part of the
                                    // label text
                                    groupFound = true;
                                    buffer.insert(0, ' ');
                                    buffer.insert(0, SmartUtil.stripMnemonic(((Group) parent)
                                            .getText()));
                                }
                            }
                        }

                        break;
                    }
                }
            }

            // Once a label is found, the rest of the walk appends nothing, because controlFound
            // stays true.
            control = parent;
            if (control != null)
            {
                parent = control.getParent();
                // This is reached only when no label was found. The nearest Group title is used
                // alone, giving "Title " with a trailing space, and the walk stops.
                if (!groupFound && control instanceof Group)
                {
                    // we traversed all the way up without finding a label, so
                    // at least by now I'd like to collect the parent group
                    // title, which is better than nothing
                    buffer.insert(0, ' ');
                    buffer.insert(0, SmartUtil.stripMnemonic(((Group) control).getText()));
                    parent = null;
                }
            }
        }

        // An empty buffer means neither a label nor a Group title was found, and callers test for
        // null.
        if (buffer.length() == 0)
        {
            return null;
        }
        else
        {
            return buffer.toString();
        }
    }

    /**
     * Returns parent itself if it is a Group, otherwise the nearest Group ancestor, or null.
     */
    protected Composite findGroup(Control parent)
    {
        if (parent instanceof Group)
        {
            return (Composite) parent;
        }

        Composite p = parent.getParent();
        while (p != null && !(p instanceof Group))
        {
            p = p.getParent();
        }

        return p;
    }

    /**
     * "&&" is an escaped ampersand and is skipped; the character after a single '&' is the
     * mnemonic. "&File" gives 'F', "A&&&B" gives 'B', and "Save && Exit" or a trailing '&' gives
     * '\0', meaning no mnemonic.
     */
    protected char getMnemonic(String string)
    {
        int index = 0;
        int length = string.length();
        while (index < length)
        {
            if (string.charAt(index) == '&')
            {
                if (++index >= length)
                    return '\0';
                if (string.charAt(index) != '&')
                    return string.charAt(index);
                if (++index >= length)
                    return '\0';
            }
            else
            {
                index++;
            }
        }
        return '\0';
    }
}
