/*
 * A list model built once from the results, in their order; each entry is a centered JLabel with
 * the row's number in the file and an icon from GUI.getIcon.
 */
package com.vallalio.gui;

import com.vallalio.csvimport.ImportResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;

/**
 * The number of every imported row, with yes.gif or no.gif by its outcome.
 */
public class RowsNumbersListResultsModel extends AbstractListModel<JLabel> {
	private List<JLabel> labels = new ArrayList<JLabel>();

	public RowsNumbersListResultsModel(List<ImportResult> results) {
		for (ImportResult result : results) {
			labels.add(new JLabel(Integer.toString(result.getRow()), GUI.getIcon(result.isOK() ? "yes.gif" : "no.gif"), JLabel.CENTER));
		}
	}

	public int getSize() {
		return labels.size();
	}

	public JLabel getElementAt(int index) {
		return labels.get(index);
	}
}
