package com.vallalio.gui;

import com.vallalio.csvimport.CSVImport;

import javax.swing.AbstractListModel;

/**
 * The numbers of the file's rows, from 1, beside the preview.
 */
public class RowsNumbersListModel extends AbstractListModel<String> {
	private CSVImport csv;

	public RowsNumbersListModel(CSVImport csv) {
		this.csv = csv;
	}

	public int getSize() {
		return csv.getSize();
	}

	public String getElementAt(int index) {
		return Integer.toString(index + 1);
	}
}
