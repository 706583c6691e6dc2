/*
 * Carries the settings a calendar popup needs: the owning control, a date pattern, the initial
 * date, screen coordinates and a date validator. Callers either pass date bounds, which the first
 * constructor wraps into a validator, or supply their own validator.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCUser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.widgets.Control;

public class YRCCalendarInputObj {
	private Control control; 
	private String dateFormatter;
	private Date disableBeforeDate;
	private Date disableAfterDate;
	private Date dateToBeSetInCal;
	private int xCoOrdinate;
	private int yCoOrdinate;	
	private IYRCCalendarDateValidator dateValidator;

	public YRCCalendarInputObj(Control ctrl, final Date disableBeforeDate, final Date disableAfterDate, 
			String dateFormat, Date dateSelected)
	{
		this(ctrl, new IYRCCalendarDateValidator() {
            public boolean isDateValid(Date date) {
				// Both bounds are exclusive and a null bound leaves that side open; with bounds of
				// 1 and 31 January, 1 January is rejected while 2 January passes.
				boolean dateIsvalid = (disableBeforeDate == null || date.after(disableBeforeDate))
						&& (disableAfterDate == null || date.before(disableAfterDate));
				return dateIsvalid;
            }
        }, dateFormat, dateSelected);
	}

	 public YRCCalendarInputObj(Control ctrl, IYRCCalendarDateValidator dateValidator,
			String dateFormat, Date dateSelected)
	{
		this.control = ctrl;
		this.dateValidator = dateValidator;
		this.dateFormatter = dateFormat;
		this.dateToBeSetInCal = dateSelected;
	}
	 public Control getControl() {
		return control;
	}
	/**
	 * A non-empty pattern yields a new non-lenient formatter in the user's time zone, so an
	 * impossible date such as 31 February fails to parse; otherwise the user locale's formatter is
	 * returned.
	 */
	public SimpleDateFormat getDateFormatter() {
		SimpleDateFormat simpleDateFormatter = null;
		if(!YRCPlatformUI.isVoid(dateFormatter))
		{
			simpleDateFormatter = new SimpleDateFormat(dateFormatter);
			simpleDateFormatter.setLenient(false);
			simpleDateFormatter.setTimeZone(YRCUser.getUserLocale().getTimeZone());
		}else{
			simpleDateFormatter = YRCUser.getUserLocale().getSimpleDateFomatter();
		}
		return simpleDateFormatter;
	}
	public Date getDisableBeforeDate() {
		return disableBeforeDate;
	}
	public Date getDisableAfterDate() {
		return disableAfterDate;
	}
	public Date getDateToBeSetInCal() {
		// When no date was given, the calendar opens on YRCDateTimeUtils.newDate().
		if(dateToBeSetInCal == null)
			return YRCDateTimeUtils.newDate();
		return dateToBeSetInCal;
	}
	public int getXCoOrdinate() {
		return xCoOrdinate;
	}
	public int getYCoOrdinate() {
		return yCoOrdinate;
	}	
	
	public IYRCCalendarDateValidator getDateValidator() {
		// Without a supplied validator, a fallback applies the same exclusive-bound test to this
		// object's disable dates.
		if(dateValidator != null)
		{
			return dateValidator;
		}else{
			return new IYRCCalendarDateValidator() {
               public boolean isDateValid(Date date) {
					boolean dateIsvalid = (disableBeforeDate == null || date.after(disableBeforeDate))
							&& (disableAfterDate == null || date.before(disableAfterDate));
					return dateIsvalid;
               }
           };
		}
	}
	public void setXCoOrdinate(int coOrdinate) {
		xCoOrdinate = coOrdinate;
	}
	public void setYCoOrdinate(int coOrdinate) {
		yCoOrdinate = coOrdinate;
	}
	public void setControl(Control control2) {
		control = control2;
	}
}
