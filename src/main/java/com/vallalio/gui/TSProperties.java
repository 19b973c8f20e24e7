package com.vallalio.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings, kept in the file .vallalio-csvimport.properties in the user's home folder.
 */
public class TSProperties {
	private static final TSProperties instance = new TSProperties();
	private Properties properties = new Properties();

	public static TSProperties getInstance() {
		return instance;
	}

	private File getConfigFile() {
		return new File(System.getProperty("user.home"), ".vallalio-csvimport.properties");
	}

	/**
	 * Replaces the settings with those of the file. A missing file leaves none.
	 */
	public void loadParametersFromConfig() {
		properties = new Properties();
		if (getConfigFile().exists()) {
			try (InputStream in = new FileInputStream(getConfigFile())) {
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives null for a missing key.
	 */
	public String getVallaLioProperty(String key) {
		return properties.getProperty(key);
	}

	public void setVallaLioProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	/**
	 * Writes the settings to the file that the next start loads.
	 */
	public void updateConfig() {
		try (OutputStream out = new FileOutputStream(getConfigFile())) {
			properties.store(out, "CSV import settings");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
