/*
 * Makes an SWT label wrap its text to the width it is given, using two nested composites. The
 * outer composite lays out with a zero-margin GridLayout and forwards text, image, colour, focus
 * and alignment calls to the inner composite, which forwards them to a SWT.WRAP Label. The inner
 * composite listens for resizes of the outer one. On each resize it sets its GridData width hint
 * to the outer client width, and it requests a new layout when the outer preferred height no
 * longer matches the client height. A custom Layout measures the label at that width and places it
 * at the origin.
 */
package com.ibm.datatools.common.ui.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class MultiLineLabel extends Composite {
	/**
	 * The inner composite that holds the wrapping label; the public instance methods below forward
	 * to it.
	 */
	MyMultiLineLabel mylabel;

	public MultiLineLabel(Composite parent, int style) {
		super(parent, style);

		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);

		// Style 0 is passed here rather than the style given to this control, so the wrapping
		// comes from the inner Label's SWT.WRAP.
		mylabel = new MyMultiLineLabel(this, 0);
		// The inner setLayoutData keeps this GridData, and doresize needs it to set a width hint;
		// without GridData, doresize does nothing.
		mylabel.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	public void setLabelBackground(Color color){
		mylabel.setLabelBackground(color);
	}
	
	public void setLabelForeground(Color color){
		mylabel.setLabelForeground(color);
	}
	/**
	 * Lets callers run the width recalculation that otherwise only follows a resize of this
	 * composite.
	 */
	public void resize(){
		mylabel.doresize();
	}
	public void setText(String s){
		mylabel.setText(s);
	}
	public String getText(){
		return mylabel.getText();
	}
	public void setImage(Image image){
		mylabel.setImage(image);
	}
	public Image getImage(){
		return mylabel.getImage();
	}
	/**
	 * Focus goes to the inner Label, and its result is returned.
	 */
	public boolean setFocus() {
		return mylabel.setFocus();
	}
	public int getAlignment(){
		return mylabel.getAlignment();
	}
	
	/**
	 * Sits between the outer composite and the Label, recalculating the wrap width whenever the
	 * outer composite is resized.
	 */
	public class MyMultiLineLabel extends Composite{
		
		/**
		 * The outer MultiLineLabel, whose layout and client area set the wrap width.
		 */
		private Composite parent;
		/**
		 * Taken from setLayoutData so doresize can change its widthHint; it stays null if the
		 * layout data is not a GridData.
		 */
		private GridData gridData;
		/**
		 * Taken from the parent's layout in doresize and then kept, even if the parent later gets
		 * another layout; only a GridLayout parent turns resizing on.
		 */
		private GridLayout gridLayout;
		private Label lbl ;
		public void setLabelBackground(Color color){
			lbl.setBackground(color);
		}
		
		public void setLabelForeground(Color color){
			lbl.setForeground(color);
		}
		public MyMultiLineLabel(Composite parent,int style) {
			super(parent,style);
			this.parent = parent;
			// The custom layout wraps the label to the width hint the layout passes in, or else to
			// this composite's current width.
			setLayout(new MultiLineLabelLayout());
			
			lbl = new Label(this,SWT.WRAP);
			// The listener is on the parent rather than on this composite, so the wrap width
			// follows the space the outer control receives.
			parent.addListener(SWT.Resize, new Listener(){
				public void handleEvent(Event e){
				doresize();
				}
			});
			
		}

		public void setText(String s){
			lbl.setText(s);
			
		}
		
		public String getText(){
			return lbl.getText();
		}
		
		public void setImage(Image image){
			lbl.setImage(image);
		}
		
		public Image getImage(){
			return lbl.getImage();
		}
		
		public boolean setFocus() {
			return  lbl.setFocus();
		}
		public int getAlignment(){
			return lbl.getAlignment();
		}
		public void setLayoutData(Object ldata){
			if(ldata instanceof GridData)
				gridData = (GridData)ldata;
			
			super.setLayoutData(ldata);
		}
		
		/**
		 * Example: a parent client area 180 wide and 40 high sets widthHint to 180; if the parent
		 * then computes a preferred height of 56, the 56 and 40 differ, so a layout is requested.
		 */
		private void doresize(){
			Layout layout = parent.getLayout();
			if(layout instanceof GridLayout)
				gridLayout = (GridLayout) layout ;
			
			if(gridLayout!=null && gridData!=null){
				Rectangle rect = parent.getClientArea();
				gridData.widthHint = rect.width;
				Point size = parent.computeSize(SWT.DEFAULT,SWT.DEFAULT);
				// When the wrapped height differs, the grandparent is asked to lay out again so that
				// siblings move to fit it; the request runs after the layout pass under way.
				if(size.y!=rect.height)
					parent.requestLayout();
			}
		}
		
		/**
		 * Sizes and places this composite's single child, the Label, which the constructor creates
		 * before any layout can run.
		 */
		private class MultiLineLabelLayout extends Layout {
			/**
			 * The last measured label size, shared by computeSize and layout; each reuses it until
			 * a pass is called with changed set to true.
			 */
			private Point lExtent;

			protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed) {
				Control[] children = composite.getChildren();
				// The size is cached and recomputed only on a changed layout or on first use. Before
				// this composite has a width, the label is measured unwrapped, not at width 0.
				int w = wHint > 0 ? wHint : composite.getSize().x;
				if (changed || lExtent == null)
					lExtent = children[0].computeSize(w > 0 ? w : SWT.DEFAULT, SWT.DEFAULT, false);
				return lExtent;
			}

			/**
			 * Places the label at the top left with the cached or newly measured size, so the
			 * label is not stretched to the composite's width.
			 */
			protected void layout(Composite composite, boolean changed) {
				Control[] children = composite.getChildren();
				if (changed || lExtent == null)
					lExtent = children[0].computeSize(composite.getSize().x, SWT.DEFAULT, false);
				children[0].setBounds(0, 0, lExtent.x, lExtent.y);
			}
		}

	}
	
	
	/**
	 * Demo: a 200 by 50 shell holding long text that wraps. FILL lets the control take the shell's
	 * width, and BEGINNING keeps it at the top.
	 */
	public static void main(String[] args) {	
		Display display = new Display();
		
		Shell shell = new Shell(display);
		shell.setLayout(new GridLayout());
		shell.setSize(200,50);
		
		MultiLineLabel mlbl = new MultiLineLabel(shell,SWT.WRAP);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		mlbl.setLayoutData(gridData);
	
		mlbl.setText("a a a a a very ver y very very very very very very very very loooooooooooooong text");
		shell.open();		
				
		// Dispatches events until the shell is closed, then releases the display.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();			
		}
		display.dispose();
	}
}
