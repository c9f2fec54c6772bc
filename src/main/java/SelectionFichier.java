/*
 * Wraps a JFileChooser that starts in the chooser's default folder when home is true, and
 * otherwise in ./ressources resolved to a canonical path, falling back to the default if that
 * fails. Call typeFichier before Open or Save to set the title and extension filter for the kinds
 * img, mqt and bas, or to accept all files for any other kind. Open and Save both return the
 * chosen file, or null on cancel.
 */
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SelectionFichier {

	private File repertoireCourant = null;
	private JFileChooser dialogue = null;
	
	public SelectionFichier(boolean home) {
		repertoireCourant = null;

		if (!home)
			try {
				repertoireCourant = new File("./ressources/").getCanonicalFile();
			} catch (IOException e) {
			}

		dialogue = new JFileChooser(repertoireCourant);
	}

	public SelectionFichier(File url) {
		dialogue = new JFileChooser(url);
	}

	public void typeFichier(String type) {
		FileNameExtensionFilter filter;
		
		switch (type) {
		case "img" :
			dialogue.setDialogTitle(Simul.myLang.getString("_D1_T4"));
			filter = new FileNameExtensionFilter(Simul.myLang.getString("_D1_R4"), "jpg","png");
			dialogue.setFileFilter(filter);
			break;
		case "mqt" :
			dialogue.setDialogTitle(Simul.myLang.getString("_D1_T2"));
			filter = new FileNameExtensionFilter(Simul.myLang.getString("_D1_R2"), "mqt");
			dialogue.setFileFilter(filter);
			break;
		case "bas" :
			dialogue.setDialogTitle(Simul.myLang.getString("_D1_T1"));
			filter = new FileNameExtensionFilter(Simul.myLang.getString("_D1_R1"), "bas");
			dialogue.setFileFilter(filter);
			break;
		default :
			dialogue.setDialogTitle(Simul.myLang.getString("_D1_T3"));
			// Le filtre de la boîte qui prend tout : une extension "*" ne prendrait que les noms en ".*"
			dialogue.setAcceptAllFileFilterUsed(true);
			dialogue.setFileFilter(dialogue.getAcceptAllFileFilter());
		}

	}

	public File Open() {

		// Only Open relabels the approve button; Save keeps the chooser's default text.
		dialogue.setApproveButtonText(Simul.myLang.getString("_D1_C1"));

		if (dialogue.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
			return dialogue.getSelectedFile();
		else
			return null;
	}

	public File Save() {
		if (dialogue.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
			return dialogue.getSelectedFile();
		else
			return null;
	}
}
