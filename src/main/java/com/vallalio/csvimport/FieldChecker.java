package com.vallalio.csvimport;

import java.util.Arrays;

/**
 * The fields that the import knows for each kind of file, and the check of a file's header.
 */
public class FieldChecker {
	private static final String[] TASK_FIELDS = {"number", "name", "description", "deadline"};
	private static final String[] USER_FIELDS = {"login", "name", "email"};
	private static final String[] MESSAGE_FIELDS = {"task", "text"};

	/**
	 * True when every header is one of the fields and the required field is there.
	 */
	private static boolean checkFieldNames(String[] header, String[] fields, String required) {
		if (header == null) {
			return false;
		}
		for (String name : header) {
			if (!Arrays.asList(fields).contains(name)) {
				return false;
			}
		}
		return Arrays.asList(header).contains(required);
	}

	public static boolean checkTaskFieldNames(String[] header) {
		return checkFieldNames(header, TASK_FIELDS, "name");
	}

	public static boolean checkUserFieldNames(String[] header) {
		return checkFieldNames(header, USER_FIELDS, "login");
	}

	public static boolean checkMessagesFieldNames(String[] header) {
		return checkFieldNames(header, MESSAGE_FIELDS, "text");
	}

	/**
	 * True when the header is one of tasks, users or messages.
	 */
	public static boolean isCorrectHeader(String[] header) {
		return checkTaskFieldNames(header) || checkUserFieldNames(header) || checkMessagesFieldNames(header);
	}
}
