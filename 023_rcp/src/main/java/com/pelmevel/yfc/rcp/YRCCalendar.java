/*
 * A month, year and day date picker composite that sits inside a parent shell. Construction builds
 * a two-column grid: the month combo and year helper on the first row, a day grid spanning both
 * columns, then a Today button (built only when the validator accepts the current date) and a
 * Cancel button. Month changes travel from the combo through setMonth into the day chooser.
 * setCalendar pushes year, month and day together. Both buttons reset the picker to the current
 * date and close the parent shell, recording in closeCalled which one was pressed; listeners are
 * handed the day chooser's calendar through notifyListeners.
 */
package com.pelmevel.yfc.rcp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class YRCCalendar extends Composite implements IYRCComposite,Listener,IYRCNotExtensible{
	
	/**
	 * Holds IYRCCalendarListener instances with plain list semantics, so a listener added twice is
	 * notified twice and one remove drops only one copy.
	 */
	private List listeners = new ArrayList();

	private YRCYearHelper yearHelper = null;

	/**
	 * Stays false until the combo has been filled; setMonth ignores every call before then.
	 */
	private boolean initialized = false;
	private YRCDayChooser dayChooser;
	/**
	 * Zero-based month as used by Calendar.MONTH, which doubles as the combo index (0 is January,
	 * 11 is December).
	 */
	private int month;


	private Composite pnlRoot = null;
	private Composite pnlContainer = null;

	public static final String FORM_ID = "com.pelmevel.yfc.rcp.YRCCalendar";

	
	private Button btnToday;
	private Composite pnlMonth = null;
	
	private Combo combo;
	private org.eclipse.swt.widgets.Composite pnlDay = null;
	private org.eclipse.swt.widgets.Composite pnlYear = null;
	private Shell parentShell = null;

	/**
	 * Set true by Today and false by Cancel just before the shell closes; read through
	 * isCloseCalled.
	 */
	private boolean closeCalled = false;
	private Button btnCancel;

	private IYRCCalendarDateValidator dateValidator;
	private YRCCalendarInputObj calInputObject;

	public YRCCalendar(Composite parent, int style,Shell parentShell, YRCCalendarInputObj calInputObject) {
		super(parent, style);
		this.parentShell = parentShell;
		// The validator is stored before initialize runs because createContainerPanel consults it
		// to decide whether the Today button exists.
		this.dateValidator = calInputObject.getDateValidator();
		this.calInputObject = calInputObject;
		
		initialize();

	}

	private void initialize() {		
		GridLayout rootLayout = new GridLayout();
		GridData ld = new GridData();
		ld.grabExcessHorizontalSpace = true;
        ld.grabExcessVerticalSpace = true;
        ld.verticalAlignment = GridData.FILL;
        ld.horizontalAlignment = GridData.FILL;
		this.setLayoutData(ld);
		
		this.setLayout(new FillLayout());
		pnlRoot = new Composite(this, SWT.NONE);		
		ld = new GridData();		
		ld.grabExcessHorizontalSpace = true;
        ld.grabExcessVerticalSpace = true;
        ld.verticalAlignment = GridData.FILL;
        ld.horizontalAlignment = GridData.FILL;
		
		// Builds every child widget; it must come before setBindingForComponents, which tags each
		// of them and tolerates only the Today button being absent.
		createContainerPanel();
		pnlRoot.setLayout(rootLayout);  
		rootLayout.horizontalSpacing = 0;
		rootLayout.verticalSpacing = 0;
		rootLayout.marginWidth = 0;
		rootLayout.marginHeight = 0;  
		this.setBounds(new Rectangle(0, 0, 400, 200));  
		setBindingForComponents();   
		new YRCCalendarBehavior(this,FORM_ID);
		// Days are drawn last, after the month and year have already been pushed into the day
		// chooser.
		this.dayChooser.drawDays();
	}
	
	private void setBindingForComponents() {
		dayChooser.setData("name", "DayChooser");
		pnlRoot.setData("name", "RootPanel");
        pnlContainer.setData("name", "ContainerPanel");
        pnlMonth.setData("name", "MonthPanel");
        pnlDay.setData("name", "DayPanel");
        pnlYear.setData("name", "YearPanel");
        // The Today button exists only when today's date passed the validator.
        if(btnToday != null){
        	btnToday.setData("name", "TodayButton");
        }
        combo.setData("name", "MonthCombo");
        yearHelper.setData("name", "YearHelper");
        btnCancel.setData("name", "CancelButton");

	}

	
	public String getFormId() {
        return FORM_ID;
    }

	public boolean setFocus() {
	      return pnlMonth.setFocus();
	}

	private void createContainerPanel() {
		GridData containerData = new GridData();	
		containerData.horizontalAlignment = GridData.FILL;
		containerData.verticalAlignment = GridData.FILL;
		containerData.grabExcessHorizontalSpace = true;
		containerData.grabExcessVerticalSpace = true;
	
		/*
		 * Buttons
		 */
		GridData todayData = new GridData();		
		// Children are added in grid order: the two-column layout puts the month panel and year
		// helper on row one, the day chooser across both columns, and the buttons on the last row.
		pnlContainer = new Composite(pnlRoot, SWT.NULL);
		createMonthChooser();
		// The year helper must exist before createDayChooser, which hands it the day chooser.
		createYearChooser();
		createDayChooser();		
		// dayChooser.today is read here, so the day chooser has to be created before this check.
		if(dateValidator.isDateValid(dayChooser.today.getTime()))
		{
			btnToday = new Button(pnlContainer, SWT.NONE);
			btnToday.setText(YRCPlatformUI.getString("yrc_Today"));
			btnToday.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					// Today marks the close as a selection, moves the picker to the current date
					// and closes the shell.
					setCloseCalled(true);
					setCalendar(new GregorianCalendar(), true);	
					close();
				}
			});		
			todayData.horizontalSpan = 1;

			todayData.horizontalAlignment = GridData.END;
			todayData.verticalAlignment = GridData.CENTER;

			btnToday.setLayoutData(todayData);
		}
			btnCancel = new Button(pnlContainer,SWT.NONE);
			btnCancel.setText(YRCPlatformUI.getString("yrc_CANCEL"));
			btnCancel.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					// Cancel also moves the picker to the current date before closing, but leaves
					// closeCalled false.
					setCloseCalled(false);
					setCalendar(new GregorianCalendar(), true);
					close();
				}
			});
			GridData cancelData = new GridData();
			
			// With Today present the two buttons share the last row, Today right-aligned in column
			// one and Cancel left-aligned in column two so they meet in the middle; alone, Cancel
			// spans both columns and is centred.
			if(btnToday != null){
				cancelData.horizontalSpan = 1;
				cancelData.horizontalAlignment = GridData.BEGINNING;
				cancelData.verticalAlignment = GridData.CENTER;
			}else{
				cancelData.horizontalSpan = 2;
				cancelData.horizontalAlignment = GridData.CENTER;
				cancelData.verticalAlignment = GridData.CENTER;
			}
			
			btnCancel.setLayoutData(cancelData);
		/*
		 *  Container builder 
		 */
		
		GridLayout containerLayout = new GridLayout();
		pnlContainer.setLayout(containerLayout);
		pnlContainer.setLayoutData(containerData);	
        containerLayout.numColumns=2;
        // Equal column widths keep the month and year halves of the top row the same size.
        containerLayout.makeColumnsEqualWidth = true;
		containerLayout.horizontalSpacing = 5;
		containerLayout.verticalSpacing = 5;
		containerLayout.marginWidth = 5;
	    containerLayout.marginHeight = 5;
    
	}
	
	/**
	 * Applies year, then month (which also selects it in the combo and forwards it to the day
	 * chooser), then day; with update false nothing changes.
	 */
	private void setCalendar( Calendar c, boolean update ) {
	    if( update ) {
	      yearHelper.setYear( c.get(Calendar.YEAR) );
	      setMonth( c.get(Calendar.MONTH) );
	      dayChooser.setDay(c.get(Calendar.DAY_OF_MONTH) );
	    }
	}
	
	private void createDayChooser() {
		GridData dayData = new GridData();
        pnlDay = new YRCDayChooser(pnlContainer, SWT.BORDER | SWT.NO_FOCUS ,calInputObject);
        // pnlDay and dayChooser refer to the same widget.
        dayChooser = (YRCDayChooser)pnlDay;
        dayChooser.setSwtCalander(this);
        dayData.horizontalAlignment = GridData.FILL;
        dayData.verticalAlignment = GridData.FILL;
        dayData.grabExcessHorizontalSpace = true;
        dayData.grabExcessVerticalSpace = true;
        dayData.horizontalSpan = 2;
        pnlDay.setLayoutData(dayData);
        pnlDay.setLayout(new FillLayout());
        
        setDayChooser(dayChooser);
	    yearHelper.setDayChooser(dayChooser);
	}

	private void createMonthChooser() {
        GridLayout monthLayout = new GridLayout();
        GridData monthData = new GridData();

        pnlMonth = new Composite(pnlContainer,SWT.NONE);
        createCombo();
        monthData.horizontalSpan = 1;
        monthData.grabExcessVerticalSpace = false;
		monthData.grabExcessHorizontalSpace = false;
		monthData.horizontalAlignment = GridData.FILL;
		monthData.verticalAlignment = GridData.CENTER;
        pnlMonth.setLayoutData(monthData);
        pnlMonth.setLayout(monthLayout);
        monthLayout.makeColumnsEqualWidth = true;
        monthLayout.marginWidth = 0;
		monthLayout.horizontalSpacing = 0;
		monthLayout.verticalSpacing = 0;
		monthLayout.marginHeight = 0;
        



	}
									        
	private void createCombo(){	
		GridData comboData = new GridData();
		combo = new Combo(pnlMonth, SWT.READ_ONLY);
		combo.addListener(SWT.Selection, this);
		initNames();
		initialized = true;
		// Runs after initialized is set, so the combo shows the current month; dayChooser is still
		// null here, which is why setMonth checks for it.
		setMonth(Calendar.getInstance().get(Calendar.MONTH));
		
		
		comboData.horizontalAlignment = GridData.FILL;
		comboData.verticalAlignment = GridData.CENTER;
		combo.setLayoutData(comboData);
	}
	
	public void initNames() {
		// Clearing a full list first lets initNames run again without appending the twelve names
		// twice; names are added in Calendar.MONTH order and the stored month is reselected.
		if(combo.getItemCount() == 12) combo.removeAll();
		combo.add(YRCPlatformUI.getString("January"));
		combo.add(YRCPlatformUI.getString("February"));
		combo.add(YRCPlatformUI.getString("March"));
		combo.add(YRCPlatformUI.getString("April"));
		combo.add(YRCPlatformUI.getString("May"));
		combo.add(YRCPlatformUI.getString("June"));
		combo.add(YRCPlatformUI.getString("July"));
		combo.add(YRCPlatformUI.getString("August"));
		combo.add(YRCPlatformUI.getString("September"));
		combo.add(YRCPlatformUI.getString("October"));
		combo.add(YRCPlatformUI.getString("November"));
		combo.add(YRCPlatformUI.getString("December"));
		combo.select( month );
	}
	
	/**
	 * select is false when the combo itself caused the change and already shows that month.
	 */
	private void setMonth( int newMonth, boolean select ) {
	    if( !initialized ) {
	      return;
	    }
	    month = newMonth;
	    if( select ) {
	      combo.select( month );
	    }
	    // Null during construction, because the combo is created before the day chooser.
	    if (this.dayChooser != null)
	    	dayChooser.setMonth( month );		
	  }
	  
    public void setMonth( int newMonth ) {
        setMonth( newMonth, true );
    }
    	 
	public int getMonth() {
      return month;
  }
	
	public void setDayChooser(YRCDayChooser dayChooser) {
		this.dayChooser = dayChooser;    
	}
	

	private void createYearChooser() {
		GridData yearData = new GridData();
		
		// pnlYear and yearHelper are the same widget; the parent shell is handed on to it.
		pnlYear = new YRCYearHelper(pnlContainer, SWT.NONE,parentShell);
		yearHelper = (YRCYearHelper)pnlYear;
		
		yearData.horizontalAlignment = GridData.END;
		yearData.verticalAlignment = GridData.CENTER;

	
		pnlYear.setLayoutData(yearData);
	}
	
	/**
	 * Runs on each combo selection; an index of -1 means nothing is selected and is ignored.
	 * Passing false avoids reselecting the item the user just picked.
	 */
	public void handleEvent( Event event ) {
	    int index = combo.getSelectionIndex();
	    if( index >= 0 ) {
	      setMonth( index, false );
	    }

	  }

	public void addSWTCalendarListener( IYRCCalendarListener listener ) {
	    listeners.add( listener );
	  }
	  
	public void removeSWTCalendarListener( IYRCCalendarListener listener ) {
	    listeners.remove( listener );
	  }
	 
	/**
	 * Each listener gets its own YRCCalendarEvent wrapping the day chooser's current calendar; the
	 * time field is the current epoch milliseconds truncated to an int.
	 */
	public void notifyListeners( Calendar calendar ) {
	    Iterator i = listeners.iterator();
	    while( i.hasNext() ) {
	      IYRCCalendarListener l = (IYRCCalendarListener) i.next();
	      Event event = new Event();
	      event.widget = this;
	      event.display = this.getDisplay();
	      event.time = (int) new Date().getTime();
	      event.data = dayChooser.getCalendar();
	      l.dateChanged(new YRCCalendarEvent(event));
	    }
	  }
	
	/**
	 * The selected date lives in the day chooser, not in this composite.
	 */
	public Calendar getCalendar() {
	    return dayChooser.getCalendar();
	  }

	public void setCalendar( Calendar c ) {
	    setCalendar( c, true );
	  }
	
	/**
	 * Closes the whole parent shell, not only this composite.
	 */
	void close() {
		parentShell.close();
    }
	
	boolean isCloseCalled(){
		return closeCalled;
	}
	
	void setCloseCalled(boolean flag){
		closeCalled = flag;
	}

	public Composite getRootPanel() {
	    return pnlRoot;
	}
	
	public IYRCPanelHolder getPanelHolder() {
	    return null;
	}
	
	public String getHelpId()
	{
	    return null;
	}
}
