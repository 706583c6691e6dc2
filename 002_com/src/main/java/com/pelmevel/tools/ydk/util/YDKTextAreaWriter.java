package com.pelmevel.tools.ydk.util;

import java.io.IOException;
import java.io.Writer;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Writes the progress messages of a comparison into a text pane of the results screen: each
 * write is one line of HTML (error lines carry their own font tags), shown after the lines before
 * it.
 */
public class YDKTextAreaWriter extends Writer {
	private final JTextPane pane;
	private final StringBuilder lines = new StringBuilder();

	public YDKTextAreaWriter(JTextPane pane) {
		this.pane = pane;
		pane.setContentType("text/html");
		pane.setEditable(false);
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		final String text;
		synchronized (lines) {
			// Every write call becomes a line of its own, even when it holds only part of a line.
			lines.append(cbuf, off, len).append("<br>");
			// The full text is taken inside the lock, so concurrent writes never interleave.
			text = "<html><body>" + lines + "</body></html>";
		}
		// The pane is updated on the Swing event thread. Each update replaces the whole text and
		// moves the caret to the end, so the newest line is visible.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pane.setText(text);
				pane.setCaretPosition(pane.getDocument().getLength());
			}
		});
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
