/*
 * Builds a panel where the user looks up the root element for a CSV import. The search button
 * queries tasks or users through the CSVImport, depending on which field names its headers match,
 * and lists each hit in the combo as a display string. The identifier is later parsed back out of
 * that string and passed to the import as its root element, so the display formats and getResult
 * must stay in step.
 */
package com.vallalio.gui;

import com.vallalio.csvimport.CSVImport;
import com.vallalio.csvimport.FieldChecker;
import com.vallalio.soap.service.find.TaskBean;
import com.vallalio.soap.service.find.UserBean;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChooserRootPanel extends JPanel {

    /**
     * Free-text key passed unchanged to the task or user search.
     */
    private JTextField searchWord = new JTextField(20);
    /**
     * Holds display strings rather than beans: tasks as "name [#number]" and users as "name
     * (login)". getResult depends on these suffixes.
     */
    private JComboBox resultSearch = new JComboBox();
    private CSVImport searchCsvImport;

    /**
     * The import's root element follows the hit selected in the combo, so an emptied combo clears
     * it. The checkbox forwards its state whenever it is toggled.
     */
    public ChooserRootPanel(final CSVImport csvimport) {
        final I18nButton searchBtn = new I18nButton("BTN_SEARCH");
        searchCsvImport = csvimport;

        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setLayout(new GraphPaperLayout(
                new Dimension(6, 10), 1, 2));

        final JLabel namePanel = new JLabel(I18n.getString("CHOOSE_ROOT"));
        final JLabel resultSearchLabel = new JLabel(I18n.getString("RESULT_SEARCH"));
        final JCheckBox createNewElement = new JCheckBox(I18n.getString("MSG_CREATE_NEW"));

        this.add(namePanel, new GraphPaperConstraints(new Rectangle(0, 0, 4, 1),
                3, 3));
        this.add(searchWord, new GraphPaperConstraints(new Rectangle(0, 1, 1, 1),
                0, 3));
        this.add(searchBtn, new GraphPaperConstraints(new Rectangle(1, 1, 2, 1),
                0, 3));
        this.add(resultSearchLabel, new GraphPaperConstraints(new Rectangle(0, 2, 1, 1),
                0, 3));
        this.add(resultSearch, new GraphPaperConstraints(new Rectangle(1, 2, 2, 1),
                0, 3));
        this.add(createNewElement, new GraphPaperConstraints(new Rectangle(0, 3, 5, 1),
                0, 3));
        searchBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Cleared first so hits from an earlier search never remain, even when the
                    // headers are rejected below.
                    resultSearch.removeAllItems();
                    if (searchCsvImport.getHeaders() == null || !FieldChecker.isCorrectHeader(searchCsvImport.getHeaders())) {
                        JOptionPane.showMessageDialog(null,
                                I18n.getString("MSG_INVALID_HEADER_MESSAGE"), "VallaLio Enterprise", JOptionPane.WARNING_MESSAGE);
                    } else {
                        // Headers that match either the task or the message field names both lead
                        // to a task search. A user search is tried only when neither matches, and
                        // if nothing matches the combo stays empty.
                        if (FieldChecker.checkTaskFieldNames(searchCsvImport.getHeaders()) || FieldChecker.checkMessagesFieldNames(searchCsvImport.getHeaders())) {
                            for (TaskBean taskBean : searchCsvImport.searchTasks(searchWord.getText())) {
                                resultSearch.addItem(taskBean.getName() + " [#" + taskBean.getNumber() + "]");
                            }
                        } else if (FieldChecker.checkUserFieldNames(searchCsvImport.getHeaders())) {
                            for (UserBean userBean : searchCsvImport.searchUsers(searchWord.getText())) {
                                resultSearch.addItem(userBean.getName() + " (" + userBean.getLogin() + ")");
                            }
                        }
                    }
                    // Runs after every search that does not throw, including one with rejected
                    // headers. The root follows the first added item, which the combo selects by
                    // default, or becomes null when nothing was found. If a search throws, this
                    // line is skipped and the previous root stays set.
                    searchCsvImport.setRootElement(getResult());
                }
                catch (Exception exc) {
                    exc.printStackTrace();
                    JOptionPane.showMessageDialog(null, exc.getMessage(), "VallaLio Enterprise", JOptionPane.ERROR_MESSAGE);
                }

            }
        });

        resultSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                searchCsvImport.setRootElement(getResult());
            }
        });

        createNewElement.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbstractButton abstractButton = (AbstractButton) e.getSource();
                searchCsvImport.setCreateNewElement(abstractButton.isSelected());
            }
        });
    }

    /**
     * Recovers the identifier by taking the text between the last marker and the final character,
     * which is taken to be the closing bracket. For example, "Report [#42]" gives "42" and "Ann
     * Lee (alee)" gives "alee". An empty combo yields "" and then null.
     */
    private String getResult() {
        String result =  resultSearch.getSelectedItem() != null ? resultSearch.getSelectedItem().toString() : "";
        // The task marker is checked first, so a task name containing "(" is still parsed by its
        // number.
        if(result.lastIndexOf("[#") != -1){
            return result.substring(result.lastIndexOf("[#")+"[#".length(), result.length()-1);
        } else if(result.indexOf("(") != -1){
            return result.substring(result.lastIndexOf("(")+"(".length(), result.length()-1);
        } else {
            return null;
        }
    }
}
