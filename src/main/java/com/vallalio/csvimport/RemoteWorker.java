package com.vallalio.csvimport;

import com.vallalio.gui.Autocomplete;
import com.vallalio.gui.RemoteComboBoxModel;
import com.vallalio.gui.RemoteSearcher;

import java.util.List;

import javax.swing.SwingWorker;

public class RemoteWorker<T> extends SwingWorker<List<T>, Void> {
    public static RemoteWorker singleWorker = null;
    private Autocomplete autocomplete;
    private String searchString;
    RemoteSearcher<T> searcher;

    public RemoteWorker(RemoteSearcher<T> searcher, String key, Autocomplete autocomplete) {
        this.searchString = key;
        this.searcher = searcher;
        this.autocomplete = autocomplete;
    }

    protected List<T> doInBackground() throws Exception {
        return searcher.search(searchString);
    }

    protected void done() {
        List<T> items = null;
        try {
            items = this.get();
            // Runs on the event thread; get() returns at once because the search has finished. If
            // it threw, the exception is printed and the model keeps its old data.
            RemoteComboBoxModel model = (RemoteComboBoxModel) autocomplete.getModel();
            model.setData(items);
            // A different worker registered while this one ran, so it is started now to apply the
            // latest search string, and it keeps the slot while it runs. Otherwise the slot is cleared.
            if (singleWorker != null && singleWorker != this) {
                singleWorker.execute();   // передали все последнему
            } else {
                singleWorker = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
