package com.obbenor.tools.logutil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.Callable;

/**
 * Takes the merged stream of a selector until its poison item and writes each item, as
 * format gives it, to the output file (standard output when the file is null).
 */
public abstract class LogProducer<T> implements Callable<Boolean> {

	private final File outFile;
	private final QueueSelector<T> selector;
	private final long totalBytes;

	public LogProducer(File outFile, QueueSelector<T> selector, long totalBytes) {
		this.outFile = outFile;
		this.selector = selector;
		this.totalBytes = totalBytes;
	}

	protected abstract String format(T item);

	public Boolean call() throws Exception {
		// System.out is flushed but never closed, so later output still reaches it.
		Writer out = outFile == null ? new BufferedWriter(new OutputStreamWriter(System.out))
				: new BufferedWriter(new FileWriter(outFile));
		long count = 0;
		try {
			// The identity test works because the selector hands back its own poison object.
			for (T item = selector.take(); item != selector.getPoison(); item = selector.take()) {
				out.write(format(item));
				count++;
			}
		} finally {
			// Flushing in finally keeps the items written before a failure.
			out.flush();
			if (outFile != null) {
				out.close();
			}
		}
		LogAnalyzerLog.getInstance(LogProducer.class).debug("Wrote " + count + " messages from " + totalBytes + " bytes of input");
		return Boolean.TRUE;
	}
}
