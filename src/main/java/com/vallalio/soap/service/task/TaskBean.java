/*
 * Carries a task's number, name, description and deadline to and from the task service, through
 * plain getters and setters with no checks.
 */
package com.vallalio.soap.service.task;

import java.util.Date;

public class TaskBean {
	private String number;
	private String name;
	private String description;
	/**
	 * The setter keeps the very Date object it is given, and the getter returns that same object.
	 */
	private Date deadline;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getDeadline() {
		return deadline;
	}

	public void setDeadline(Date deadline) {
		this.deadline = deadline;
	}
}
