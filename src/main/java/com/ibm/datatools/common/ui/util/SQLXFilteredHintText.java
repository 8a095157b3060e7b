package com.ibm.datatools.common.ui.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * This class is just a composite with a filter text component. It allows the user to attach a Job (just like a thread) to a filter text box
 * which lets the user type his filter text, uses a default of 200ms and then schedules the job. The implementation allows subclasses to create
 * other components like treeViewer/tableViewer and can add a Job which does the filter on these attached components.
 */
public class SQLXFilteredHintText extends Composite 
{

	private static final String EMPTY_STRING = "";

	// keeps track of the text specified as the filter hint
	private String initialHint = EMPTY_STRING;
	
	// the widget to get the filter text
	protected StyledText filterText;
	
	// the default color of the hint text 
	private Color DEFAULT_COLOR;
	
	// style range for the hint text
	private StyleRange hintStyle;	

	/**
	 * True only after focus leaves with non-blank text; cleared whenever the hint is shown or
	 * removed on focus.
	 */
	private boolean hasData;
	
	/**
	 * Characters listed here are rejected as they are typed; setIgnoredString appends to it and
	 * never replaces it.
	 */
	private String ignoredString = "";
	
	// the job that will be triggered to refresh the filter text after user typed some text
	private Job refreshJob;
	
	// keeps track of the previous filter text.
	private String previousFilterText = EMPTY_STRING;
	
	// this is used to cancel the refresh job if required
	private boolean cancelJob = false;
	
	// the composite for the filter text
	protected Composite filterComposite;
	
	// the parent composite
	protected Composite parent;
	
	// keeps track of the list of filter listeners that are need to be notified when the filter text changes
	private List<SQLXFilterListener> filterListeners = new ArrayList<SQLXFilterListener>();;
	
	/**
	 * Delay in milliseconds between the last keystroke and the refresh job running.
	 */
	private static final long AUTO_EXPAND_TIME = 200;
	
	/**
	 * constructor for SQLXFilteredHintText
	 * @param parent the parent Composite
	 * @param style
	 */
	public SQLXFilteredHintText(Composite parent, int style) 
	{
		super(parent, style);
		
		// A system color, owned by the display rather than by this widget.
		DEFAULT_COLOR = parent.getDisplay().getSystemColor(SWT.COLOR_GRAY);
		
		this.parent = parent;
		// Order matters: the text widget must exist before the job, and both before any listener
		// fires.
		init();
	}

	/**
	 * Initialize the control of this SQLXFilteredHintText.
	 */
	protected void init() 
	{
		createControl();
		createRefreshJob();
	}
	
