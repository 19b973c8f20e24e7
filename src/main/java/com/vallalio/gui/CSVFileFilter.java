/*
 * A file-chooser filter: accept lowercases the text after a name's last dot and looks it up in the
 * set that addType fills with lowercased extensions.
 */
package com.vallalio.gui;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files whose extension was added, in any case.
 */
public class CSVFileFilter extends FileFilter {
	private Set<String> types = new HashSet<String>();
	private String description;

	public void addType(String extension) {
		types.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		int dot = f.getName().lastIndexOf('.');
		// A dotless name fails unless it is a folder; "a.tar.gz" is checked as "gz".
		return f.isDirectory() || (dot != -1 && types.contains(f.getName().substring(dot + 1).toLowerCase()));
	}
}
