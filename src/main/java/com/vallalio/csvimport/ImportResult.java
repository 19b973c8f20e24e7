package com.vallalio.csvimport;

/**
 * The outcome of one row of the file.
 */
public class ImportResult {
	public static final int TASK = 1;
	public static final int USER = 2;
	public static final int MESSAGE = 3;

	private int type;
	private boolean ok;
	private String comment;
	private String[] values;
	private int row;

	/**
	 * @param comment the new number or login, "_" and the number or login of an edited element,
	 * or the message of a failed row
	 * @param row the row's number in the file, from 1
	 */
	public ImportResult(int type, boolean ok, String comment, String[] values, int row) {
		this.type = type;
		this.ok = ok;
		this.comment = comment;
		this.values = values;
		this.row = row;
	}

	public int getType() {
		return type;
	}

	public boolean isOK() {
		return ok;
	}

	public String getComment() {
		return comment;
	}

	public String[] getValues() {
		return values;
	}

	public int getRow() {
		return row;
	}
}
