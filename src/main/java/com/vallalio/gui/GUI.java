/*
 * A Swing wizard window for importing a CSV file. It walks the user through connecting to a
 * server, choosing a file with its encoding, delimiter, time zone and locale, previewing the rows,
 * choosing a root element, running the import and reviewing each row's result, with a log page
 * beside these steps. A navigation list on the left and a CardLayout in the centre share the same
 * step numbers: each number is both a list position and a card name. Selecting an enabled list
 * entry switches the card and sets which of Back and Next are enabled. Next checks each step
 * before enabling the later ones, while Back only moves the selection. The CSVImport held in csv
 * carries connection, file and root state across steps. Settings are read from and written to the
 * TSProperties singleton.
 */
package com.vallalio.gui;

import com.vallalio.csvimport.CSVImport;
import com.vallalio.csvimport.FieldChecker;
import com.vallalio.csvimport.ImportResult;
import com.vallalio.csvimport.ImportWorker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Main GUI for CSV import.
 */
public class GUI extends JFrame {

	/**
	 * Step numbers. Each is the position of its entry in the navigation list model and, as a
	 * string, the name of its card. CHOOSE_ROOT is 3 and RESULTS is 4, so the list runs
	 * credentials, file, preview, root, results, log. The loops from CHOOSE_FILE up to RESULTS or
	 * CHOOSE_ROOT depend on this numeric order.
	 */
	private static final int CREDENTIALS = 0;
	private static final int CHOOSE_FILE = 1;
	private static final int PREVIEW = 2;
	private static final int RESULTS = 4;
	private static final int CHOOSE_ROOT = 3;
	private static final int LOG_VIEW = 5;

	/**
	 * Result filter codes. They equal the tab indexes of the results tabbed pane (All, Success,
	 * Error), so a selected tab index can be passed straight to changeModel as a filter.
	 */
	private static final int ALL = 0;
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;

	/**
	 * Bottom padding in pixels below the log console panel, applied as an empty border in
	 * createConsolePanel.
	 */
	public static final int MAGIC_HEIGHT = 17;

	/**
	 * Replaced in createControlPanel by the saved vallalio.defaultLocale property or the JVM
	 * default. UILanguageListener later sets it to a bare language code, and saveChanges writes it
	 * back to the configuration.
	 */
	private String currentLocaleString = "en";
	/**
	 * Locale used for the display names and sort order of the locale and time zone combo boxes on
	 * the file step.
	 */
	private Locale currentLocale = null;

