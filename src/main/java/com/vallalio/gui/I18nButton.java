package com.vallalio.gui;

import javax.swing.JButton;

/**
 * Like GUI.I18nLabel, the button keeps a resource key and translates it in getText.
 */
public class I18nButton extends JButton {
	private String oldText = null;

	public I18nButton() {
		super();
	}

	public I18nButton(String text) {
		super(text);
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
