import com.vallalio.csvimport.CSVImport;
import com.vallalio.gui.Autocomplete;
import com.vallalio.gui.RemoteSearcher;
import com.vallalio.soap.service.task.TaskBean;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example: a frame with an Autocomplete that lists the server's tasks whose name or number
 * contains the typed text. Arguments: site URL, login, password.
 */
public class AutocompleteExample {

	public static void main(final String[] args) throws Exception {
		final CSVImport csv = new CSVImport(null);
		csv.changeConnectionSettings(args[0], args[1], args[2]);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Autocomplete");
				frame.add(new Autocomplete(new RemoteSearcher<TaskBean>(csv) {
					public List<TaskBean> search(String key) {
						List<TaskBean> tasks = new ArrayList<TaskBean>();
						for (com.vallalio.soap.service.find.TaskBean found : csv.searchTasks(key)) {
							tasks.add(csv.getTaskService().getTask(csv.getSessionId(), found.getNumber()));
						}
						return tasks;
					}
				}));
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(400, 80);
				frame.setVisible(true);
			}
		});
	}
}
