/*
 * Adapts a typed SelectionListener to the untyped SWT Listener interface. Selection and
 * default-selection events are wrapped in SelectionEvent objects and passed to the matching
 * listener method.
 */
package com.ibm.datatools.common.ui.controls.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A wrapper around a SelectionListener to convert the listener to an SWT
 * Listener.
 */
public class SelectionListenerWrapper implements Listener
{
    protected SelectionListener listener;

    public SelectionListenerWrapper(SelectionListener listener)
    {
        this.listener = listener;
    }

    public SelectionListener getListener()
    {
        return listener;
    }

    public void handleEvent(Event e)
    {
        switch (e.type)
        {
        case SWT.Selection:
            SelectionEvent event = new SelectionEvent(e);
            listener.widgetSelected(event);
            // Copying x, y and doit back to the raw event lets changes the listener makes, such as
            // setting doit to false, reach SWT.
            e.x = event.x;
            e.y = event.y;
            e.doit = event.doit;
            break;
        case SWT.DefaultSelection:
            // Changes to this event are not copied back, and event types other than these two are
            // ignored.
            listener.widgetDefaultSelected(new SelectionEvent(e));
            break;
        }
    }
}
