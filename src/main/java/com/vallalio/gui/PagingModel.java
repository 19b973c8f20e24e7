package com.vallalio.gui;

import com.vallalio.csvimport.CSVImport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the file under its mapped header.
 */
public class PagingModel extends AbstractTableModel {
	private String[] headers;
	private List<String[]> rows = new ArrayList<String[]>();

	public PagingModel(CSVImport csv) {
		Iterator<String[]> reader = csv.getReader();
		headers = reader.next();
		while (reader.hasNext()) {
			rows.add(reader.next());
		}
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return headers == null ? 0 : headers.length;
	}

	public String getColumnName(int col) {
		return headers[col];
	}

	/**
	 * A row shorter than the header gives null in its missing cells.
	 */
	public Object getValueAt(int row, int col) {
		String[] values = rows.get(row);
		return col < values.length ? values[col] : null;
	}
}
