package com.vallalio.gui;

import com.vallalio.csvimport.ImportResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The file's row numbers of the rows that worked, or of those that failed.
 */
public class RowsNumbersSEListModel extends AbstractListModel<String> {
	private List<String> numbers = new ArrayList<String>();

	/**
	 * @param errorsOnly true for the rows that failed, false for those that worked
	 */
	public RowsNumbersSEListModel(List<ImportResult> results, boolean errorsOnly) {
		for (ImportResult result : results) {
			if (result.isOK() != errorsOnly) {
				numbers.add(Integer.toString(result.getRow()));
			}
		}
	}

	public int getSize() {
		return numbers.size();
	}

	public String getElementAt(int index) {
		return numbers.get(index);
	}
}
