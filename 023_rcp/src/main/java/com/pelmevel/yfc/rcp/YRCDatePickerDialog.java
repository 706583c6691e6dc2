/*
 * A modal popup that shows a YRCCalendar with no button bar and writes the chosen date back into a
 * Text or Label. The calendar is built in createDialogArea and seeded from the control's text, or
 * else from the input object's date, using the input's SimpleDateFormat. initializeBounds then
 * places the shell next to the control, at the given point, or near the middle of the screen. A
 * date change reaches the control only once the calendar's close flag is set; a Text then also
 * gets a synthetic FocusOut.
 */
package com.pelmevel.yfc.rcp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class YRCDatePickerDialog extends Dialog {

       private YRCCalendar swtcal;
       private Display display;
       SimpleDateFormat formatter;
       private int xStart;
       private int yStart;
       private String selectedDate;
       private Control calControl;
       
       private YRCCalendarInputObj calInputObject;
       
       
       public YRCDatePickerDialog(Shell parentShell, YRCCalendarInputObj inputObj) {
             super(parentShell);
             setShellStyle(SWT.APPLICATION_MODAL);
             formatter = inputObj.getDateFormatter();
             xStart =  inputObj.getXCoOrdinate();
             yStart =  inputObj.getYCoOrdinate();
             calControl = inputObj.getControl();
             calInputObject = inputObj;             
       }

       
       @Override
       protected Control createDialogArea(Composite parent) {
              createSwtCal(parent);
              return swtcal;
       }
       
       /* (non-Javadoc)
       * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
       * 
       * Overriding this method to avoid showing any buttons i.e OK and Cancel buttons 
       * in the calendar popup 
       */
       protected Control createButtonBar(Composite parent) {
              return null;
       }

       @Override
       protected void initializeBounds() {
             super.initializeBounds();
                
             // computeShellLocationPoint reads this field, so it has to be assigned before either
             // overload is called.
             display = getShell().getDisplay();
             Point point = null;
             
             if(calControl != null){
                // Maps the control's own (0,0) into display coordinates, because a null target
                // means the display.
                point = display.map(calControl, null, 0, 0);
                point = computeShellLocationPoint(point,calControl);
             }    
             else if (xStart > 0 && yStart > 0) {
            	 	
                // Reached only with no control and both coordinates above zero; a 0 in either one
                // falls through to the centred case.
                point = new Point(xStart, yStart); 
                point = computeShellLocationPoint(point);
             }
             else {

                Rectangle rect = display.getClientArea();
                // On a 1920x1080 client area this gives (960,540), which computeShellLocationPoint
                // then shifts.
                point = new Point((rect.width) / 2, (rect.height) / 2);
                point = computeShellLocationPoint(point);
             } 

             getShell().setLocation(point);       
             getShell().setText(YRCPlatformUI.getString("SelectADate"));
             // The shell image is set only when the DateLookup image lookup is not void.
             if(!YRCPlatformUI.isVoid(YRCPlatformUI.getImage("DateLookup"))){
            	 getShell().setImage(YRCPlatformUI.getImage("DateLookup"));
             }
       }
       
       
       private void createSwtCal(Composite parent) {
         GridLayout gridLayout = new GridLayout();     
         gridLayout.marginWidth = 0;
         gridLayout.horizontalSpacing=0;
         gridLayout.verticalSpacing=0;
         gridLayout.marginHeight=0;
         
        GridLayout gl = new GridLayout();
    	gl.marginBottom = 0;
    	gl.marginRight=0;
    	gl.marginLeft=0;
    	gl.marginTop=0;
    	gl.marginHeight = 0;
    	gl.marginWidth=0;
      // The parent gets zero margins so the calendar fills the dialog area.
      parent.setLayout(gl);
      parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL, true, true));
         
         
         swtcal = new YRCCalendar(parent,
                       SWT.NONE, parent.getShell(), calInputObject);         
           
           String dateToBeSet = null;
           if(calControl != null){
                 dateToBeSet = getCalCtrlText(calControl); 
           } 
           
           // The control's own text takes priority; the input object's date is used only when that
           // text is void.
           if(YRCPlatformUI.isVoid(dateToBeSet) && !YRCPlatformUI.isVoid(calInputObject.getDateToBeSetInCal())){
        	   dateToBeSet = formatter.format(calInputObject.getDateToBeSetInCal());
           }
           
           if(!YRCPlatformUI.isVoid(dateToBeSet)){
                 try {
					// On a ParseException the calendar keeps the date it was built with.
					Date d = formatter.parse(dateToBeSet);
						// A date whose year fails isValidYear is replaced by
						// YRCDateTimeUtils.newDate() before it is shown.
						if(!YRCDateTimeUtils.isValidYear(d)){
							d = YRCDateTimeUtils.newDate();
						}
					
					setDate(d);
				} catch (ParseException pe) {
					// swallow the exception
				}                 
           }         
           
        swtcal.addSWTCalendarListener(new IYRCCalendarListener() {
             @Override
           public void dateChanged(YRCCalendarEvent evt) {
                   // Changes made while the user browses are ignored; the field is written only
                   // after the calendar sets its close flag.
                   if(swtcal.isCloseCalled()){                        
                         setDateToField(evt);
                   }
             }
        }); 
       }
      
      
      /**
       * Any control that is not a Text is cast to Label, so other control types throw
       * ClassCastException.
       */
      private String getCalCtrlText(Control calendarControl){
            if(calendarControl instanceof Text){
                  return ((Text)calendarControl).getText();
            }
            else{
                  return ((Label)calendarControl).getText();
            }
      }
      
      private void setCalCtrlText(Control calendarControl, String dateToBeSet){
          if(calendarControl instanceof Text){
               ((Text)calendarControl).setText(dateToBeSet);
          }
          else{
                ((Label)calendarControl).setText(dateToBeSet);
          }
    }
      
      
      /**
       * Uses a 200-pixel margin. For example, with a client width of 1024 and x = 900, 1024-900 =
       * 124 < 200, so x becomes 900-200+controlWidth. Near the bottom, y moves up 200; otherwise y
       * moves below the control by its height.
       */
      private Point computeShellLocationPoint(Point point, Control calendarControl){
            Rectangle rect = display.getClientArea();
            
            if((rect.width - point.x) <200){ 
                  point.x = (point.x-200)+calendarControl.getBounds().width;
            }               
            if((rect.height - point.y) <200){ 
                  point.y = point.y-200;
            }
            else{
                  point.y = point.y+calendarControl.getBounds().height;
            }
            
            return point;
      }
      /**
       * The same 200-pixel rule without a control: x moves left 200 when within 200 of the right
       * edge, and y moves up 200 when within 200 of the bottom. Otherwise the point is unchanged.
       */
      private Point computeShellLocationPoint(Point point){
            Rectangle rect = display.getClientArea();
            
            if((rect.width - point.x) <200){
            	
                  if((rect.height - point.y) <200){
                		point.y = point.y-200;
                		
                	  point.x = point.x-200;
                  }
                  else
                  { 
                      point.x = (point.x)-200;
                      
                      point.y = point.y;
                      
                  }
            }
            else{
                  if((rect.height - point.y) <200){
                		point.y=point.y-200;
                  }
                  else point.y = point.y;
            }
            
            return point;
      }
      
      private void setDateToField(YRCCalendarEvent evt){
            selectedDate = formatter.format(evt.getCalendar().getTime());  
            if(calControl != null){
            setCalCtrlText(calControl,selectedDate);
            if(calControl instanceof Text)
            {
            // Firing FocusOut with the new text as data lets the Text's focus listeners run as if
            // the user had left the field.
            Event event = new Event();
            event.detail = SWT.FocusOut;
            event.data = selectedDate;
            event.widget = calControl;
            calControl.notifyListeners(SWT.FocusOut, event);
            
            }
            }
      }
   
    public Calendar getCalendar(){
       return swtcal.getCalendar();
    }
    
    /**
     * Requires swtcal to exist, so it can be called only after createSwtCal has run.
     */
    public void setDate(Date date){
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(date);
    	swtcal.setCalendar(calendar);
    }
    /**
     * Stays null until a date change arrives after the calendar's close flag is set.
     */
    public String getSelectedDate() {
        return selectedDate;
   }
}
