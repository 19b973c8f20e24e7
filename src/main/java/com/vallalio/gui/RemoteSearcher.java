/*
 * Abstract search step: subclasses return the beans matching a key, with the given CSVImport
 * available.
 */
package com.vallalio.gui;

import com.vallalio.csvimport.CSVImport;

import java.util.List;

public abstract class RemoteSearcher<T> {
    CSVImport csv;
    protected RemoteSearcher(CSVImport csv) {
        this.csv = csv;
    }
    public abstract List<T> search(String key) throws Exception ;
}
