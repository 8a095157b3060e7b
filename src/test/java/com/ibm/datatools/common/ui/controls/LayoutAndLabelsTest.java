/*
 * Lays widgets out on the fixture's shell and checks the geometry that results. It checks that
 * MultiLineLabel wraps within its width, and that CompositeLayout sets fields beside their labels,
 * honours spans and clips spans at the grid edge. It also checks that smart fields take their
 * accessible name or description from the label before them, and that multi-line text and tables
 * grow with the shell. Each test builds the widgets, sizes and opens the shell, calls pump, and
 * then compares bounds.
 */
package com.ibm.datatools.common.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.controls.support.CompositeLayout;
import com.ibm.datatools.common.ui.controls.support.SmartAccessibleAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

public class LayoutAndLabelsTest extends SwtFixture {

	@Test
	public void labelWrapsFieldsSitInColumnsAndTakeTheirLabelsName() {
		shell.setLayout(new GridLayout());
		MultiLineLabel wrapping = new MultiLineLabel(shell, SWT.NONE);
		wrapping.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		wrapping.setText("a long text that cannot stand on one line of a narrow shell");
		Composite form = new Composite(shell, SWT.NONE);
		form.setLayoutData(new GridData(GridData.FILL_BOTH));
		form.setLayout(new CompositeLayout(2));
		Label name = new Label(form, SWT.NONE);
		name.setText("&Name:");
		SmartText field = new SmartText(form, SWT.BORDER, false);
		SmartText wide = new SmartText(form, SWT.BORDER, false);
		// With two columns, a span of 2 puts wide on its own row below name and field.
		CompositeLayout.setHorizontalSpan(wide, 2);
		form.layout(false); // before anything measured the form
		shell.setSize(200, 300);
		shell.open();
		pump(200);

		// The text control is the first child of the first composite inside the MultiLineLabel.
		Control label = ((Composite) wrapping.getChildren()[0]).getChildren()[0];
		Point size = label.getSize();
		assertTrue(size.x <= wrapping.getSize().x);
		// A height taller than the one-line preferred height means the 200-pixel shell forced the
		// text to wrap.
		assertTrue(size.y > label.computeSize(SWT.DEFAULT, SWT.DEFAULT).y); // more than one line
		assertEquals(label.computeSize(size.x, SWT.DEFAULT).y, size.y); // and no more than it needs

		// wide starts at name's left edge and ends at field's right edge, so it covers both
		// columns exactly.
		Rectangle n = name.getBounds(), f = field.getBounds(), w = wide.getBounds();
		assertEquals(n.y, f.y);
		assertTrue(f.x >= n.x + n.width);
		assertTrue(w.y >= f.y + f.height);
		assertEquals(n.x, w.x);
		assertEquals(f.x + f.width, w.x + w.width);

		AccessibleEvent event = new AccessibleEvent(field.getAccessible());
		SmartAccessibleAdapter.getDefault().getName(event);
		// The name is the label text with the & mnemonic marker removed.
		assertEquals("Name:", event.result);
		new Label(form, SWT.NONE).setText("Directory:");
		// A field made after the label "Directory:" takes that text, without its colon, as its
		// description.
		assertEquals("Directory", new SmartEllipsis(form, SWT.BORDER).getConstraints().getDescription());
	}

	@Test
	public void multiLineTextAndTableGrowWithTheShell() {
		shell.setLayout(new CompositeLayout(1));
		SmartText text = new SmartText(shell, SWT.BORDER | SWT.MULTI, false);
		Table table = new Table(shell, SWT.BORDER);
		shell.setSize(420, 420);
		shell.open();
		pump(100);
		// The heights at 420x420 are the baseline; enlarging the shell to 700x560 must make both
		// controls taller.
		int textHeight = text.getSize().y, tableHeight = table.getSize().y;
		shell.setSize(700, 560);
		pump(100);
		assertTrue(text.getSize().y > textHeight);
		assertTrue(table.getSize().y > tableHeight);
	}

	@Test
	public void spansPastTheLastRowOrColumnStopAtTheGridEdge() {
		Composite rows = new Composite(shell, SWT.NONE), columns = new Composite(shell, SWT.NONE);
		rows.setLayout(new CompositeLayout(2));
		new Label(rows, SWT.NONE).setText("First:");
		new Label(rows, SWT.NONE).setText("Second:");
		Table table = new Table(rows, SWT.BORDER); // grows both ways, spans two rows from the last row
		CompositeLayout.setVerticalSpan(table, 2);
		columns.setLayout(new CompositeLayout(2));
		new Label(columns, SWT.NONE).setText("Name:");
		Label wrapping = new Label(columns, SWT.WRAP); // spans two columns from the last column
		wrapping.setText("a long text that wraps within the column it starts in");
		CompositeLayout.setHorizontalSpan(wrapping, 2);
		shell.setSize(400, 300);
		shell.open();
		pump(100);
		Rectangle t = table.getBounds(), w = wrapping.getBounds();
		// Neither span may reach outside its composite's client area, and each control must still
		// get a nonzero size.
		assertTrue(t.height > 0 && t.y + t.height <= rows.getClientArea().height);
		assertTrue(w.width > 0 && w.x + w.width <= columns.getClientArea().width);
	}
}
