package com.pelmevel.yfc.rcp;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Day grid of YRCCalendar: a row of weekday names over six weeks of day buttons for the chosen
 * month and year. Days the calendar's date validator rejects are disabled. Choosing a day selects
 * it, tells the calendar's listeners and closes the calendar; setDay (also used by the Today and
 * Cancel buttons) selects a day and tells the listeners.
 */
class YRCDayChooser extends Composite {

	/**
	 * Six rows of seven cover any month: at most 6 leading blanks plus 31 days is 37, which is no
	 * more than 42.
	 */
	private static final int DAYS_SHOWN = 42;

	/**
	 * Today's date when the chooser was made; the calendar offers its Today button only when the
	 * validator accepts it.
	 */
	Calendar today;

	private Calendar calendar;

	private YRCCalendar swtCalendar;

	private IYRCCalendarDateValidator dateValidator;

	private Button[] days = new Button[DAYS_SHOWN];

	public YRCDayChooser(Composite parent, int style, YRCCalendarInputObj calInputObject) {
		super(parent, style);
		today = Calendar.getInstance();
		// A copy, so moving the chosen date never changes today.
		calendar = (Calendar) today.clone();
		dateValidator = calInputObject.getDateValidator();

		// Seven equal columns: the weekday labels fill the first row and the 42 buttons wrap into
		// six rows below.
		GridLayout layout = new GridLayout(7, true);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		int firstDayOfWeek = calendar.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			Label lblDay = new Label(this, SWT.CENTER);
			// Short weekday names are indexed from 1 like Calendar.SUNDAY. With Monday (2) as the
			// first day, i=0 gives (1+0)%7+1 = 2 and i=6 gives 7%7+1 = 1, which is Sunday.
			lblDay.setText(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
			lblDay.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			lblDay.setData("name", "lblWeekDay" + i);
		}

		Listener dayListener = new Listener() {
			public void handleEvent(Event event) {
				// Blank cells carry no "day", so they are ignored here as well as being disabled.
				Object day = event.widget.getData("day");
				if (day != null) {
					chooseDay(((Integer) day).intValue());
				}
			}
		};
		for (int i = 0; i < DAYS_SHOWN; i++) {
			days[i] = new Button(this, SWT.TOGGLE | SWT.FLAT);
			days[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			days[i].setData("name", "btnDay" + i);
			days[i].addListener(SWT.Selection, dayListener);
		}
	}

	/**
	 * Lays out the days of the current month under their weekdays; the chosen day is shown pressed.
	 */
	public void drawDays() {
		Calendar tmp = (Calendar) calendar.clone();
		tmp.set(Calendar.DAY_OF_MONTH, 1);
		// Blank cells before day 1: a month starting on Wednesday (4) with weeks starting Monday
		// (2) gives (4-2+7)%7 = 2.
		int offset = (tmp.get(Calendar.DAY_OF_WEEK) - tmp.getFirstDayOfWeek() + 7) % 7;
		int daysInMonth = tmp.getActualMaximum(Calendar.DAY_OF_MONTH);
		int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < DAYS_SHOWN; i++) {
			int day = i - offset + 1;
			Button btnDay = days[i];
			if (day < 1 || day > daysInMonth) {
				btnDay.setText("");
				btnDay.setData("day", null);
				btnDay.setSelection(false);
				btnDay.setEnabled(false);
				continue;
			}
			// The validator sees each day's date with the chosen date's time of day.
			tmp.set(Calendar.DAY_OF_MONTH, day);
			btnDay.setText(String.valueOf(day));
			btnDay.setData("day", Integer.valueOf(day));
			btnDay.setSelection(day == selectedDay);
			btnDay.setEnabled(dateValidator == null || dateValidator.isDateValid(tmp.getTime()));
		}
	}

	/**
	 * A day picked in the grid is the calendar's answer: it is selected and the calendar closes.
	 */
	private void chooseDay(int day) {
		if (swtCalendar != null) {
			// The close flag is set before the listeners are told, and close comes only after they
			// have been told.
			swtCalendar.setCloseCalled(true);
		}
		setDay(day);
		if (swtCalendar != null) {
			swtCalendar.close();
		}
	}

	/**
	 * Selects a day of the current month and tells the calendar's listeners.
	 */
	public void setDay(int day) {
		// Not range-checked; a default lenient Calendar rolls a day past the month's end into the
		// next month.
		calendar.set(Calendar.DAY_OF_MONTH, day);
		drawDays();
		if (swtCalendar != null) {
			// Listeners get a copy, so they cannot change the chooser's date.
			swtCalendar.notifyListeners(getCalendar());
		}
	}

	/**
	 * Shows another month (0 = January); the chosen day is kept, or the month's last day if the
	 * new month is shorter.
	 */
	public void setMonth(int month) {
		setField(Calendar.MONTH, month);
	}

	public void setYear(int year) {
		setField(Calendar.YEAR, year);
	}

	private void setField(int field, int value) {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Day 1 first, so changing from the 31st cannot roll over: January 31 moved to February
		// becomes February 28 or 29, not a day in March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(field, value);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		drawDays();
	}

	public void setSwtCalander(YRCCalendar swtCalendar) {
		this.swtCalendar = swtCalendar;
	}

	/**
	 * @return a copy of the chosen date
	 */
	public Calendar getCalendar() {
		return (Calendar) calendar.clone();
	}
}
