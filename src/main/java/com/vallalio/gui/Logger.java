package com.vallalio.gui;

import javax.swing.JTextArea;

/**
 * Writes lines to the log console of the window.
 */
public class Logger {
	private JTextArea console;

	public Logger(JTextArea console) {
		this.console = console;
	}

	public void println(String message) {
		console.append(message + "\n");
	}

	public void println(String prefix, String message) {
		println(prefix + " " + message);
	}

	/**
	 * The stack trace goes to standard error, not to the console.
	 */
	public void debug(Throwable t) {
		t.printStackTrace();
	}
}
