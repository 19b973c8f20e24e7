package com.vallalio.gui;

import javax.swing.JCheckBox;

/**
 * Like GUI.I18nLabel, the check box keeps a resource key and translates it in getText.
 */
public class I18nCheckBox extends JCheckBox {
	private String oldText = null;

	public I18nCheckBox(String text, boolean selected) {
		super(text, selected);
	}

	public String getText() {
		String text = I18n.getString(super.getText());
		if (text.equals(oldText)) {
			return text;
		}
		oldText = text;
		revalidate();
		return text;
	}
}
