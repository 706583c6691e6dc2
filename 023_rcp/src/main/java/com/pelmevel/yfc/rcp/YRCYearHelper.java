/*
 * A spinner-style year chooser: a text field limited to four characters, with up and down arrow
 * buttons placed to its right. The arrow buttons, the arrow keys and Enter each fire SWT.Selection
 * on this composite. The composite listens to its own Selection events and copies the parsed text
 * into the year field and into the optional day chooser. The last accepted text is kept as
 * "prevVal" data on the text widget, and input that does not parse is put back to it.
 */
package com.pelmevel.yfc.rcp;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

class YRCYearHelper extends Composite implements Listener{

	/**
	 * Pixel width of the arrow-button column; resize subtracts it from the preferred width and
	 * computeSize adds it.
	 */
	static final int BUTTON_WIDTH = 16;
	private Text text;
	private Button up;
	private Button down;
	private int minimum;
	private int maximum;
	/**
	 * Set only by setValue; setYear changes the text and the day chooser but leaves this
	 * unchanged.
	 */
	private int year;
	private YRCDayChooser dayChooser;

	public YRCYearHelper (Composite parent, int style, final Shell parentShell) {
			super (parent, style);
			text = new Text (this, style | SWT.BORDER);
			text.setTextLimit(4);
			text.setToolTipText(YRCPlatformUI.getString("calendaryearError"));
			up = new Button (this, style | SWT.ARROW | SWT.UP);
			down = new Button (this, style | SWT.ARROW | SWT.DOWN);
			up.addListener (SWT.Selection, new Listener () {
				public void handleEvent (Event e) {
					up ();
				}
			});
			down.addListener (SWT.Selection, new Listener () {
				public void handleEvent (Event e) {
					down ();
				}
			});
			addListener (SWT.Resize, new Listener () {
				public void handleEvent (Event e) {
					resize ();
				}
			});
			text.setData("yrc:customType", "calendar:yearChooser");
			text.setData("name","YearText");
			text.addKeyListener(new KeyListener(){
				public void keyPressed(KeyEvent ke){
					// Enter commits the text: on a successful parse it becomes the new prevVal and
					// Selection fires; on failure the text reverts and no event fires.
					if(ke.character == '\r') {
						String year = text.getText();
						try
						{
							Integer.parseInt(year);
							text.setData("prevVal",year);
						}
						catch (Exception ex)
						{
							// could not parse, so reset the value 
							text.setText((String)text.getData("prevVal"));
							return;
						}
						notifyListeners(SWT.Selection,new Event());
						
					}
					else if(ke.keyCode == SWT.ARROW_DOWN)
					{
						down();
					}
					else if(ke.keyCode == SWT.ARROW_UP)
					{
						up();	
					}				
				}
				public void keyReleased(KeyEvent ke){
					
				}
			});
			// A temporary 0..9 range lets setSelection(minimum) write "0" and seed prevVal before
			// the Calendar bounds are applied.
			minimum = 0;
			maximum = 9;
			setSelection (minimum);
			Calendar calendar = Calendar.getInstance();
			dayChooser = null;
			setMinimum(calendar.getMinimum(Calendar.YEAR));
			setMaximum(calendar.getMaximum(Calendar.YEAR));
			setSelection(calendar.get(Calendar.YEAR));
			// Self-registration means each Selection fired by up, down or Enter also runs
			// handleEvent and so setValue.
			addListener(SWT.Selection,this);
		}

		void up () {
			if (!parsesOrReset()) return;
			// setSelection clamps, so up at the maximum leaves the value unchanged, but Selection
			// still fires.
			setSelection (getSelection() + 1);
			notifyListeners(SWT.Selection, new Event());			
		}

		void down () {
			if (!parsesOrReset()) return;
			setSelection (getSelection() - 1);
			notifyListeners(SWT.Selection, new Event());
		}

		/**
		 * Returns false, after restoring prevVal, when the text is empty or not an integer.
		 */
		private boolean parsesOrReset () {
			try {
				getSelection();
				return true;
			} catch (NumberFormatException ex) {
				// could not parse, so reset the value
				text.setText((String)text.getData("prevVal"));
				return false;
			}
		}

		/**
		 * Clamps to [minimum, maximum], for example 0 becomes 1 when minimum is 1, and records the
		 * result as prevVal without firing Selection.
		 */
		public void setSelection (int selection) {
			if (selection < minimum) {
				selection = minimum;
			} else if (selection > maximum) {
				selection = maximum;
			} 			
			text.setText (String.valueOf (selection));
			text.setData("prevVal", text.getText());
		}

		public int getSelection () {
			// Not clamped, and throws NumberFormatException on unparsable text, so callers go
			// through parsesOrReset or validate first.
			return Integer.parseInt(text.getText());
		}

		public void setMaximum (int maximum) {
			checkWidget ();
			this.maximum = maximum;
			// The preferred width depends on the digits of maximum, so the layout is redone.
			resize ();
		}
		
		public int getMaximum () {
			return maximum;
		}
		
		public void setMinimum(int minimum)
		{
			this.minimum = minimum;
		}
		
		public int getMinimum()
		{
			return minimum;
		}

		/**
		 * With a preferred size of (60, 21), the text is 44 wide, each button is 10 high, and down
		 * starts at y 11.
		 */
		void resize () {
			Point pt = computeSize (SWT.DEFAULT, SWT.DEFAULT);
			int textWidth = pt.x - BUTTON_WIDTH;
			int buttonHeight = pt.y / 2;
			text.setBounds (0, 0, textWidth, pt.y);
			up.setBounds (textWidth, 0, BUTTON_WIDTH, buttonHeight);
			down.setBounds (textWidth, pt.y - buttonHeight, BUTTON_WIDTH, buttonHeight);
		}

		public Point computeSize (int wHint, int hHint, boolean changed) {
			GC gc = new GC (text);
			// The width comes from measuring the maximum as text, for example "9999", plus the
			// button column and 10 pixels of padding; non-default hints replace it.
			Point textExtent = gc.textExtent(String.valueOf (maximum));
			gc.dispose ();
			Point pt = text.computeSize (textExtent.x, textExtent.y);
			int width = pt.x + BUTTON_WIDTH + 10;
			int height = pt.y;
			if (wHint != SWT.DEFAULT) width = wHint;
			if (hHint != SWT.DEFAULT) height = hHint;
			return new Point (width, height);
		}
		
		/**
		 * TypedListener routes Selection events to widgetSelected; a null listener raises
		 * SWTError.
		 */
		public void addSelectionListener(SelectionListener listener) {
			if (listener == null) {
				throw new SWTError(SWT.ERROR_NULL_ARGUMENT);
			}
			addListener(SWT.Selection, new TypedListener(listener));
		}
		
		protected void setValue(int newValue) {
			year = newValue;
			setSelection(year);
			// The day chooser gets the unclamped newValue, while the text shows the clamped one.
			if(dayChooser != null)
				dayChooser.setYear(newValue);
		}
		
		public Event setYear(int y) {
			setSelection(y);
			if(dayChooser != null)
				dayChooser.setYear(y);
			// Always returns null and fires no Selection.
			return null;
		}

		public int getYear() {
			return year;
		}
		
		public void setDayChooser(YRCDayChooser dayChooser)
		{
			this.dayChooser = dayChooser;
		}
		
		public void handleEvent(Event event)
		{	
			setValue(getSelection());
			
		}


 };
