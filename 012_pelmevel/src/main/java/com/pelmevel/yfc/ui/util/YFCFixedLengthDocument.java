package com.pelmevel.yfc.ui.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes no more than its maximum length; text that would go past it is cut.
 */
public class YFCFixedLengthDocument extends PlainDocument {

    private int maxLength = Integer.MAX_VALUE;

    public void setMaxLength(int length) {
        // Zero or a negative length means no limit.
        maxLength = length <= 0 ? Integer.MAX_VALUE : length;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null)
            return;
        // The insert is cut to the room left. With a maximum of 10 and 8 characters present, only
        // the first 2 new characters go in.
        int room = maxLength - getLength();
        // Text already past a lowered maximum stays; room is then zero or less and every insert is
        // dropped.
        if (room <= 0)
            return;
        super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
    }
}
