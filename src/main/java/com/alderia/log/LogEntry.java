/*
 * One log row of time, level, tag and text, stored as strings and rendered either as SQL bind
 * values or as a single file line.
 */
package com.alderia.log;

public final class LogEntry {
	private String time;
	private String level;
	private String tag = "";
	private String text;

	public LogEntry() {

	}

	/**
	 * Each "" + prefix turns a null argument into the text "null".
	 */
	public LogEntry(String time, String level, String tag, String text) {
		this.time = "" + time;
		this.level = "" + level;
		this.tag = "" + tag;
		this.text = "" + text;
	}

	public final String[] toArray() {
		return new String[] { time, level, tag, text };
	}

	public final String toLine() {
		if (text == null) {
			text = "";
		}
		// Continuation lines get two tabs of indent, so a multi-line stack trace stays under its
		// header line.
		return time + "  " + level + "  " + tag + "  " + text.replace("\n", "\n\t\t");
	}

}
