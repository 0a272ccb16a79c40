package norterex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener {

	public void actionPerformed(ActionEvent event) {
		// Ends the whole process with a non-zero status.
		System.exit(-1);
	}
}
