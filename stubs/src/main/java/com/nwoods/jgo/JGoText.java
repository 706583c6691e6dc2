/* Stand-in for Northwoods JGo (proprietary diagram library, not served by any registry): the
 * members the workflow-graph screens call; it keeps the state and draws nothing. */
package com.nwoods.jgo;

public class JGoText extends JGoObject {
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;

    private String text = "";
    private int alignment = ALIGN_LEFT;
    private boolean autoResize, editable, editOnSingleClick, multiline, transparent;

    public String getText() {
        return text;
    }

    public void setText(String s) {
        text = s;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int a) {
        alignment = a;
    }

    /**
     * Only stored here, since nothing measures or draws the text; in JGo, auto-resize makes the
     * text object's bounds follow its text.
     */
    public void setAutoResize(boolean b) {
        autoResize = b;
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditOnSingleClick(boolean b) {
        editOnSingleClick = b;
    }

    public void setMultiline(boolean b) {
        multiline = b;
    }

    public void setTransparent(boolean b) {
        transparent = b;
    }

    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoText copy = (JGoText) super.copyObject(env);
        if (copy != null) {
            copy.text = text;
            copy.alignment = alignment;
            copy.autoResize = autoResize;
            copy.editable = editable;
            copy.editOnSingleClick = editOnSingleClick;
            copy.multiline = multiline;
            copy.transparent = transparent;
        }
        return copy;
    }
}
