/*
 * Calendar event whose getCalendar casts the wrapped event's data field to a Calendar.
 */
package com.pelmevel.yfc.rcp;

import java.util.Calendar;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

class YRCCalendarEvent extends TypedEvent{

	public YRCCalendarEvent(Event event){
		super(event);
	}
	
	public Calendar getCalendar(){
		return (Calendar)data;
	}
}
