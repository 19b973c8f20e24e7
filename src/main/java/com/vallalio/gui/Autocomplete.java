package com.vallalio.gui;

import com.vallalio.csvimport.RemoteWorker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

/**
 * An editable combo that searches as the user types, through a RemoteSearcher, and lists the hits.
 */
public class Autocomplete extends JComboBox {
	private RemoteSearcher searcher;

	public Autocomplete(RemoteSearcher searcher) {
		super(new RemoteComboBoxModel());
		this.searcher = searcher;
		setEditable(true);
		getEditorText().getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				search();
			}

			public void removeUpdate(DocumentEvent e) {
				search();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	private JTextComponent getEditorText() {
		return (JTextComponent) getEditor().getEditorComponent();
	}

	/**
	 * Starts the search for the editor's text at once when none runs. Otherwise the worker waits in
	 * RemoteWorker.singleWorker, and the running one starts it when it is done. The running worker
	 * holds the slot, so it is put there on the event thread before it starts.
	 */
	private void search() {
		RemoteWorker worker = new RemoteWorker(searcher, getEditorText().getText(), this);
		worker.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (SwingWorker.StateValue.DONE.equals(evt.getNewValue())) {
					showHits();
				}
			}
		});
		boolean idle = RemoteWorker.singleWorker == null;
		RemoteWorker.singleWorker = worker;
		if (idle) {
			worker.execute();
		}
	}

	/**
	 * RemoteComboBoxModel tells no listener of new data, so the popup's list is handed its model
	 * again and the popup shown anew.
	 */
	private void showHits() {
		JList list = ((ComboPopup) getUI().getAccessibleChild(this, 0)).getList();
		list.setModel(new DefaultListModel());
		list.setModel(getModel());
		hidePopup();
		if (getItemCount() > 0 && isShowing()) {
			showPopup();
		}
	}
}
