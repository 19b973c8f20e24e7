/*
 * Combo model that reads its size and entries from a swapped-in list of beans rather than from
 * stored elements. It renders tasks as "name [#number]" and users as "name [login]", and other
 * types as null.
 */
package com.vallalio.gui;

import com.vallalio.soap.service.task.TaskBean;
import com.vallalio.soap.service.user.UserBean;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataListener;

public class RemoteComboBoxModel<T> extends DefaultComboBoxModel {
    List<T> items = null;

    public T getBeanAt(int index) {
        if (items == null || items.size() <= index) {
            return null;
        }
        return items.get(index);
    }

    public void removeListDataListener(ListDataListener l) {
    }

    public void addListDataListener(ListDataListener l) {
    }

    public void setData(List<T> data) {
        // Last index of the old list, so the change event spans the previous contents: 5 old items
        // give 0..4, an empty old list gives -1, and no list gives 0.
        int oldSize = items == null ? 0 : items.size() - 1;
        items = data;
        this.fireContentsChanged(this, 0, oldSize);
    }

    public int getSize() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public Object getElementAt(int index) {
        T bean = getBeanAt(index);
        if (bean != null) {
            if (bean instanceof TaskBean) {
                TaskBean tb = (TaskBean) bean;
                return tb.getName() + " [#" + tb.getNumber() + "]";
            } else if (bean instanceof UserBean) {
                UserBean ub = (UserBean) bean;
                return ub.getName() + " [" + ub.getLogin() + "]";
            }
        }
        return null;
    }
}
