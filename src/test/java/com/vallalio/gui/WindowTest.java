/*
 * Drives the GUI window on the event thread: its steps and layout, language switching, saved
 * settings, the log buttons and closing, plus I18n lookups and GraphPaperLayout arithmetic.
 * setHome points user.home at a temporary directory once, so the settings file the window reads
 * and writes stays out of the real home. open deletes that file and builds a fresh window before
 * each test, and close disposes of it afterwards. Private components are reached through
 * TestSupport.field and buttons through TestSupport.find by their visible text, so a relabelled
 * button must be looked up by its new label.
 */
package com.vallalio.gui;

import static com.vallalio.gui.TestSupport.click;
import static com.vallalio.gui.TestSupport.field;
import static com.vallalio.gui.TestSupport.find;
import static com.vallalio.gui.TestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class WindowTest {
	private static File home;
	private GUI gui;

	@BeforeClass
	public static void setHome() throws Exception {
		home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
	}

	@Before
	public void open() throws Exception {
		// Deleting the settings file first makes every test start from defaults, whatever an
		// earlier test saved.
		new File(home, ".vallalio-csvimport.properties").delete();
		start();
	}

	private void start() throws Exception {
		onEdt(() -> {
			gui = new GUI();
			gui.setVisible(true);
		});
	}

	@After
	public void close() throws Exception {
		onEdt(gui::dispose);
	}

	@Test
	public void windowShowsItsStepsAndLaysOutEachScreen() throws Exception {
		assertEquals("CSV import", gui.getTitle());
		// One list entry per wizard step; the loop below relies on six cards in the same order.
		assertEquals(6, gui.toolBar.getModel().getSize());
		assertTrue(find(gui, JButton.class, "Next").isShowing());
		JPanel cards = field(gui, "cardPanel");
		for (int i = 0; i < 6; i++) {
			final int step = i;
			// The step's label is enabled and the step selected directly, so every card is shown
			// without filling in the earlier steps; validate lays the card out before its bounds
			// are checked.
			onEdt(() -> {
				((JLabel) gui.toolBar.getModel().getElementAt(step)).setEnabled(true);
				gui.toolBar.setSelectedIndex(step);
				gui.validate();
			});
			Container card = (Container) cards.getComponent(step);
			assertTrue(card.isShowing());
			assertInside(card, card);
		}
	}

	/**
	 * Every label, button, field and combo outside a scroll pane has a size and lies in the card.
	 */
	private void assertInside(Container card, Container parent) {
		// Bounds are converted into the card's coordinates so that nested panels are measured
		// against the card itself; scroll panes are not entered because their view may be larger
		// than what shows.
		for (Component c : parent.getComponents()) {
			if (c instanceof JLabel || c instanceof AbstractButton || c instanceof JTextComponent || c instanceof JComboBox) {
				Rectangle bounds = SwingUtilities.convertRectangle(parent, c.getBounds(), card);
				// isEmpty fails a component with zero width or height, and its toString names it
				// in the failure.
				assertTrue(c.toString(), !bounds.isEmpty() && new Rectangle(card.getSize()).contains(bounds));
			} else if (c instanceof Container && !(c instanceof JScrollPane)) {
				assertInside(card, (Container) c);
			}
		}
	}

	@Test
	public void switchingLanguageRelabelsTheWindowAndLogsIt() throws Exception {
		JComboBox delimiter = field(gui, "delimiterCombo");
		AbstractButton next = field(gui, "nextButton");
		// Index 1 of the language combo is Russian; the switch must relabel the title, buttons,
		// step labels and combo items at once and log the new locale.
		onEdt(() -> gui.localeUICombo.setSelectedIndex(1));
		assertEquals("Импорт из CSV", gui.getTitle());
		assertEquals("русский", gui.localeUICombo.getSelectedItem());
		assertEquals("Далее", next.getText());
		assertEquals("Параметры подключения", ((JLabel) gui.toolBar.getModel().getElementAt(0)).getText());
		assertEquals("; (точка с запятой)", delimiter.getItemAt(1));
		assertTrue(gui.console.getText().contains("ru"));
		// Switching back to index 0 must restore English, including items of a combo fetched
		// before the first switch.
		onEdt(() -> gui.localeUICombo.setSelectedIndex(0));
		assertEquals("CSV import", gui.getTitle());
		assertEquals("English", gui.localeUICombo.getSelectedItem());
		assertEquals("Next", next.getText());
		assertEquals(", (comma)", delimiter.getItemAt(0));
	}

	@Test
	public void savedSettingsComeBackAtTheNextStart() throws Exception {
		// The default locale is changed only inside try and restored in finally, so later tests
		// see the usual one.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			// The restart makes the new window start under Locale.US; saving and restarting again
			// shows that the choice is read back from the settings file.
			close();
			start();
			click(find(gui, JButton.class, "Save settings"), null);
			close();
			start();
			assertEquals(Locale.US, gui.getLocaleBox().getSelectedItem());
		} finally {
			Locale.setDefault(locale);
		}
		// The second round saves non-default values on each kind of control, with Russian as the
		// language, so the save button must then be found by its Russian label.
		onEdt(() -> {
			gui.localeUICombo.setSelectedIndex(1);
			((JTextField) field(gui, "urlField")).setText("http://localhost:8090");
			((JTextField) field(gui, "loginField")).setText("bob");
			((JComboBox) field(gui, "delimiterCombo")).setSelectedIndex(1);
			((JComboBox) field(gui, "encodingCombo")).setSelectedItem("US-ASCII");
		});
		click(find(gui, JButton.class, "Сохранить настройки"), null);
		close();
		start();
		assertEquals("http://localhost:8090", ((JTextField) field(gui, "urlField")).getText());
		assertEquals("bob", ((JTextField) field(gui, "loginField")).getText());
		assertEquals(1, ((JComboBox) field(gui, "delimiterCombo")).getSelectedIndex());
		assertEquals("US-ASCII", ((JComboBox) field(gui, "encodingCombo")).getSelectedItem());
		assertEquals("русский", gui.localeUICombo.getSelectedItem());
		assertEquals("Импорт из CSV", gui.getTitle());
	}

	@Test
	public void logIsSavedToTheChosenFileAndCleaned() throws Exception {
		// GUI.logger writes into the window's console, so the line appears in what Save log writes
		// out.
		GUI.logger.println("a line");
		File file = File.createTempFile("log", ".txt");
		// click hands the temporary file to the chooser that Save log opens.
		click(find(gui, JButton.class, "Save log"), file);
		assertEquals(gui.console.getText(), new String(Files.readAllBytes(file.toPath())));
		assertTrue(gui.console.getText().contains("a line\n"));
		click(find(gui, JButton.class, "Clear log"), null);
		assertEquals("", gui.console.getText());
	}

	/**
	 * Opens the window and closes it, as the program's own start would; the test below runs it.
	 */
	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			GUI gui = new GUI();
			gui.setVisible(true);
			gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));
		});
		// If closing the window did not end the program, the JVM exits with status 3 after 20
		// seconds, which the test reads as a failure.
		Thread.sleep(20000);
		System.exit(3);
	}

	@Test
	public void closingTheWindowEndsTheProgram() throws Exception {
		// The child runs with the same Java, the same class path and the temporary home, so it
		// reads no real settings.
		Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
				"-cp", System.getProperty("java.class.path"), WindowTest.class.getName()).inheritIO().start();
		// Sixty seconds leaves room for the 20-second fallback in main; status 0 means the
		// window's close handler ended the program.
		assertTrue(program.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());
	}

	@Test
	public void unknownKeyGivesTheKeyAndArgumentsFillThePattern() {
		// An unknown key comes back unchanged and an empty key gives an empty string; the
		// arguments fill the pattern's placeholder.
		assertEquals("NO_SUCH_KEY", I18n.getString("NO_SUCH_KEY"));
		assertEquals("", I18n.getString(""));
		assertEquals("Language changed to ru", I18n.getString("LOCALE_CHANGED", new String[] {"ru"}));
	}

	@Test
	public void componentCoversItsCellsLessThePadding() {
		// A 4 by 2 grid with gaps of 2 across and 3 down; the button spans columns 1 and 2 of row
		// 0, with padding of 5 across and 4 down.
		JPanel panel = new JPanel(new GraphPaperLayout(new Dimension(4, 2), 2, 3));
		JButton button = new JButton();
		button.setPreferredSize(new Dimension(50, 20));
		panel.add(button, new GraphPaperConstraints(new Rectangle(1, 0, 2, 1), 5, 4));
		// The 50-wide button plus 2*5 padding is 60, covering two cells and one gap, so 2w + 2 =
		// 60 gives w = 29; 20 + 2*4 gives a height of 28; adding five gaps across and three down
		// gives 126 by 65.
		assertEquals(new Dimension(4 * 29 + 5 * 2, 2 * 28 + 3 * 3), panel.getPreferredSize());
		// At 210 by 65, cells are (210 - 10)/4 = 50 wide and (65 - 9)/2 = 28 high, so the button
		// sits at x = 2 + 52 + 5 = 59, y = 7, and is 92 by 20.
		panel.setSize(210, 65);
		panel.doLayout();
		assertEquals(new Rectangle(2 + 52 + 5, 3 + 4, 2 * 50 + 2 - 10, 28 - 8), button.getBounds());
	}
}
