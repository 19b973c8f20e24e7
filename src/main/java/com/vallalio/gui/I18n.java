package com.vallalio.gui;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Texts of the window in the chosen language, from the bundles com/vallalio/gui/messages_*.properties.
 */
public class I18n {
	private static final String BUNDLE = "com.vallalio.gui.messages";
	private static final I18n instance = new I18n();
	private static String locale = "en";

	public static I18n getInstance() {
		return instance;
	}

	/**
	 * The language codes that bundles are shipped for.
	 */
	public Set<String> getAvailableLocales() {
		return new LinkedHashSet<String>(Arrays.asList("en", "ru"));
	}

	public static String getLocale() {
		return locale;
	}

	public static void setLocale(String newLocale) {
		locale = newLocale;
	}

	/**
	 * An unknown key gives the key itself.
	 */
	public static String getString(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE, new Locale(locale),
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * The text is a MessageFormat pattern, and args fill its placeholders.
	 */
	public static String getString(String key, String[] args) {
		return MessageFormat.format(getString(key), (Object[]) args);
	}
}
