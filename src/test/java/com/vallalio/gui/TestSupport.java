package com.vallalio.gui;

import com.vallalio.stubs.StubServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers of the tests: the server stand-in, files, and driving the window on the event thread.
 */
public class TestSupport {
	public static int port;

	/**
	 * Starts the stand-in on a free port, with the administrator admin / secret.
	 */
	public static StubServer startServer() throws Exception {
		port = freePort();
		return StubServer.start(port, "admin", "secret");
	}

	/**
	 * A port where nothing listens.
	 */
	public static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public static String url() {
		return "http://localhost:" + port;
	}

	public static String write(String text, String charset) throws Exception {
		File file = File.createTempFile("import", ".csv");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
		return file.getPath();
	}

	/**
	 * A private field of the window, for the test to read or fill.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field field = GUI.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The first component of the type below the container whose text, if it is a button, is the
	 * given one (null matches any).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return (T) c;
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Clicks the button as a user would. A message dialog that it opens is closed, and its text
	 * given; a file chooser gets the file. Gives null when no message showed.
	 */
	public static String click(final AbstractButton button, File choose) throws Exception {
		final AtomicBoolean done = new AtomicBoolean(false);
		String message = null;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
				done.set(true);
			}
		});
		for (int i = 0; !done.get(); i++) {
			if (i > 600) {
				throw new AssertionError("The click did not end");
			}
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					final JDialog dialog = (JDialog) w;
					JOptionPane pane = find(dialog, JOptionPane.class, null);
					final JFileChooser chooser = find(dialog, JFileChooser.class, null);
					if (pane != null) {
						message = String.valueOf(pane.getMessage());
						SwingUtilities.invokeLater(dialog::dispose);
					} else if (chooser != null) {
						chooser.setSelectedFile(choose);
						SwingUtilities.invokeLater(chooser::approveSelection);
					}
				}
			}
		}
		return message;
	}
}
