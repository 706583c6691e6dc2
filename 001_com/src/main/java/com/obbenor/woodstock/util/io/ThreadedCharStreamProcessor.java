package com.obbenor.woodstock.util.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * A thread that copies a character stream (e.g. a child process's output) line by line to a
 * print stream until the stream ends, so that the process never blocks on a full pipe.
 */
public class ThreadedCharStreamProcessor extends Thread {

	private InputStream in;
	private PrintStream out;

	public ThreadedCharStreamProcessor(InputStream in, PrintStream out, String name) {
		super(name);
		this.in = in;
		this.out = out;
		// Daemon, so a stream that never ends does not keep the JVM running.
		setDaemon(true);
	}

	@Override
	public void run() {
		// Decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				out.println(line);
		} catch (IOException ex) {
			// A read error ends the copy and is reported on the same output stream.
			out.println(getName() + ": " + ex.getMessage());
		} finally {
			out.flush();
		}
	}
}
