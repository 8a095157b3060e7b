/*
 * Wraps an SWT Browser in a Composite that lays it out to fill all of its own area.
 */
package com.ibm.datatools.common.ui.controls.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class SmartBrowser extends Composite
{
    protected Browser browser;

    public SmartBrowser(Composite parent, int style)
    {
        super(parent, style);
        // A FillLayout with zero margins gives the single Browser child the whole client area.
        FillLayout layout = new FillLayout();
        layout.type = SWT.HORIZONTAL;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        // The same style bits are used for both the composite and the Browser.
        browser = new Browser(this, style);
    }

    public Browser getBrowser()
    {
        return browser;
    }
}