	/**
	 * Creates the composite of this SQLXFilteredHintTextt
	 */
	protected void createControl() 
	{
		setFont(parent.getFont());
		
		GridLayout rootLayout = new GridLayout(1, false);
		rootLayout.marginHeight = 0;
		rootLayout.marginWidth = 0;
		
		setLayout(rootLayout);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// create the composite of filter text
		filterComposite = new Composite(this, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		filterComposite.setLayout(layout);
		
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		filterComposite.setLayoutData(data);
		
		createFilterText();
	}

	/**
	 * creates the filter text and attaches its listeners.
	 */
	protected void createFilterText() 
	{
		doCreateFilterText();
		
		filterText.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) 
			{
				Display display = getDisplay();
				// Deferred so the check runs after SWT finishes its focus handling; a disposed
				// widget is skipped.
				display.asyncExec(new Runnable() 
				{
					public void run() 
					{
						if (!isDisposed()) 
						{
							boolean hintSetAsText = initialHint != null	&& initialHint.equals(getText());
							// if the text box contains default text, clear the text so we can type the real text.
							if (hintSetAsText) {
								filterText.setText(EMPTY_STRING);
								hasData = false;
							}
						}
					}
				});
			}

			public void focusLost(FocusEvent e) 
			{
				Display display = getDisplay();
				display.asyncExec(new Runnable() 
				{
					public void run() 
					{
						if (!isDisposed()) 
						{
							// Whitespace-only input counts as empty, so the hint is put back.
							if (filterText.getText().trim().length() == 0) 
							{
								setInitialHint();
								hasData = false;
							}
							else
							{
								hasData = true;
							}
						}
					}
				});
			}

		});
		filterText.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) 
			{
				textChanged();
			}
		});
		
		filterText.addVerifyKeyListener(new VerifyKeyListener() 
		{
		    public void verifyKey(VerifyEvent event) 
		    {
		    		// Setting doit to false stops the keystroke from reaching the text.
		    		event.doit = !isCharInvalid(event.character);
		    }		    	
		   
		    private boolean isCharInvalid(char ascii) 
		    {
		    		String ignoredChars = ignoredString;
		    		boolean invalid = false;
					if (ignoredChars != null){
						// Each ignored character is matched on its own, so "ab" blocks both 'a'
						// and 'b'.
						int index = ignoredChars.indexOf(String.valueOf(ascii));
						if (index != -1){
							invalid = true;
						}
					}
					return invalid;
		    }		    
		});
		
		// if it's a cancel button, listener to the cancel button click
		if ((filterText.getStyle() & SWT.ICON_CANCEL) != 0) 
		{
			filterText.addSelectionListener(new SelectionAdapter() 
			{
				public void widgetDefaultSelected(SelectionEvent e) 
				{
					// clear the text when the x button is clicked
					if (e.detail == SWT.ICON_CANCEL) {
						clearText();
					}
				}
			});
		}
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		
		// Two columns only when a cancel icon is present; the layout here has a single column.
		if ((filterText.getStyle() & SWT.ICON_CANCEL) != 0) 
		{
			gd.horizontalSpan = 2;
		}
		filterText.setLayoutData(gd);
	}

	// Subclasses can override this method to supply different filter text widgets
	protected void doCreateFilterText() 
	{
		filterText = new StyledText(filterComposite, SWT.SINGLE | SWT.BORDER);
		
		filterText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		filterText.setWordWrap(false);
	}
	
	/**
	 * Clears the text in the filter text widget
	 */
	protected void clearText() 
	{
		filterText.setText(EMPTY_STRING);
		textChanged();
	}
	
	/**
	 * Returns the text in the filter text widget
	 * @return the text in the filter text widget
	 */
	public String getText() 
	{
		// if this filtered text box is disposed, don't return text
		if (isDisposed()) 
		{
			return null;
		}
		return filterText.getText();
	}

	/**
	 * filter text has changed, now wakes up the refresh job
	 */
	protected void textChanged() 
	{
		// Can be null once disposed, which would make the equals calls below throw.
		String currentText = getText();
		
		// if the hint text is specified as the filter text, suppress the refresh of the displayed components.
		// An empty hint is never shown, so an empty previous text is no sign of it.
		if (this.initialHint.length() > 0 && this.initialHint.equals(previousFilterText)) 
		{
			previousFilterText = EMPTY_STRING;
			return;
		}
		
		// if the filter text has not changed from the last with no filter, nothing to do.
		if (currentText.equals(previousFilterText)) 
		{
			previousFilterText = currentText;
			return;
		}
		
		// Typing into an empty box exactly the hint text is treated as the hint, not as a filter.
		if (previousFilterText.length() == 0 && initialHint.equals(currentText))
		{
			previousFilterText = this.initialHint;

			return;
		}

		previousFilterText = currentText;
		// Cancel before scheduling so rapid typing restarts the 200 ms wait; only the last edit
		// triggers a refresh.
		refreshJob.cancel();
		refreshJob.schedule(AUTO_EXPAND_TIME);
	}

	/**
	 * Displays a hint message in the filter text fields.
	 * @param text set text
	 */
	public void setInitialHint(String text) 
	{
		// if the intended hint message is already set in the text, nothing to do.
		if (text.equals(getText())) 
		{
			return;
		}

		this.initialHint = text;

		// if filter text has the focus, reset the text so the user can type the text right away.
		if (filterText.isFocusControl()) 
		{
			filterText.setText(EMPTY_STRING);
		} 
		else 
		{
			// Applied asynchronously, so the hint text and gray color appear after this method
			// returns.
			updateStyleRange(text, DEFAULT_COLOR);
		}
		// Lets textChanged ignore the modify event caused by showing the hint.
		previousFilterText = text;
	}
	
	/**
	 * Displays the initial hint message in the filter text
	 */
	public void setInitialHint() 
	{
		filterText.setText(this.initialHint);
		// Reuses the style from updateStyleRange; it stays null until that has run once. Its length
		// follows the current hint, which may have changed or been removed since.
		if (hintStyle != null)
			hintStyle.length = this.initialHint.length();
		filterText.setStyleRange(hintStyle);
		previousFilterText = this.initialHint;
	}
	
	/**
	 * Displays a given message in the Control.
	 * @param filterText text to be filtered
	 */
	public void setFilteredText(String filterText)
	{
		this.filterText.setText(filterText);
	}	
	
	/**
	 * Adds characters that are rejected when typed into the filter text.
	 * @param string the characters to ignore
	 */	
	public void setIgnoredString(String string) 
	{
		// Appends, so calling twice with the same characters repeats them harmlessly.
		this.ignoredString += string;
	}
	
	/**
	 * Returns the current initial hint
	 * @return the current initial hint
	 */
	public String getHint() 
	{
		return initialHint;
	}

	/**
	 * Clears the hint message.
	 */
	public void removeHint() 
	{
		// Only clears the stored hint; text already shown in the widget stays.
		this.initialHint = EMPTY_STRING;
	}
	
	/**
	 * updates the range style of this text widget
	 * 
	 * @param message
	 * @param color
	 */
	private void updateStyleRange(final String message, final Color color) 
	{
		Display display = getDisplay();
		display.asyncExec(new Runnable() 
		{
			public void run() 
			{
				if (!isDisposed())
				{
					if (hintStyle == null) 
					{
						hintStyle = new StyleRange();
					}
					
					hintStyle.start = 0;
					// The range covers the whole message, e.g. a 12-character hint gives start 0
					// and length 12.
					hintStyle.length = message.length();
					hintStyle.fontStyle = SWT.NORMAL;
					hintStyle.foreground = color;
					
					filterText.setText(message);
					filterText.setStyleRange(hintStyle);
				}
			}
		});
	}
	
	/**
	 * Creates and sets up the refresh job. Override doCreateRefreshJob to provide a custom job.
	 */
	private void createRefreshJob() 
	{
		refreshJob = doCreateRefreshJob();
		// A system job is hidden from the progress views.
		refreshJob.setSystem(true);
	}

	/**
	 * Creates the job that notifies the filter listeners.
	 */
	protected WorkbenchJob doCreateRefreshJob() 
	{
		try 
		{
			return new WorkbenchJob("Refresh Filter"){
			
				public IStatus runInUIThread(IProgressMonitor monitor) 
				{		
					String text = getText();
						
					if (text == null)
					{
						return Status.OK_STATUS;
					}
					
					// When the box shows only the hint, listeners are not told, so the hint is
					// never used as a filter. An empty box without a hint is told as cleared.
					boolean hintSetAsText = initialHint != null	&& initialHint.length() > 0 && initialHint.equals(text);
					
					try 
					{
						// if the filter was not cleared, proceed to filter the table.
						if (!hintSetAsText) 
						{
							cancelJob = false;
							notifyFilterListeners();
							// A listener may set cancelJob during notification to end the run with
							// a cancel status.
							if(cancelJob){
								return Status.CANCEL_STATUS;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return Status.OK_STATUS;
				}
			};
		} catch (Exception e) {
			// If creation fails, null is returned and createRefreshJob fails when it calls
			// setSystem.
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * This method will register the listeners to get notified when the filter text changes
	 * 
	 * @param listener the SQLXFilterListener for getting notified when filter changes
	 */
	public void addFilterListener(SQLXFilterListener listener) 
	{
		// Duplicates are ignored, so a listener is notified at most once per refresh.
		synchronized (filterListeners) 
		{
			if (!filterListeners.contains(listener)) 
			{
				filterListeners.add(listener);
			}
		}
	}

	/**
	 * Informs the filter listeners of new filter text.
	 */
	private void notifyFilterListeners() 
	{
		// Iterated without the lock used in addFilterListener; adding a listener during
		// notification can throw a concurrent modification error.
		for (SQLXFilterListener listener : filterListeners) 
		{
			listener.filterChanged();
		}
	}

	public boolean isHasData()
	{
		return this.hasData;
	}

	public void setToolTipText(final String toolTips)
	{
		Display display = getDisplay();
		display.asyncExec(new Runnable() 
		{
			public void run() 
			{
				if (!isDisposed())
				{
					filterText.setToolTipText(toolTips);
				}
			}
		});
	}

	public void dispose() 
	{
		if( DEFAULT_COLOR != null)
		{
			// The system color belongs to the display and is only let go; the job and listener
			// list are dropped before the widgets are disposed.
			DEFAULT_COLOR = null;
		}
		
		if(refreshJob != null)
		{
			refreshJob.cancel();
			refreshJob = null;
		}
		if (filterListeners!=null) {
			filterListeners.clear();
			filterListeners=null;
		}
		super.dispose();
	}
}
