package com.vallalio.gui;

import com.vallalio.csvimport.ImportResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The values of the rows that worked, or of those that failed.
 */
public class SEPagingModel extends AbstractTableModel {
	private List<ImportResult> rows = new ArrayList<ImportResult>();
	private int columns = 0;

	/**
	 * @param errorsOnly true for the rows that failed, false for those that worked
	 */
	public SEPagingModel(List<ImportResult> results, boolean errorsOnly) {
		for (ImportResult result : results) {
			columns = Math.max(columns, result.getValues().length);
			if (result.isOK() != errorsOnly) {
				rows.add(result);
			}
		}
	}

	public ImportResult getResult(int row) {
		return rows.get(row);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns;
	}

	public Object getValueAt(int row, int col) {
		String[] values = rows.get(row).getValues();
		return col < values.length ? values[col] : null;
	}
}