	private I18nButton backButton;
	private I18nButton nextButton;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private JFrame self;
	/**
	 * Holds one RolloverLabel per step at the index of its step constant. The enabled flag of each
	 * label decides whether selecting that entry switches cards.
	 */
	private DefaultListModel model;
	/**
	 * Navigation list, not a tool bar. Its selection listener drives card switching and button
	 * enablement, and Back, Next and showResults move between steps by changing its selected
	 * index.
	 */
	protected JList toolBar;
	public JTextField filePathField;
	public JTextField mappingFileField;
	private String mountPoint = null;
	private boolean createNew;
	private JComboBox encodingCombo;
	/**
	 * Display names of a few common charsets, shown while the "more encodings" box is unchecked.
	 */
	private Set<String> encodingsShortList;
	/**
	 * Every charset name from Charset.availableCharsets, shown when the "more encodings" box is
	 * checked.
	 */
	private Set<String> encodingsFullList;
	private JComboBox delimiterCombo;
	private JTextField urlField;
	private JTextField loginField;
	private JPasswordField pwdField;
	/**
	 * Log text area written through logger; the log card shows it and the log buttons save or
	 * clear it.
	 */
	public JTextArea console;
	public JScrollPane scrolledConsole = new JScrollPane(console,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private I18nButton testConnectionButton;

	public JProgressBar importProgress;

	private JTable resultsTable;

	private JPanel previewTablePanel;
	private JPanel resultsTablePanel;
	/**
	 * Static so the static showMessage can write to it. It shows the detail text of the selected
	 * row in the results table.
	 */
	private static JTextArea resultsConsole;
	public JScrollPane scrolledResultsConsole;
	/**
	 * Row-number list shown beside the results table. changeModel swaps its model whenever the
	 * filter changes; drawTable uses a separate list for the preview.
	 */
	private JList rowHeader = new JList();
	/**
	 * Shared import state (connection, CSV file, headers, mapping, root element) read by the
	 * wizard steps and passed to the import worker.
	 */
	public CSVImport csv;
	/**
	 * Created in init after the card panels are built. Listeners use it only when events fire,
	 * which happens after init has finished.
	 */
	public static Logger logger;
	/**
	 * Import progress dialog, recreated on each showImportProgressDialog call and closed by
	 * deactivateProgressDialog or by the worker's done callback.
	 */
	private JDialog progressDialog;

	/**
	 * Maps the Action.NAME value of each action on the console text component to that action;
	 * filled by createActionTable.
	 */
	protected HashMap actions;
	/**
	 * Language codes offered by I18n. The order of this list matches the item order of
	 * localeUICombo, and UILanguageListener maps a combo index back to a code through it.
	 */
	private List<String> availableUILocales;
	public JComboBox localeUICombo;
	private JTabbedPane tabbedPane;

	/**
	 * Path to directory for CSV file.
	 */
	private String filePath = ".";

	private JCheckBox moreEncodingCheckBox;

	private JComboBox localeBox;

	private JComboBox timezoneBox;

    /**
     * Shared listener that shows the details of the selected results row. changeModel registers it
     * after each model swap.
     */
    private ListSelectionListener selectionListener;

	public JComboBox getTimezoneBox() {
		return timezoneBox;
	}

	public JComboBox getLocaleBox() {
		return localeBox;
	}

	/**
	 * Label whose stored text is an I18n key rather than display text. getText translates the key
	 * on every call, so after I18n's locale changes the next paint shows the new language. When
	 * the translation differs from the last one it calls revalidate so the layout can adapt to the
	 * new text length.
	 */
	public class I18nLabel extends JLabel {
		private String oldText = null;

		public I18nLabel(String text) {
			super(text);
		}

		public I18nLabel(String text, Icon icon, int horizontalAlignment) {
			super(text, icon, horizontalAlignment);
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

	/**
	 * Orders Locale objects by their display name in the given locale. Any pair that is not two
	 * Locales compares as equal. In a TreeSet, locales with identical display names therefore
	 * collapse to a single entry.
	 */
	private class LocaleSorter implements Comparator {
		private Locale current;

		private LocaleSorter(Locale current) {
			this.current = current;
		}

		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof Locale && o2 instanceof Locale) {
				return ((Locale) o1).getDisplayName(current).compareTo(((Locale) o2).getDisplayName(current));
			}
			return 0;
		}
	}

	/**
	 * Orders TimeZone objects by their display name in the given locale, and treats any pair that
	 * is not two TimeZones as equal, so a TreeSet keeps one zone per display name.
	 */
	private class TimeZoneSorter implements Comparator {
		private Locale current;

		private TimeZoneSorter(Locale current) {
			this.current = current;
		}

		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof TimeZone && o2 instanceof TimeZone) {
				return ((TimeZone) o1).getDisplayName(current).compareTo(((TimeZone) o2).getDisplayName(current));
			}
			return 0;
		}
	}

	/**
	 * I18nLabel used as a navigation list entry. The renderer styles it directly, and its enabled
	 * flag gates navigation to its step.
	 */
	public class RolloverLabel extends I18nLabel {
		protected Color selectedForeground;
		protected Color selectedBackground;
		protected Color background;
		protected Color foreground;
		protected Color rolloveredForeground;
		protected Color rolloveredBackground;

		/**
		 * Bit values 2, 4 and 8, so the states can be combined in stateMask and tested with a
		 * bitwise AND, as isRolledOver does with bit 8.
		 */
		public int NORMAL_STATE = 2;
		public int SELECTED_STATE = 4;
		public int ROLLOVERED_STATE = 8;

		protected int stateMask;

		public boolean isRolledOver() {
			return (stateMask & ROLLOVERED_STATE) != 0;
		}

		public RolloverLabel() {
			this("", null, true);
		}

		public RolloverLabel(String text, Icon icon) {
			this(text, icon, true);
		}

		/**
		 * The text is an I18n key, since the label inherits I18nLabel's translating getText. The
		 * icon sits 4 pixels to the left of the text.
		 */
		public RolloverLabel(String text, Icon icon, boolean isEnable) {
			super(text, icon, LEFT);
			setIconTextGap(4);
			setHorizontalAlignment(LEFT);
			setEnabled(isEnable);
		}
	}

	/**
	 * Returns the list element itself, a RolloverLabel, restyled for its state, so each entry
	 * keeps its own text, icon and enabled flag. An overIndex of -1 means no entry is hovered.
	 */
	public class RolloverListRenderer extends RolloverLabel implements ListCellRenderer {
		protected int overIndex = -1;

		public RolloverListRenderer() {
			super();
		}

		public int getOverIndex() {
			return overIndex;
		}

		public void setOverIndex(int overIndex) {
			this.overIndex = overIndex;
		}

		/**
		 * The hovered state is checked before selection, and the disabled check runs last so it
		 * overrides both. Hovered and selected entries get a 1-pixel line border plus 2 pixels of
		 * padding, which totals 3 pixels, the same as the 3-pixel empty border of plain entries,
		 * so text does not shift when the state changes.
		 */
		public Component getListCellRendererComponent(JList list, Object data,
				int idx, boolean isSelected, boolean hasFocus) {
			if (data instanceof RolloverLabel) {
				RolloverLabel label = (RolloverLabel) data;
				Color backSelected = list.getSelectionBackground();
				if (idx == getOverIndex()) {
					// The hover background is the list's selection colour at alpha 30 out of 255,
					// giving a light tint of the colour a selected entry gets.
					label.setBackground(new Color(backSelected.getRed(),
							backSelected.getGreen(), backSelected.getBlue(), 30));
					label.setForeground(list.getSelectionForeground());
					label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(backSelected.getRed(),
							backSelected.getGreen(), backSelected.getBlue())),BorderFactory.createEmptyBorder(2,2,2,2)));
				} else if (isSelected) {
					label.setBackground(list.getSelectionBackground());
					label.setForeground(list.getSelectionForeground());
					label.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(backSelected.getRed(),
							backSelected.getGreen(), backSelected.getBlue())),BorderFactory.createEmptyBorder(2,2,2,2)));
				} else {
					label.setBackground(list.getBackground());
					label.setForeground(list.getForeground());
					label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
				}
				if (!label.isEnabled()) {
					label.setBackground(list.getBackground());
					label.setForeground(UIManager.getColor("Label.disabledForeground"));
					label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
				}

				return label;
			}

			// Values that are not RolloverLabels are rendered by this renderer itself, which
			// carries no text of its own.
			return this;
		}
	}

	public  GUI() {
		init();
	}

	/**
	 * The order of steps matters. Charset lists and saved properties must exist before the panels
	 * read them. The UI font is set before any component is created so new components pick it up.
	 * csv, console and resultsConsole must exist before initCardPanel builds the cards that use
	 * them. The control panel creates the Back and Next buttons that initCardPanel later wires.
	 */
	public void init() {
		self = this;
		fillEncodings();
		TSProperties properties = TSProperties.getInstance();
		properties.loadParametersFromConfig();
		// make default font
		setUIFont (new FontUIResource("Unicode", Font.PLAIN, 11));

		csv = new CSVImport(this);
		console = new JTextArea();
		console.setTabSize(5);
		resultsConsole = new JTextArea();
		resultsConsole.setTabSize(5);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JPanel navPanel = createNavPanel();
		panel.add(navPanel, BorderLayout.WEST);

		panel.add(createControlPanel(), BorderLayout.SOUTH);
		cardPanel = new JPanel();
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		panel.add(cardPanel, BorderLayout.CENTER);
		initCardPanel();
		getContentPane().add(panel);
		logger = new Logger(console);
		console.setEditable(false);
		createActionTable(console);
		pack();
		centre(this);

		// Closing the window does nothing by default so that the window listener can route it
		// through closePerform, which ends the JVM.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closePerform();
			}
		});
		// Sets the translated title and rebuilds the delimiter items in the current language now
		// that every panel exists.
		updateUIComponents();

	}

	/**
	 * This method is used to place components (windows) it in the center of screen.
	 * @param w Center window
	 */
	public static void centre(Window w) {
		// Places the window so that equal margins remain on both sides. For example, on a
		// 1920x1080 screen an 800x600 window goes to (560, 240). A window larger than the screen
		// gets negative coordinates.
		Dimension us = w.getSize();
		Dimension them = Toolkit.getDefaultToolkit().getScreenSize();
		int newX = (them.width - us.width) / 2;
		int newY = (them.height - us.height) / 2;
		w.setLocation(newX, newY);

	}

	/**
	 * This method creates control panel.
	 */
	public JToolBar createControlPanel() {

		// Builds the bottom bar: the UI language combo and Save button on the left, Back and Next
		// on the right. The Back and Next buttons are created here, but initCardPanel attaches
		// their listeners.
		JToolBar tool = new JToolBar();
		JPanel leftPanel = new JPanel();
		JPanel rightPanel = new JPanel();
		tool.setLayout(new BorderLayout());

		tool.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
		I18nButton saveButton = new I18nButton("MSG_SAVE_SETTINGS_BUTTON");
		saveButton.setIcon(getIcon("save16x16.gif"));
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				saveChanges();
			}
		});
		// If no locale is saved, the JVM default is used, for example "en_US". A saved one is read
		// back with its country. refreshLocaleUICombo then uses only its language part.
		currentLocaleString = TSProperties.getInstance().getVallaLioProperty("vallalio.defaultLocale");
		if (currentLocaleString == null) {
			currentLocale = Locale.getDefault();
			currentLocaleString = currentLocale.toString();
		} else {
			// Locale.toString uses underscores, but forLanguageTag expects hyphens, so a saved
			// "de_DE" is read as "de-DE".
			currentLocale = Locale.forLanguageTag(currentLocaleString.replace('_', '-'));
		}
		availableUILocales = getAvailableUILocales();
		localeUICombo = new JComboBox();
		localeUICombo.setEditable(false);
		// Filling the combo before the listener is attached keeps the items added during setup
		// from firing UILanguageListener.
		refreshLocaleUICombo(currentLocaleString);
		localeUICombo.addActionListener(new UILanguageListener());
		leftPanel.add(localeUICombo);
		leftPanel.add(saveButton);
		tool.add(leftPanel, BorderLayout.WEST);

		this.backButton = new I18nButton("MSG_BACK_BUTTON");
		this.backButton.setIcon(getIcon("back16x16.gif"));
		this.nextButton = new I18nButton("MSG_NEXT_BUTTON");
		this.nextButton.setIcon(getIcon("next16x16.gif"));

		rightPanel.add(backButton);
		rightPanel.add(nextButton);

		tool.add(rightPanel, BorderLayout.EAST);
		return tool;
	}

	/**
	 * Hides and disposes the frame, then ends the JVM at once, which also stops any import still
	 * running.
	 */
	public void closePerform() {
		setVisible(false);
		dispose();
		System.exit(0);
	}

	/**
	 * Both lists are sets, so duplicates collapse; for example, when the platform default is UTF-8
	 * the short list holds three names instead of four. The full list is the key set of
	 * availableCharsets, a sorted map, so it is in alphabetical order. The short list is a
	 * HashSet, so its order is not defined.
	 */
	private void fillEncodings() {
		encodingsFullList = new HashSet<String>();
		encodingsShortList = new HashSet<String>();
		encodingsShortList.add(Charset.forName(System.getProperty("file.encoding")).displayName(new Locale(I18n.getLocale())));
		encodingsShortList.add(Charset.forName("ISO-8859-1").displayName(new Locale(I18n.getLocale())));
		encodingsShortList.add(Charset.forName("US-ASCII").displayName(new Locale(I18n.getLocale())));
		encodingsShortList.add(Charset.forName("UTF-8").displayName(new Locale(I18n.getLocale())));
		String jdk = System.getProperty("java.specification.version");
		// Only a specification version starting with 1.1, 1.2 or 1.3 falls back to the short list;
		// every other version gets the full charset list.
		if(!(jdk.startsWith("1.2") || jdk.startsWith("1.3") || jdk.startsWith("1.1"))){
			encodingsFullList = Charset.availableCharsets().keySet();
		}else{
			encodingsFullList = encodingsShortList;
		}
	}

	/**
	 * This method creates navigation panel.
	 */
	public JPanel createNavPanel() {
		JPanel panel = new JPanel();
		// Entries are added at indexes 0 to 5 in increasing order (CHOOSE_ROOT 3 before RESULTS
		// 4), so each label lands at the position equal to its step constant.
		model = new DefaultListModel<RolloverLabel>();
		model.add(CREDENTIALS, new RolloverLabel("CONNECTION_SETTINGS", getIcon("databasemanagement32x32.gif")));
		model.add(CHOOSE_FILE, new RolloverLabel("FILE_SETTINGS", getIcon("choosefile32x32.gif")));
		model.add(PREVIEW, new RolloverLabel("PREVIEW", getIcon("details32x32.gif")));
		model.add(CHOOSE_ROOT, new RolloverLabel("CHOOSE_ROOT", getIcon("databaseconnectivity32x32.gif")));
		model.add(RESULTS, new RolloverLabel("RESULTS", getIcon("databaseconnectivity32x32.gif")));
		model.add(LOG_VIEW, new RolloverLabel("LOG", getIcon("log32x32.gif")));

		// At startup only the credentials and log entries are enabled; Next unlocks the others as
		// each step passes its checks.
		for (int i = CHOOSE_FILE; i <= RESULTS; i++) {
			((RolloverLabel) model.get(i)).setEnabled(false);
		}
		toolBar = new JList<RolloverLabel>(model);
		toolBar.setPreferredSize(new Dimension(250, 380));
		toolBar.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		toolBar.setSelectedIndex(CREDENTIALS);

		// Alpha 70 makes the selection background translucent, and keeping the normal foreground
		// keeps selected text readable.
		Color backSelected = toolBar.getSelectionBackground();
		toolBar.setSelectionBackground(new Color(backSelected.getRed(),
				backSelected.getGreen(), backSelected.getBlue(), 70));
		toolBar.setSelectionForeground(toolBar.getForeground());
		toolBar.setCellRenderer(new RolloverListRenderer());
		toolBar.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Selecting a disabled entry leaves the list selection on it but changes neither
				// the card nor the buttons. For an enabled entry the switch sets Back and Next for
				// that step; both are off on the log page. The card is then shown by the index
				// string, which matches the names used in initCardPanel.
				I18nLabel selected = (I18nLabel) toolBar.getSelectedValue();
				if (selected.isEnabled()) {
					switch (toolBar.getSelectedIndex()) {
						case CREDENTIALS:
							backButton.setEnabled(false);
							nextButton.setEnabled(true);
						break;
						case CHOOSE_FILE:
							backButton.setEnabled(true);
							nextButton.setEnabled(true);
						break;
						case PREVIEW:
							backButton.setEnabled(true);
							nextButton.setEnabled(true);
						break;
						case CHOOSE_ROOT:
							backButton.setEnabled(true);
							nextButton.setEnabled(true);
						break;
						case RESULTS:
							backButton.setEnabled(true);
							nextButton.setEnabled(false);
						break;
						case LOG_VIEW:
							backButton.setEnabled(false);
							nextButton.setEnabled(false);
						break;
					}
					cardLayout.show(cardPanel, Integer.toString(toolBar.getSelectedIndex()));
				}
			}
		});

		toolBar.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		panel.add(toolBar);
		return panel;
	}

	/**
	 * This method initialize CardPanel.
	 */
	public void initCardPanel() {
		// Card names are the step numbers as strings, the same values the navigation listener
		// passes to cardLayout.show.
		cardPanel.add(Integer.toString(CREDENTIALS), createCredentialsPanel());
		cardPanel.add(Integer.toString(CHOOSE_FILE), createChooseFilePanel());
		cardPanel.add(Integer.toString(PREVIEW), createPreviewPanel());
		cardPanel.add(Integer.toString(CHOOSE_ROOT), new ChooserRootPanel(csv));
		cardPanel.add(Integer.toString(RESULTS), createResultsTabPanel());
		cardPanel.add(Integer.toString(LOG_VIEW), createLogTabPanel());
		// add lisener to buttons
		backButton.setEnabled(false);
		nextButton.setEnabled(true);
		// Back only moves the list selection one step earlier, and the selection listener switches
		// the card. The credentials and log steps have no case, and Back is disabled on those
		// steps anyway.
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				switch (toolBar.getSelectedIndex()) {

					case CHOOSE_FILE:
						logger.println(I18n.getString("BACK_TO_CRIDENTALS"));
						toolBar.setSelectedIndex(CREDENTIALS);
						break;
					case PREVIEW:
						logger.println(I18n.getString("BACK_TO_CHOOSING_FILE"));
						toolBar.setSelectedIndex(CHOOSE_FILE);
						break;
					case CHOOSE_ROOT:
						logger.println(I18n.getString("BACK_TO_CHOOSING_FILE"));
						toolBar.setSelectedIndex(PREVIEW);
						break;
					case RESULTS:
						logger.println(I18n.getString("BACK_TO_PREVIEW"));
						toolBar.setSelectedIndex(CHOOSE_ROOT);
						break;
				}
			}
		});

		// Next checks the current step, sets which later entries are enabled, then selects the
		// next step so that the selection listener switches the card.
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch (toolBar.getSelectedIndex()) {

					case CREDENTIALS:
						logger.println(I18n.getString("SWITCH_TO_CHOOSE_FILE"));
						// After a successful connection the preview, root and results steps are
						// disabled, so a file must be loaded again before they can be reached.
						if (tryToConnect()) {
							((I18nLabel) model.getElementAt(CHOOSE_FILE)).setEnabled(true);
							((I18nLabel) model.getElementAt(PREVIEW)).setEnabled(false);
							((I18nLabel) model.getElementAt(CHOOSE_ROOT)).setEnabled(false);
							((I18nLabel) model.getElementAt(RESULTS)).setEnabled(false);
							toolBar.setSelectedIndex(CHOOSE_FILE);
						}
						break;
					case CHOOSE_FILE:
						logger.println(I18n.getString("SWITCH_TO_PREVIEW"));
						try {
							// Reads the file with the chosen encoding and the delimiter item's
							// text. If this throws, no step enablement changes and the selection
							// stays on the file step.
							csv.changeFileInfo(filePathField.getText(), encodingCombo.getSelectedItem().toString(), delimiterCombo.getSelectedItem().toString());
							((I18nLabel) model.getElementAt(CREDENTIALS)).setEnabled(true);
							((I18nLabel) model.getElementAt(CHOOSE_FILE)).setEnabled(true);
							((I18nLabel) model.getElementAt(PREVIEW)).setEnabled(true);
							((I18nLabel) model.getElementAt(CHOOSE_ROOT)).setEnabled(false);
							((I18nLabel) model.getElementAt(RESULTS)).setEnabled(false);
							toolBar.setSelectedIndex(PREVIEW);
							drawTable();

							// Runs after the selection change because the selection listener has
							// just enabled Next; a bad header must then disable it again so the
							// user cannot proceed.
							if (!FieldChecker.isCorrectHeader(csv.getHeaders())) {
								JOptionPane.showMessageDialog(null, I18n.getString("MSG_INVALID_HEADER_MESSAGE"),
										"VallaLio Enterprise", JOptionPane.WARNING_MESSAGE);
								nextButton.setEnabled(false);
							} else {
								nextButton.setEnabled(true);
							}

						} catch (IOException io) {
							JOptionPane.showMessageDialog(null, I18n.getString("FILE_NOT_FOUND_ERROR") + "\n" + io.getMessage(), "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
							logger.println("ERROR:", I18n.getString("FILE_NOT_FOUND_ERROR"));
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(null, I18n.getString("MSG_INVALID_HEADER_MESSAGE") + ex.getMessage(), "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
							logger.println("ERROR:", I18n.getString("MSG_INVALID_HEADER_MESSAGE"));
							ex.printStackTrace();
						}
						break;
					case PREVIEW:
						logger.println(I18n.getString("CHOOSING_DESTINATION_POINT"));

						((I18nLabel) model.getElementAt(CREDENTIALS)).setEnabled(true);
						((I18nLabel) model.getElementAt(CHOOSE_FILE)).setEnabled(true);
						((I18nLabel) model.getElementAt(PREVIEW)).setEnabled(true);
						((I18nLabel) model.getElementAt(CHOOSE_ROOT)).setEnabled(true);
						((I18nLabel) model.getElementAt(RESULTS)).setEnabled(false);
						toolBar.setSelectedIndex(CHOOSE_ROOT);
						break;
					case CHOOSE_ROOT:
						logger.println(I18n.getString("CHOOSING_DESTINATION_POINT"));
						((I18nLabel) model.getElementAt(CREDENTIALS)).setEnabled(true);
						((I18nLabel) model.getElementAt(CHOOSE_FILE)).setEnabled(true);
						((I18nLabel) model.getElementAt(PREVIEW)).setEnabled(true);
						((I18nLabel) model.getElementAt(CHOOSE_ROOT)).setEnabled(true);
						((I18nLabel) model.getElementAt(RESULTS)).setEnabled(true);
						// The import starts only when a new element is to be created or a root
						// element has been chosen. The worker runs in the background, so RESULTS
						// is selected before any results exist; showResults fills the table when
						// the worker finishes.
						if (csv.isCreateNewElement() || csv.getRootElement() != null) {
							showImportProgressDialog();
							toolBar.setSelectedIndex(RESULTS);
						} else {
							JOptionPane.showMessageDialog(null, I18n.getString("NO_SELECTED_ROOT_ELEMENT") + "\n", "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
							logger.println("ERROR:", I18n.getString("NO_SELECTED_ROOT_ELEMENT"));
						}
						break;
				}
			}
		});
	}

	/**
	 * This method is used to save values of preferences.
	 */
	public void saveChanges() {
		logger.println(I18n.getString("SAVING_CONFIG"));
		// Items 0 and 1 are the built-in comma and semicolon entries, whose text may include a
		// translated name, so the bare character is saved for them. Any later item is a custom
		// delimiter taken from the configuration and is saved as its text. The password field is
		// not saved; only URL, login, encoding, delimiter and UI locale are written before
		// updateConfig.
		if (delimiterCombo.getSelectedIndex() == 0) {
			TSProperties.getInstance().setVallaLioProperty("vallalio.delimiter", ",");
		} else if (delimiterCombo.getSelectedIndex() == 1) {
			TSProperties.getInstance().setVallaLioProperty("vallalio.delimiter", ";");
		} else {
			TSProperties.getInstance().setVallaLioProperty("vallalio.delimiter",
					delimiterCombo.getSelectedItem().toString());
		}
		if (encodingCombo.getSelectedItem() != null) {
			TSProperties.getInstance().setVallaLioProperty("vallalio.encoding", encodingCombo.getSelectedItem().toString());
		}
		TSProperties.getInstance().setVallaLioProperty("vallalio.siteURL", urlField.getText());
		TSProperties.getInstance().setVallaLioProperty("vallalio.login", loginField.getText());
		TSProperties.getInstance().setVallaLioProperty("vallalio.defaultLocale", currentLocaleString);
		TSProperties.getInstance().updateConfig();
	}

	/**
	 * This method is used to create panel for choose file.
	 */
	private JPanel createChooseFilePanel() {
		JPanel generalTab1 = new JPanel();
		generalTab1.setBorder(createEmptyBorder());
		generalTab1.setLayout(new GraphPaperLayout(new Dimension(6, 10), 1, 1));
		filePathField = new JTextField();
		mappingFileField = new JTextField();
		filePathField.setEditable(false);
		mappingFileField.setEditable(false);

		I18nButton chooseMappingButton = new I18nButton();
		chooseMappingButton.setText("MSG_MAPPING_BUTTON");
		// Last directory used by either chooser; it may be null, in which case both choosers open
		// in ".".
		filePath = TSProperties.getInstance().getVallaLioProperty("vallalio.lastpath");
		// On approval, shows the chosen mapping file path, remembers its directory in
		// vallalio.lastpath and passes the path to csv.setMapping.
		chooseMappingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc;
				if (filePath != null) {
					fc = new JFileChooser(filePath);
				} else {
					fc = new JFileChooser(".");
				}

				CSVFileFilter filter = new CSVFileFilter();
				filter.addType("properties");
				filter.setDescription("Mapping files");

				fc.addChoosableFileFilter(filter);
				int rVal = fc.showOpenDialog(null);
				if (rVal == JFileChooser.APPROVE_OPTION) {
					String path = fc.getSelectedFile().getAbsolutePath();
					mappingFileField.setText(path);
					filePath = fc.getSelectedFile().getParent();
					TSProperties.getInstance().setVallaLioProperty("vallalio.lastpath", filePath);
					csv.setMapping(path);
				}

			}
		});

		I18nButton chooseFileButton = new I18nButton();
		chooseFileButton.setText("MSG_BROWSE_BUTTON");
		chooseFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Browsing disables entries 1 to 3 (file, preview, root) before the chooser opens,
				// even if the user then cancels. The results entry is left as it is.
				for (int i = CHOOSE_FILE; i <= CHOOSE_ROOT; i++) {
					((I18nLabel) toolBar.getModel().getElementAt(i)).setEnabled(false);
					toolBar.repaint();
				}
				JFileChooser fc;
				if (filePath != null) {
					fc = new JFileChooser(filePath);
				} else {
					fc = new JFileChooser(".");
				}

				CSVFileFilter filter = new CSVFileFilter();
				filter.addType("csv");
				filter.setDescription("CSV files");

				fc.addChoosableFileFilter(filter);
				int rVal = fc.showOpenDialog(null);
				if (rVal == JFileChooser.APPROVE_OPTION) {
					filePathField.setText(fc.getSelectedFile().getAbsolutePath());
				}

				// Checked separately from the approve result, so the directory is remembered
				// whenever the chooser reports a selected file, while the path field changes only
				// on approval.
				if (fc.getSelectedFile() != null) {
					filePath = fc.getSelectedFile().getParent();
					TSProperties.getInstance().setVallaLioProperty("vallalio.lastpath", filePath);
				}

			}
		});

		I18nLabel delimiterLabel = new I18nLabel("MSG_DELIMITER_LABEL");

		I18nLabel charsetLabel = new I18nLabel("MSG_CHARSET_LABEL");

		I18nLabel timezoneLabel = new I18nLabel("MSG_TIMEZONE");

		I18nLabel localeLabel = new I18nLabel("MSG_LOCALE");

		I18nLabel chooseFileLabel = new I18nLabel("CHOOSE_FILE");
		encodingCombo = new JComboBox();
		encodingCombo.setEditable(true);
		fillEncoding(false);
		moreEncodingCheckBox = new I18nCheckBox("MSG_CHECKBOXCHARSET_LABEL", false);
		moreEncodingCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (moreEncodingCheckBox.isSelected()) {
					fillEncoding(true);
				} else {
					fillEncoding(false);
				}
			}
		});
		delimiterCombo = new JComboBox();
        // When the translated name of the sign equals "X" (case-insensitive), only the bare
        // character is shown. The comma must stay at index 0 and the semicolon at index 1, because
        // saveChanges maps those indexes back to the characters.
        if  (I18n.getString("MSG_DELIMITER_SIGN_COMMA").compareToIgnoreCase("X") != 0)
		    {delimiterCombo.addItem(", (" + I18n.getString("MSG_DELIMITER_SIGN_COMMA") + ")");} else
		    {delimiterCombo.addItem(",");}
        if (I18n.getString("MSG_DELIMITER_SIGN_SEMICOLON").compareToIgnoreCase("X") != 0)
		    {delimiterCombo.addItem("; (" + I18n.getString("MSG_DELIMITER_SIGN_SEMICOLON") + ")");} else
		    {delimiterCombo.addItem(";");}
		// A saved comma or semicolon selects the matching built-in item. Any other saved value,
		// such as "|", is appended as a third item and selected.
		String delimiter = TSProperties.getInstance().getVallaLioProperty("vallalio.delimiter");
		if (delimiter != null && delimiter.length() != 0) {
			if (delimiter.compareTo(";") == 0 || delimiter.compareTo(",") == 0) {
				if (delimiter.compareTo(",") == 0) {
					delimiterCombo.setSelectedIndex(0);
				} else if (delimiter.compareTo(";") == 0) {
					delimiterCombo.setSelectedIndex(1);
				}
			} else {
				delimiterCombo.addItem(delimiter);
				delimiterCombo.setSelectedItem(delimiter);
			}

		}

		// Each locale is shown by its display name in currentLocale, followed by the current date
		// as produced by a DateFormatter for that locale, which gives a sample of its date style.
		Locale[] locales = Locale.getAvailableLocales();
		localeBox = new JComboBox();
		localeBox.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Locale l = (Locale) value;
				DateFormatter df = new DateFormatter(SimpleTimeZone.getDefault(), l);
				return super.getListCellRendererComponent(list, l.getDisplayName(currentLocale) + " (" + df.parse(Calendar.getInstance()) + ")", index, isSelected, cellHasFocus);
			}
		});
		localeBox.setEditable(false);
		// Sorted by display name, so locales with identical names collapse to one entry. Only a
		// locale equal to currentLocale is selected; otherwise the first item stays selected,
		// because the first addItem into an empty combo selects it.
		TreeSet<Locale> sortedLocales = new TreeSet<Locale>(new LocaleSorter(currentLocale));
		sortedLocales.addAll(Arrays.asList(locales));
		for (Locale l : sortedLocales) {
			localeBox.addItem(l);
			if (l.equals(currentLocale)) {
				localeBox.setSelectedIndex(localeBox.getModel().getSize() - 1);
			}
		}

		timezoneBox = new JComboBox();
		// Many zone IDs share a display name, so this set keeps far fewer entries than
		// getAvailableIDs returns. The default zone is added first, so it is the entry kept for its
		// name, and it is selected.
		TreeSet<TimeZone> sortedZones = new TreeSet<TimeZone>(new TimeZoneSorter(currentLocale));
		sortedZones.add(TimeZone.getDefault());
		String[] tz = TimeZone.getAvailableIDs();
		for (String t : tz) {
			sortedZones.add(SimpleTimeZone.getTimeZone(t));
		}

		for (TimeZone zone : sortedZones) {
			timezoneBox.addItem(zone);
			// The platform default zone was added first, so it is the entry kept for its display
			// name and matches here.
			if (zone.equals(TimeZone.getDefault())) {
				timezoneBox.setSelectedIndex(timezoneBox.getModel().getSize() - 1);
			}
		}
		// Each zone is shown only by its display name in currentLocale, the same text the sorter
		// compared.
		timezoneBox.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				TimeZone zone = (TimeZone) value;
				return super.getListCellRendererComponent(list, zone.getDisplayName(currentLocale), index, isSelected, cellHasFocus);
			}
		});
		timezoneBox.setEditable(false);

		generalTab1.add(chooseFileLabel, new GraphPaperConstraints(new Rectangle(2, 0, 2, 1), 3, 3));
		generalTab1.add(mappingFileField, new GraphPaperConstraints(new Rectangle(0, 1, 3, 1), 4, 3));
		generalTab1.add(chooseMappingButton, new GraphPaperConstraints(new Rectangle(3, 1, 1, 1), 0, 3));
		generalTab1.add(filePathField, new GraphPaperConstraints(new Rectangle(0, 2, 3, 1), 4, 3));
		generalTab1.add(chooseFileButton, new GraphPaperConstraints(new Rectangle(3, 2, 1, 1), 0, 3));
		generalTab1.add(charsetLabel, new GraphPaperConstraints(new Rectangle(0, 3, 1, 1), 0, 3));
		generalTab1.add(encodingCombo, new GraphPaperConstraints(new Rectangle(1, 3, 2, 1), 4, 3));
		generalTab1.add(moreEncodingCheckBox, new GraphPaperConstraints(new Rectangle(3, 3, 2, 1), 0, 3));
		generalTab1.add(delimiterLabel, new GraphPaperConstraints(new Rectangle(0, 4, 1, 1), 0, 3));
		generalTab1.add(delimiterCombo, new GraphPaperConstraints(new Rectangle(1, 4, 1, 1), 4, 3));
		generalTab1.add(timezoneLabel, new GraphPaperConstraints(new Rectangle(0, 5, 1, 1), 0, 3));
		generalTab1.add(timezoneBox, new GraphPaperConstraints(new Rectangle(1, 5, 2, 1), 4, 3));
		generalTab1.add(localeLabel, new GraphPaperConstraints(new Rectangle(0, 6, 1, 1), 0, 3));
		generalTab1.add(localeBox, new GraphPaperConstraints(new Rectangle(1, 6, 2, 1), 4, 3));
		return generalTab1;
	}

	/**
	 * Clears and refills the combo from the short or full list, then reselects the saved
	 * vallalio.encoding value. Because the combo is editable, a saved name missing from the
	 * current list can still appear as the selected text.
	 */
	private void fillEncoding(boolean isMoreChecked) {
		encodingCombo.removeAllItems();
		if (isMoreChecked) {
			for (String enc : encodingsFullList) {
				encodingCombo.addItem(enc);
			}
		} else {
			for (String enc : encodingsShortList) {
				encodingCombo.addItem(enc);
			}
		}
		String charset = TSProperties.getInstance().getVallaLioProperty("vallalio.encoding");
		encodingCombo.setSelectedItem(charset);
	}

	/**
	 * This method creates preview panel.
	 */
	private JPanel createPreviewPanel() {
		// The preview card holds an empty previewTablePanel; drawTable puts the table into it each
		// time a file is loaded.
		JPanel generalTab = new JPanel();
		generalTab.setBorder(createEmptyBorder());
		generalTab.setLayout(new BorderLayout());

		previewTablePanel = new JPanel();
		previewTablePanel.setLayout(new BorderLayout());
		previewTablePanel.setBorder(createEmptyBorder());
		generalTab.add(previewTablePanel, BorderLayout.CENTER);

		I18nLabel fileIsLabel = new I18nLabel("MSG_FILE_IS_LABEL");
		generalTab.add(fileIsLabel, BorderLayout.SOUTH);
		return generalTab;
	}

	/**
	 * Shared 5-pixel padding used by every card and by the progress dialog.
	 */
	private Border createEmptyBorder() {
		return BorderFactory.createEmptyBorder(5, 5, 5, 5);
	}

	/**
	 * This method creates panel for connect.
	 */
	private JPanel createCredentialsPanel() {
		// creating credentials panel
		JPanel generalTab1 = new JPanel();
		generalTab1.setBorder(createEmptyBorder());
		generalTab1.setLayout(new BorderLayout());

		JPanel generalTab11 = new JPanel();
		generalTab11.setBorder(createEmptyBorder());
		generalTab11.setLayout(new GraphPaperLayout(new Dimension(6, 10), 1, 1));

		// URL and login are pre-filled from the saved settings; the password is never stored, so
		// its field always starts empty.
		String url = TSProperties.getInstance().getVallaLioProperty("vallalio.siteURL");
		String login = TSProperties.getInstance().getVallaLioProperty("vallalio.login");

		testConnectionButton = new I18nButton("MSG_TEST_CONNECTION");
		// Runs the same empty-field checks and connection call as tryToConnect, but only reports
		// the outcome in a dialog; it does not enable any step. ConnectException is caught before
		// SocketException, its superclass, so refused connections get their own handler.
		testConnectionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (urlField.getText().length() == 0) {
						JOptionPane.showMessageDialog(testConnectionButton.getParent(),
								I18n.getString("MSG_URL_FIELD_IS_EMPTY_MESSAGE"), "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
					} else if (loginField.getText().length() == 0) {
						JOptionPane.showMessageDialog(testConnectionButton.getParent(),
								I18n.getString("MSG_LOGIN_FIELD_IS_EMPTY_MESSAGE"), "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
					} else {
						// The connection attempt happens inside changeConnectionSettings; reaching
						// the success dialog means it returned without throwing.
						csv.changeConnectionSettings(urlField.getText(), loginField.getText(), new String(pwdField.getPassword()));
						JOptionPane.showMessageDialog(testConnectionButton.getParent(),
								I18n.getString("MSG_SUCCESSFULL_CONNECTION_MESSAGE"), "Vallalio Enterprise", JOptionPane.INFORMATION_MESSAGE);

					}
				} catch (MalformedURLException mex) {
					JOptionPane.showMessageDialog(testConnectionButton.getParent(),
							I18n.getString("MSG_INVALID_URL_MESSAGE") + "\n" + mex.getMessage(), "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
					logger.debug(mex);
					logger.println("ERROR:", mex.getMessage());
				} catch (ConnectException exc) {
					JOptionPane.showMessageDialog(null, I18n.getString("MSG_CONNECTION_ERROR_MESSAGE") + "\n " + exc.getMessage(), "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
					logger.println("ERROR:", exc.getMessage());
					logger.debug(exc);
				} catch (SocketException exs) {
					JOptionPane.showMessageDialog(testConnectionButton.getParent(),
							I18n.getString("MSG_CONNECTION_ERROR_MESSAGE") + "\n" + exs.getMessage(), "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
					logger.println("ERROR:", exs.getMessage());
					logger.debug(exs);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(testConnectionButton.getParent(), ex.getMessage(), "Vallalio Enterprise",
							JOptionPane.ERROR_MESSAGE);
					logger.println("ERROR:", ex.getMessage());
				}
			}
		});

		I18nLabel urlLabel = new I18nLabel("MSG_URL_LABEL");
		generalTab11.add(urlLabel, new GraphPaperConstraints(new Rectangle(0, 0, 1, 1), 0, 3));

		urlField = new JTextField();
		urlField.setText(url);
		generalTab11.add(urlField, new GraphPaperConstraints(new Rectangle(1, 0, 3, 1), 4, 3));
		// administrator login
		I18nLabel httpLoginLabel = new I18nLabel("MSG_LOGIN_LABEL");
		generalTab11.add(httpLoginLabel, new GraphPaperConstraints(new Rectangle(0, 1, 1, 1), 0, 3));

		loginField = new JTextField();
		loginField.setText(login);
		generalTab11.add(loginField, new GraphPaperConstraints(new Rectangle(1, 1, 1, 1), 4, 3));
		// administrator password
		I18nLabel pwdLabel = new I18nLabel("MSG_PWD_LABEL");
		generalTab11.add(pwdLabel, new GraphPaperConstraints(new Rectangle(0, 2, 1, 1), 0, 3));
		pwdField = new JPasswordField();
		generalTab11.add(pwdField, new GraphPaperConstraints(new Rectangle(1, 2, 1, 1), 4, 3));

		generalTab11.add(testConnectionButton,
				new GraphPaperConstraints(new Rectangle(2, 3, 1, 1)));
		generalTab1.add(generalTab11, BorderLayout.CENTER);
		JPanel generalTab12 = new JPanel();
		generalTab12.setLayout(new FlowLayout(FlowLayout.CENTER));
		I18nLabel setupLabel = new I18nLabel("MSG_SETUP_CONNECTION_PARAMETERS_LABEL");
		generalTab12.add(setupLabel);
		generalTab1.add(generalTab12, BorderLayout.NORTH);
		return generalTab1;
	}

	/**
	 * This method creates results panel.
	 */
	private JPanel createResultsTabPanel() {
		// The results card shows a title, a resultsTablePanel that showFilteredResults fills with
		// the result tabs, and a 4-row console below it that shows the details of the selected
		// row.
		JPanel commonPanel = new JPanel();
		commonPanel.setBorder(createEmptyBorder());
		commonPanel.setLayout(new BorderLayout());

		I18nLabel resultsLabel = new I18nLabel("MSG_RESULTS_LABEL");
		commonPanel.add(resultsLabel, BorderLayout.NORTH);
		resultsTablePanel = new JPanel();
		resultsTablePanel.setBorder(createEmptyBorder());
		resultsTablePanel.setLayout(new BorderLayout());
		commonPanel.add(resultsTablePanel, BorderLayout.CENTER);
		// results console

		JPanel consolePanel = new JPanel();
		consolePanel.setLayout(new BorderLayout());
		resultsConsole.setRows(4);
		resultsConsole.setAutoscrolls(true);
		scrolledResultsConsole = new JScrollPane(resultsConsole,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrolledResultsConsole.setAutoscrolls(true);
		consolePanel.add(scrolledResultsConsole, BorderLayout.CENTER);

		commonPanel.add(consolePanel, BorderLayout.SOUTH);

		return commonPanel;
	}

	private JPanel createLogTabPanel() {
		JPanel generalTab1 = new JPanel();
		generalTab1.setBorder(createEmptyBorder());
		generalTab1.setLayout(new BorderLayout());
		generalTab1.add(createConsolePanel(), BorderLayout.CENTER);
		generalTab1.add(createLogStatusBar(), BorderLayout.SOUTH);
		return generalTab1;
	}

	/**
	 * Status bar under the log with a Save button, which writes the whole console text to a chosen
	 * file, and a Clean button, which empties the console.
	 */
	private JPanel createLogStatusBar() {
		JPanel generalTab1 = new JPanel();
		generalTab1.setLayout(new GraphPaperLayout(new Dimension(10, 2), 2, 1));

		I18nButton saveLogButton = new I18nButton("MSG_SAVE_LOG_BUTTON");
		saveLogButton.setIcon(getIcon("save16x16.gif"));
		saveLogButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				int rVal = fc.showDialog(null, I18n.getString("MSG_SAVE"));
				if (rVal == JFileChooser.APPROVE_OPTION) {
					try {
						// Writes the log text in the platform default charset. A file that cannot be
						// opened is reported in a dialog.
						PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fc.getSelectedFile().getAbsolutePath())));
						pw.print(console.getText());
						pw.close();
					} catch (IOException e2) {
						logger.debug(e2);
						JOptionPane.showMessageDialog(null, e2.getMessage(), "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		I18nButton cleanLogButton = new I18nButton("MSG_CLEAN_LOG_BUTTON");
		cleanLogButton.setIcon(getIcon("cleanlog16x16.gif"));
		cleanLogButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				console.setText("");
			}
		});

		generalTab1.add(saveLogButton, new GraphPaperConstraints(new Rectangle(5, 1, 2, 1)));
		generalTab1.add(cleanLogButton, new GraphPaperConstraints(new Rectangle(7, 1, 2, 1)));

		return generalTab1;
	}

	/**
	 * Loads the image from resources/images through the system class loader. A missing resource
	 * returns null, and a component given a null icon shows no icon.
	 */
	public static ImageIcon getIcon(String file) {
		URL systemResource = ClassLoader.getSystemResource("resources/images/" + file);
		if(systemResource!=null)
			return new ImageIcon(systemResource);
		return null;
	}

	/**
	 * This method creates console panel.
	 */
	private JPanel createConsolePanel() {
		// The console is wrapped in a new scroll pane created here; the scroll pane held in
		// scrolledConsole is not placed in this panel.
		JPanel consolePanel = new JPanel();
		consolePanel.setLayout(new BorderLayout());
		consolePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, MAGIC_HEIGHT, 0));
		scrolledConsole.setAutoscrolls(true);
		console.setRows(11);
		console.setAutoscrolls(true);

		consolePanel.add(new JScrollPane(console));

		return consolePanel;
	}

	/**
	 * Returns false after showing a dialog for an empty URL or login, or for any exception raised
	 * while connecting. The catch order matters because ConnectException is a subclass of
	 * SocketException.
	 */
	public boolean tryToConnect() {
		logger.println(I18n.getString("TRY_TO_CONNECT"));
		try {
			if (urlField.getText().compareTo("") == 0) {
				JOptionPane.showMessageDialog(null, I18n.getString("MSG_URL_FIELD_IS_EMPTY_MESSAGE"), "Vallalio Enterprise",
						JOptionPane.ERROR_MESSAGE);
				return false;
			} else if (loginField.getText().compareTo("") == 0) {
				JOptionPane.showMessageDialog(null, I18n.getString("MSG_LOGIN_FIELD_IS_EMPTY_MESSAGE"), "Vallalio Enterprise",
						JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				// Success means this call returned without throwing; the caller then enables the
				// file step.
				csv.changeConnectionSettings(urlField.getText(), loginField.getText(),
						new String(pwdField.getPassword()));
				logger.println(I18n.getString("MSG_SUCCESSFULL_CONNECTION_MESSAGE"));
			}

			return true;
		} catch (MalformedURLException mex) {
			JOptionPane.showMessageDialog(null, I18n.getString("MSG_INVALID_URL_MESSAGE"), "Vallalio Enterprise",
					JOptionPane.ERROR_MESSAGE);
			logger.debug(mex);
			return false;
		} catch (ConnectException exc) {
			JOptionPane.showMessageDialog(null, I18n.getString("MSG_CONNECTION_ERROR_MESSAGE") + "\n" + exc.getMessage(), "Vallalio Enterprise",
					JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (SocketException exs) {
			JOptionPane.showMessageDialog(null, I18n.getString("MSG_CONNECTION_ERROR_MESSAGE") + "\n" + exs.getMessage(), "Vallalio Enterprise",
					JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Vallalio Enterprise",
					JOptionPane.ERROR_MESSAGE);
			logger.debug(ex);
			return false;
		}

	}

	/**
	 * Opens a modeless progress dialog and then starts the import on a background ImportWorker.
	 * Because the dialog is modeless, this method continues straight past setVisible, and it
	 * returns right after execute while the import is still running. If starting fails, the dialog
	 * is closed and the error is reported and logged.
	 */
	public void showImportProgressDialog() {
		logger.println(I18n.getString("START_IMPORTING"));

		// create progress bar
		importProgress = new JProgressBar();
		importProgress.setMinimum(0);
		importProgress.setMaximum(100);
		importProgress.setValue(0);
		importProgress.setStringPainted(true);
		importProgress.setVisible(false);
		// create progress label + status bar

		progressDialog = new JDialog(this, I18n.getString("MSG_PRODUCT"), false);
		// The close button hides and disposes the dialog through the listener below; the worker
		// keeps running.
		progressDialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		progressDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				progressDialog.setVisible(false);
				progressDialog.dispose();
			}
		});
		Container dialogCp = progressDialog.getContentPane();
		JPanel dialogPanel = new JPanel();
		dialogPanel.setLayout(new BorderLayout());
		dialogPanel.setPreferredSize(new Dimension(320, 65));
		dialogPanel.setBorder(createEmptyBorder());
		dialogPanel.add(new I18nLabel("MSG_CONNECTING"), BorderLayout.CENTER);
		dialogCp.add(dialogPanel);

		progressDialog.pack();
		centre(progressDialog);
		progressDialog.setVisible(true);
		// Added after the dialog is shown, the hidden progress bar takes the centre slot that the
		// connecting label held; it becomes visible once the worker is ready to start.
		dialogPanel.add(importProgress, BorderLayout.CENTER);

		try {

			try {

				// A new connection is made only when no session exists yet. The CSV data is then
				// reloaded so the worker receives a fresh reader.
				if (csv.getSessionId() == null) {
					csv.refreshConnection();
				}
				csv.refreshCSVData();
				// Dates in the file are handled with the time zone and locale chosen on the file
				// step.
				DateFormatter dateFormatter = new DateFormatter((TimeZone) getTimezoneBox().getSelectedItem(), (Locale) getLocaleBox().getSelectedItem());
				ImportWorker<ImportResult> w = new ImportWorker<ImportResult>(csv.getReader(), csv.getTaskService(), csv.getUserService(), csv.getMessageService(), dateFormatter, csv.getSessionId(),
						csv.isCreateNewElement(), csv.getRootElement()) {

					// Runs on the event thread with chunks the worker published. The bar is moved
					// only when the worker's progress is above zero.
					protected void process(List<ImportResult> chunks) {
						if (chunks != null && !chunks.isEmpty()) {
							if (getProgress() > 0) {
								importProgress.setValue(getProgress());
							}
						}
						importProgress.revalidate();
					}

					// Only this callback closes the dialog and shows results. If the worker
					// throws, the dialog is closed and the error is shown.
					protected void done() {

						try {
							// get() rethrows any failure of the background work as an
							// ExecutionException, whose cause message is shown after the dialog is
							// closed.
							results = get();
							progressDialog.setVisible(false);
							progressDialog.dispose();
							showResults();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
							deactivateProgressDialog();
							JOptionPane.showMessageDialog(null, e.getCause().getMessage(), "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
						}
					}
				};

				w.setSize(csv.getSize());

				importProgress.setVisible(true);
				// execute returns at once and the import runs on a worker thread, so the code
				// below this try block runs while the import is still in progress.
				w.execute();

			} catch (MalformedURLException mex) {
				deactivateProgressDialog();
				JOptionPane.showMessageDialog(null, I18n.getString("MSG_INVALID_URL_MESSAGE"), "Vallalio Enterprise", JOptionPane.ERROR_MESSAGE);
				logger.println("ERROR:", I18n.getString("MSG_INVALID_URL_MESSAGE"));
				logger.debug(mex);
			} catch (ConnectException exc) {
				deactivateProgressDialog();
				JOptionPane.showMessageDialog(null, I18n.getString("MSG_CONNECTION_ERROR_MESSAGE") + "\n" + exc.getMessage(), "Vallalio Enterprise",
						JOptionPane.ERROR_MESSAGE);
				logger.println("ERROR:", I18n.getString("MSG_CONNECTION_ERROR_MESSAGE"));
				logger.debug(exc);
			} catch (SocketException exc) {
				deactivateProgressDialog();
				JOptionPane.showMessageDialog(null, I18n.getString("MSG_CONNECTION_ERROR_MESSAGE") + "\n" + exc.getMessage(), "Vallalio Enterprise",
						JOptionPane.ERROR_MESSAGE);
				logger.println("ERROR:", I18n.getString("MSG_CONNECTION_ERROR_MESSAGE"));
				logger.debug(exc);
			} catch (Exception e) {
				logger.println("ERROR:", e.getMessage());
				logger.debug(e);
				deactivateProgressDialog();
			}
		} catch (Exception e) {
			logger.debug(e);
		}
		// Resets the bar right after the worker starts, or after starting failed.
		importProgress.setValue(0);
		importProgress.revalidate();

	}

	/**
	 * Shared by the start-failure handlers and the worker's failure path.
	 */
	public void deactivateProgressDialog() {
		progressDialog.setVisible(false);
		progressDialog.dispose();
	}

	/**
	 * Replaces every UIManager default whose value is a FontUIResource with f, leaving other
	 * values alone. Only components created afterwards pick up the new font, which is why init
	 * calls this before building the window.
	 */
	public static void setUIFont (FontUIResource f){
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource) {
				UIManager.put(key, f);
			}
		}
	}

	/**
	 * Builds a fresh paging table over the loaded CSV with a row-number header. Each column's
	 * width is the larger of its header width and its row 0 cell width, plus 2 × margin. For
	 * example, a 40-pixel header and a 65-pixel first cell give 75. Only row 0 is measured. The
	 * new table then replaces whatever the preview panel held.
	 */
	public void drawTable() {
		final PagingModel pageModel = new PagingModel(csv);
		final RowsNumbersListModel listModel = new RowsNumbersListModel(csv);
		final JList rowHeader = new JList(listModel);

		final JTable fileTable = new JTable(pageModel);
		fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		rowHeader.setFixedCellHeight(fileTable.getRowHeight());
		rowHeader.setCellRenderer(new RowHeaderRenderer(fileTable));
		JScrollPane jsp = createPagingScrollPaneForTable(fileTable);
		jsp.setRowHeaderView(rowHeader);
		int margin = 5;

		for (int i = 0; i < fileTable.getColumnCount(); i++) {
			TableColumnModel colModel = fileTable.getColumnModel();
			TableColumn col = colModel.getColumn(i);
			int width = 0;

			// Get width of column header
			TableCellRenderer renderer = col.getHeaderRenderer();
			if (renderer == null) {
				renderer = fileTable.getTableHeader().getDefaultRenderer();
			}
			Component comp = renderer.getTableCellRendererComponent(fileTable,
					col.getHeaderValue(), false, false, 0, 0);
			width = comp.getPreferredSize().width;

			// Get maximum width of column data
			renderer = fileTable.getCellRenderer(0, i);
			comp = renderer.getTableCellRendererComponent(fileTable,
					fileTable.getValueAt(0, i), false, false, 0,
					i);
			width = Math.max(width, comp.getPreferredSize().width);

			// Add margin
			width += 2 * margin;

			// Set the width
			col.setPreferredWidth(width);
		}

		previewTablePanel.removeAll();
		previewTablePanel.add(jsp, BorderLayout.CENTER);
	}

	/**
	 * Enables and selects the results step. The selection listener switches the card, and the
	 * explicit show does the same directly. The table is then rendered with the All filter.
	 */
	public void showResults() {
		((I18nLabel) toolBar.getModel().getElementAt(RESULTS)).setEnabled(true);
		toolBar.setSelectedIndex(RESULTS);
		cardLayout.show(cardPanel, Integer.toString(RESULTS));
		toolBar.setSelectedIndex(RESULTS);
		toolBar.repaint();
		showFilteredResults(ALL);
	}

	/**
	 * Counts failed results with isOK to label the tabs. For example, 10 results with 3 failures
	 * give "All (10)", "Success (7)" and "Error (3)". The change listener passes the selected tab
	 * index straight to changeModel as the filter code. results must be non-null, which holds once
	 * the import worker has finished.
	 */
	public void showFilteredResults(int filter) {
		int errorCount = 0;
		for (ImportResult r : results) {
			if (!r.isOK()) errorCount++;
		}

		resultsTable = new JTable();
		// Reads the table's current model when a row is selected, so it keeps working after
		// changeModel swaps models.
		selectionListener = new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				showMessageResults(resultsTable.getModel(), resultsTable.getSelectedRow());
			}
		};


		changeModel(filter);
		rowHeader.setCellRenderer(new RowHeaderRenderer(resultsTable));
		JScrollPane scrollPane = createPagingScrollPaneForTable(resultsTable);
		scrollPane.setRowHeaderView(rowHeader);

		resultsTablePanel.removeAll();
		tabbedPane = new JTabbedPane();
		int success = results.size() - errorCount;
		tabbedPane.addTab(I18n.getString("MSG_ALL_FILTER") + " (" + results.size() + ")",
				null, null, I18n.getString("MSG_ALL_FILTER"));

        tabbedPane.addTab(I18n.getString("MSG_SUCCESS_FILTER") + " (" + success + ")",
				null, null, I18n.getString("MSG_SUCCESS_FILTER"));
		tabbedPane.addTab(I18n.getString("MSG_ERROR_FILTER") + " (" + errorCount + ")",
				null, null, I18n.getString("MSG_ERROR_FILTER"));

		tabbedPane.setIconAt(SUCCESS, getIcon("yes.gif"));
		tabbedPane.setIconAt(FAIL, getIcon("no.gif"));

		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				int c = tabbedPane.getSelectedIndex();
				if (c != -1) {
					changeModel(c);
				}
			}
		});
		tabbedPane.setComponentAt(ALL, scrollPane);
		tabbedPane.setSelectedIndex(filter);
		resultsTablePanel.add(tabbedPane, BorderLayout.CENTER);
		resultsTablePanel.revalidate();

	}

    /**
     * The All filter shows every CSV row through PagingModel, with row numbers built from the
     * results. Success and Error show only matching results through SEPagingModel, where true
     * selects failed rows, and take column names from the CSV headers. The row header height is
     * kept equal to the table row height so the numbers line up with the rows.
     */
    private void changeModel(int filter) {
        if (filter == ALL) {
            PagingModel pageModel = new PagingModel(csv);
            RowsNumbersListResultsModel listModel = new RowsNumbersListResultsModel(getResults());
            rowHeader.setModel(listModel);
            resultsTable.setModel(pageModel);
        } else if (filter == SUCCESS || filter == FAIL) {
            SEPagingModel filteredPageModel = new SEPagingModel(getResults(), filter == FAIL) {

                public String getColumnName(int col) {
                    if (csv.getHeaders() != null)
                        return csv.getHeaders()[col];
                    else return null;
                }
            };

            RowsNumbersSEListModel listModel = new RowsNumbersSEListModel(getResults(), filter == FAIL);
            rowHeader.setModel(listModel);


            resultsTable.setModel(filteredPageModel);
        }
        rowHeader.setFixedCellHeight(resultsTable.getRowHeight());
        resultsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Registered on the table's selection model so that selecting a row shows its details in
        // resultsConsole.
        resultsTable.getSelectionModel().addListSelectionListener(selectionListener);
    }

    /**
     * MessageFormat puts result into the {0} placeholder of the translated pattern. For example, a
     * pattern "Task {0} created" with "42" gives "Task 42 created".
     */
    private static void showMessage(String message, String result) {
		resultsConsole.setText("");
		resultsConsole.setText(MessageFormat.format(message, result));
	}
	
	/**
	 * Holds the import outcome, one entry per processed row. It is null until the worker finishes,
	 * and the results views read it through getResults.
	 */
	private List<ImportResult> results = null;

	public List<ImportResult> getResults() {
		return results;
	}

	/**
	 * selectedRow is an index into the model's rows: the full results list, or the rows that the
	 * Success or Error tab holds. A comment starting with "_" marks an existing item that was
	 * edited; the underscore is removed before formatting. For a failed row, the comment text is
	 * shown as it is.
	 */
	public void showMessageResults(TableModel model, int selectedRow) {
		if (selectedRow != -1) {
			// A filtered model maps the row to its entry within that filter; the All model's row
			// indexes the full results list directly.
			ImportResult result = model instanceof SEPagingModel ? ((SEPagingModel) model).getResult(selectedRow) : getResults().get(selectedRow);
			if (result.isOK()) {
				// result type: 1 - task, 2 - user, 3 - message
				if (result.getType() == ImportResult.TASK) {
					// For example, a comment "_42" is shown with the edited-task text as 42, while
					// "42" is shown with the created-task text.
					if (result.getComment().startsWith("_")) {
						showMessage(I18n.getString("MSG_TASK_WAS_EDITED"), result.getComment().substring(1));
					} else {
						if (result.isOK()) {
							showMessage(I18n.getString("MSG_TASK_WAS_CREATED"), result.getComment());
						}
					}
				} else if (result.getType() == ImportResult.USER) {
					if (result.getComment().startsWith("_")) {
						showMessage(I18n.getString("MSG_USER_WAS_EDITED"), result.getComment().substring(1));
					} else {
						showMessage(I18n.getString("MSG_USER_WAS_CREATED"), result.getComment());
					}
				} else if (result.getType() == ImportResult.MESSAGE) {
					// Message results show a fixed text without their comment.
					resultsConsole.setText(I18n.getString("MSG_OPERATION_WAS_CREATED"));
				}
			} else {
				resultsConsole.setText(result.getComment());
			}
			resultsConsole.repaint();
		} else {
			// No selected row, for example after a model swap, clears the detail console.
			resultsConsole.setText("");
			resultsConsole.repaint();
		}
	}


	/**
	 * Both scroll bars are always shown. Tables here use AUTO_RESIZE_OFF, so wide CSV files need
	 * the horizontal bar.
	 */
	public static JScrollPane createPagingScrollPaneForTable(JTable jt) {
		JScrollPane jsp = new JScrollPane(jt);
				jsp.setVerticalScrollBarPolicy(
						JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				jsp.setHorizontalScrollBarPolicy(
						JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		return jsp;
	}

	/**
	 * Indexes the text component's actions by their Action.NAME value; a later action with the
	 * same name replaces the earlier one in the map.
	 */
	private void createActionTable(JTextComponent textComponent) {
		actions = new HashMap();
		Action[] actionsArray = textComponent.getActions();
		for (Action a : actionsArray) {
			actions.put(a.getValue(Action.NAME), a);
		}
	}

	/**
	 * Returns null for a name that is not in the table.
	 */
	public Action getActionByName(String name) {
		return (Action) actions.get(name);
	}

	/**
	 * Copies the set into a list to fix one index order, which both the combo and
	 * UILanguageListener use. A null set gives an empty list, and the combo then stays empty.
	 */
	private List<String> getAvailableUILocales() {
		Set<String> s = I18n.getInstance().getAvailableLocales();
		if (s != null) {
			return new ArrayList<String>(s);
		} else {
			return new ArrayList<String>();
		}
	}

	/**
	 * Uses only the first two characters as the language, so "de_DE" becomes "de", and the
	 * argument must be at least 2 characters long. A language missing from availableUILocales
	 * (compared case-insensitively) falls back to "en". Each item is an available language's name
	 * written in the chosen language, so the selected item is the one whose text equals the
	 * language's name in itself, such as "Deutsch" for "de".
	 */
	public void refreshLocaleUICombo(String newLocale) {
		String langLocale = newLocale.substring(0, 2);
		boolean isExistLocale = false;
		for (String uiLocale : availableUILocales) {
			if (uiLocale.compareToIgnoreCase(langLocale) == 0) {
				isExistLocale = true;
			}
		}
		if (!isExistLocale) {
			langLocale = "en";
		}
		I18n.setLocale(langLocale);
		localeUICombo.removeAllItems();
		for (String uiLocale : availableUILocales) {
			Locale loc = new Locale(uiLocale);
			localeUICombo.addItem(loc.getDisplayName(new Locale(langLocale)));
		}
		Locale loc = new Locale(langLocale);
		for (int i = 0; i < localeUICombo.getItemCount(); i++) {
			if (localeUICombo.getItemAt(i).toString().equals(loc.getDisplayName(loc))) {
				localeUICombo.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * Sets the translated title and rebuilds the delimiter items in the current language, using
	 * the same rules as createChooseFilePanel. The selection is restored from the saved
	 * vallalio.delimiter property, so an unsaved choice made in the combo is replaced.
	 */
	private void updateUIComponents() {
		setTitle(I18n.getString("MSG_TITLE"));
        if (delimiterCombo != null)
        {
            delimiterCombo.removeAllItems();
            if  (I18n.getString("MSG_DELIMITER_SIGN_COMMA").compareToIgnoreCase("X") != 0)
                {delimiterCombo.addItem(", (" + I18n.getString("MSG_DELIMITER_SIGN_COMMA") + ")");} else
                {delimiterCombo.addItem(",");}
            if (I18n.getString("MSG_DELIMITER_SIGN_SEMICOLON").compareToIgnoreCase("X") != 0)
                {delimiterCombo.addItem("; (" + I18n.getString("MSG_DELIMITER_SIGN_SEMICOLON") + ")");} else
                {delimiterCombo.addItem(";");}
    		String delimiter = TSProperties.getInstance().getVallaLioProperty("vallalio.delimiter");
    		if (delimiter != null && delimiter.length() != 0) {
    			if (delimiter.compareTo(";") == 0 || delimiter.compareTo(",") == 0) {
    				if (delimiter.compareTo(",") == 0) {
    					delimiterCombo.setSelectedIndex(0);
    				} else if (delimiter.compareTo(";") == 0) {
    					delimiterCombo.setSelectedIndex(1);
    				}
    			} else {
    				delimiterCombo.addItem(delimiter);
    				delimiterCombo.setSelectedItem(delimiter);
    			}
            }
        }
		this.validate();
		this.repaint();
	}

	/**
	 * The combo index maps to availableUILocales because refreshLocaleUICombo adds items in that
	 * list's order. currentLocale becomes a language-only Locale, which the locale and time zone
	 * boxes use for display names.
	 */
	class UILanguageListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int ind = localeUICombo.getSelectedIndex();
			currentLocaleString = availableUILocales.get(ind);
			currentLocale = new Locale(currentLocaleString);
			logger.println(I18n.getString("LOCALE_CHANGED", new String[] {currentLocaleString}));
			refreshLocaleUICombo(currentLocaleString);
			updateUIComponents();
		}
	}

	/**
	 * Renders row numbers in the table header's colours, font and border, so the list beside the
	 * table looks like a header column. A JLabel value contributes its text and icon, a null value
	 * gives empty text, and anything else is shown with toString.
	 */
	class RowHeaderRenderer extends JLabel implements ListCellRenderer {
		JTableHeader header;

		RowHeaderRenderer(JTable table) {
			header = table.getTableHeader();
			setOpaque(true);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(CENTER);
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value == null) {
				setText("");
			} else if (value instanceof JLabel) {
				String s = ((JLabel) value).getText();
				setText(s);
				setIcon(((JLabel) value).getIcon());
			} else {
				String s = value.toString();
				setText(s);
			}

			return this;
		}
	}

	/**
	 * Builds and shows the window on the Swing event thread, as Swing requires for creating
	 * components.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new GUI().setVisible(true);
			}
		});
	}
}
