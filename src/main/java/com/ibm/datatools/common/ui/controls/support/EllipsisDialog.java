/*
 * Contract for a dialog that edits one value: callers set a formatter, title, constraints, anchor
 * control and starting object, then call open() and read the edited result with getObject().
 */
package com.ibm.datatools.common.ui.controls.support;

import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import org.eclipse.swt.widgets.Control;

/**
 * A dialog that edits a single object value.
 */
public interface EllipsisDialog
{
    void setFormatter(Formatter f);
    Object getObject();
    void setLocationRelativeTo(Control c);
    void setConstraints(SmartConstraints c);
    void setTitle(String s);
    void setObject(Object o);
    int open();
}
