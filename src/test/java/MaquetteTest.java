/*
 * Tests board files through the real menus and dialogs: create, open, save, close, edit by
 * dragging or by dialog, add components, and set each component's pin, sensor and options. The
 * click that opens a modal dialog is queued with invokeLater. The helpers then poll for the
 * dialog, fill its fields on the Swing event thread, and press its buttons by the translated text
 * of their key. Saved files are compared line by line with the file they came from, and components
 * are looked up by pin name through the static Maquette.myPicaxe.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Maquettes : créer, ouvrir, enregistrer, fermer, éditer, ajouter, régler
class MaquetteTest extends AvecUtilisateur
{
	/**
	 * JUnit creates this directory before each test and deletes it afterwards, so saved copies
	 * never overwrite the resource files.
	 */
	@TempDir
	File dossier;

	private Maquette maquette()
	{
		// Takes the first Maquette in a depth-first search of the content pane. If no board is
		// open, get(0) on the empty list throws IndexOutOfBoundsException.
		return Utilisateur.trouver(u.ecran.getContentPane(), Maquette.class, 0);
	}

	// Fichiers > Créer, la boîte de la maquette remplie
	private void creer(String processeur)
	{
		// The menu click is only queued, so dialogue() then polls until the modal board dialog is
		// showing.
		u.choisir(0, 0);
		JDialog d = Utilisateur.dialogue();
		// The combo box, text field and text area are taken by their position in the dialog's
		// component tree, and they are set on the event thread.
		Utilisateur.surEDT(() ->
		{
			Utilisateur.trouver(d, JComboBox.class, 0).setSelectedItem(processeur);
			Utilisateur.trouver(d, JTextField.class, 0).setText("FOND.png");
			Utilisateur.trouver(d, JTextArea.class, 0).setText("Nouvelle");
		});
		// _OK is matched by its translated text, so this step follows whatever language bundle is
		// loaded.
		Utilisateur.bouton(d, "_OK");
	}

	// Glisse le composant, du point (5, 5) au point (5 + dx, 5 + dy)
	private static void glisser(Composant c, int dx, int dy)
	{
		Utilisateur.souris(c, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 1);
		// The drag ends at (5 + dx, 5 + dy), relative to the press at (5, 5) that souris uses. For
		// example, dx 10 and dy 20 move S0 from (420, 100) to (430, 120).
		MouseEvent glisse = new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, 0, 5 + dx, 5 + dy, 0, false, MouseEvent.BUTTON1);
		Utilisateur.surEDT(() -> c.dispatchEvent(glisse));
	}

	// Edition > Ajouter, le composant choisi (null : Annuler)
	private void ajouter(String classe)
	{
		// Menu 2, item 1 is Edit > Add.
		u.choisir(2, 1);
		JDialog d = Utilisateur.dialogue();
		if (classe != null)
			Utilisateur.surEDT(() -> Utilisateur.trouver(d, JComboBox.class, 0).setSelectedItem(classe));
		// The add dialog is a JOptionPane: button 0 confirms and button 1 cancels. With null, the
		// combo box is left untouched and Cancel is pressed.
		Utilisateur.message(classe != null ? 0 : 1);
	}

	@Test
	void creeUneMaquetteEnEdition()
	{
		creer("P28X1");
		// The new board replaces the static processor. It gets the default name, opens in edit
		// mode, enables Add, and disables the Simulation menu (menu 1).
		assertTrue(Maquette.myPicaxe instanceof P28X1);
		assertEquals(Simul.myLang.getString("_SB_MAQ") + "Sans_nom.mqt", u.barre(0));
		assertEquals(Simul.myLang.getString("_SB_EDIT"), u.barre(2));
		assertTrue(u.menu(2, 1).isEnabled());
		assertFalse(u.ecran.getJMenuBar().getMenu(1).isEnabled());
	}

	@Test
	void ouvreLesComposantsASaPlaceEtSurLeurBroche()
	{
		u.ouvrir(Utilisateur.ressource("essai.mqt"));
		assertEquals(Simul.myLang.getString("_SB_MAQ") + "essai.mqt", u.barre(0));
		assertTrue(Maquette.myPicaxe instanceof P20M);
		assertEquals(16, maquette().getComponentCount());
		Composant inter = qui("E2");
		assertTrue(inter instanceof Inter);
		assertEquals(20, inter.getX());
		assertEquals(160, inter.getY());
		assertEquals("Inter", inter.getText());
		assertTrue(qui("A1") instanceof Analog);
		Moteur moteur = (Moteur) qui("S3");
		// A single motor answers to both S3 and S4, so a component with two pins is registered
		// under each pin.
		assertSame(moteur, qui("S4"));
		assertSame(qui("E4"), moteur.Entree1);
		assertSame(qui("E5"), moteur.Entree2);
		assertEquals(4, moteur.NbPas);
		assertSame(qui("E6"), ((Radiateur) qui("S5")).Entree);
		assertEquals(1, qui("E7").get("E7"));                     // bouton actif à l'état bas, relâché
		Moteur seul = (Moteur) qui("S6");                          // champs vides : ni capteur ni seconde broche
		assertEquals(null, seul.Entree1);
		assertEquals("", seul.Pin2);

		// le fond blanc est peint sous les composants
		Maquette m = maquette();
		// The board may not be laid out yet. Polling until it is wider than 700 pixels keeps the
		// sampled point (700, 500) inside the image.
		Utilisateur.attendre(() -> m.getWidth() > 700 ? m : null);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		Utilisateur.surEDT(() -> m.paint(img.getGraphics()));
		// The 0xFFFFFF mask drops the alpha byte, so only the RGB value of the painted background
		// is compared.
		assertEquals(0xFFFFFF, img.getRGB(700, 500) & 0xFFFFFF);
	}

	@Test
	void enregistreCeQueOuvrirRelit() throws Exception
	{
		File essai = Utilisateur.ressource("essai.mqt");
		u.ouvrir(essai);
		File f1 = new File(dossier, "copie1.mqt");
		// Menu 0, item 2 saves under a chosen name. After saving, status cell 0 shows the bare
		// file name without the _SB_MAQ prefix.
		u.choisir(0, 2);
		Utilisateur.fichier(f1);
		assertEquals("copie1.mqt", u.barre(0));
		// Saving straight after opening must reproduce the original file line for line.
		assertEquals(Files.readAllLines(essai.toPath()), Files.readAllLines(f1.toPath()));

		// la copie relue s'enregistre à l'identique
		u.choisir(0, 3);
		u.ouvrir(f1);
		File f2 = new File(dossier, "copie2.mqt");
		u.choisir(0, 2);
		Utilisateur.fichier(f2);
		assertEquals(Files.readAllLines(f1.toPath()), Files.readAllLines(f2.toPath()));

		// Annuler n'écrit rien, même après un fichier désigné
		File f3 = new File(dossier, "annule.mqt");
		u.choisir(0, 2);
		JDialog d = Utilisateur.dialogue();
		// The chooser is given a file and then cancelled. The empty surEDT call runs any queued
		// events before the test checks that nothing was written and the name did not change.
		Utilisateur.surEDT(() ->
		{
			JFileChooser fc = Utilisateur.trouver(d, JFileChooser.class, 0);
			fc.setSelectedFile(f3);
			fc.cancelSelection();
		});
		Utilisateur.surEDT(() -> { });
		assertFalse(f3.exists());
		assertEquals("copie2.mqt", u.barre(0));

		// P20M2 : le capteur du radiateur, sur une broche plus loin (C.7 pour C.4), est relu avant lui
		File essai2 = Utilisateur.ressource("essai2.mqt");
		u.choisir(0, 3);
		u.ouvrir(essai2);
		File f4 = new File(dossier, "copie4.mqt");
		u.choisir(0, 2);
		Utilisateur.fichier(f4);
		u.choisir(0, 3);
		u.ouvrir(f4);
		// The lines are compared as sets because the save may write them in a different order.
		// Their content must still match.
		assertEquals(new HashSet<>(Files.readAllLines(essai2.toPath())), new HashSet<>(Files.readAllLines(f4.toPath())));
		assertEquals(7, maquette().getComponentCount());
		// After reloading, the heater on C.4 must refer to the very same component found on C.7.
		assertSame(qui("C.7"), ((Radiateur) qui("C.4")).Entree);
	}

	@Test
	void fermeApresAvoirDemandeSiLaMaquetteEstModifiee() throws Exception
	{
		File essai = Utilisateur.ressource("essai.mqt");
		u.ouvrir(essai);
		u.choisir(0, 3);                                           // non modifiée : pas de question
		// The empty call lets the queued close finish before the status bar is read.
		Utilisateur.surEDT(() -> { });
		assertEquals(Simul.myLang.getString("_SB_MAQ"), u.barre(0));
		assertEquals(0, Utilisateur.tous(u.ecran.getContentPane(), Maquette.class).size());

		u.ouvrir(essai);
		u.choisir(2, 0);
		// Dragging S0 in edit mode marks the board as changed. Closing then asks _DIALOG_Q1, and
		// answering with button 0 opens a file chooser.
		glisser(qui("S0"), 10, 20);
		u.choisir(0, 3);
		assertEquals(Simul.myLang.getString("_DIALOG_Q1"), Utilisateur.message(0));
		File f = new File(dossier, "fermee.mqt");
		Utilisateur.fichier(f);
		// The saved line for S0 carries the dragged position 430, 120.
		assertTrue(Files.readAllLines(f.toPath()).contains("S0, Led, 430, 120, Led, "));
		assertEquals(0, Utilisateur.tous(u.ecran.getContentPane(), Maquette.class).size());
		// Once the board is closed, Save (menu 0, item 2) and the Simulation menu are both
		// disabled.
		assertFalse(u.menu(0, 2).isEnabled());
		assertFalse(u.ecran.getJMenuBar().getMenu(1).isEnabled());
	}

	@Test
	void editeEnDeplacantEtParLaBoiteDeLaMaquette()
	{
		u.ouvrir(Utilisateur.ressource("essai.mqt"));
		Composant led = qui("S0");
		glisser(led, 10, 20);
		// Outside edit mode, the same drag leaves S0 at x 420.
		assertEquals(420, led.getX());                             // hors édition, rien ne bouge

		u.choisir(2, 0);
		Utilisateur.surEDT(() -> { });
		assertEquals(Simul.myLang.getString("_SB_EDIT"), u.barre(2));
		assertFalse(u.ecran.getJMenuBar().getMenu(1).isEnabled());
		glisser(led, 10, 20);
		// In edit mode, a drag of 10, 20 moves S0 from (420, 100) to (430, 120).
		assertEquals(430, led.getX());
		assertEquals(120, led.getY());

		// A double click on the board itself opens its dialog, filled in with the processor and
		// background from the file.
		Utilisateur.doubleClic(maquette());
		JDialog d = Utilisateur.dialogue();
		assertEquals("P20M", Utilisateur.trouver(d, JComboBox.class, 0).getSelectedItem());
		assertEquals("FOND.png", Utilisateur.trouver(d, JTextField.class, 0).getText());
		Utilisateur.bouton(d, "_OK");

		// Leaving edit mode after a drag asks whether to save. Button 1 declines, status cell 2 is
		// cleared, and the Simulation menu is enabled again.
		u.choisir(2, 0);                                           // sortie d'édition : enregistrer ?
		assertEquals(Simul.myLang.getString("_DIALOG_Q1"), Utilisateur.message(1));
		assertEquals("", u.barre(2));
		assertTrue(u.ecran.getJMenuBar().getMenu(1).isEnabled());
	}

	@Test
	void ajouteSurUneBrocheLibreEtAnnulerNAjouteRien()
	{
		creer("P20M");
		// Each added component is placed on a free pin of its type: S0 for the Led, A1 for the
		// Analog and X0 for the Alim.
		ajouter("Led");
		assertTrue(qui("S0") instanceof Led);
		ajouter("Analog");
		assertTrue(qui("A1") instanceof Analog);
		ajouter("Alim");
		assertTrue(qui("X0") instanceof Alim);
		int n = maquette().getComponentCount();
		// Cancelling leaves the number of components unchanged.
		ajouter(null);
		assertEquals(n, maquette().getComponentCount());

		// un composant ajouté a la même mise en place que celui lu dans un fichier
		ajouter("Afficheur");
		((Afficheur) qui("S1")).Ecrit("\"Ok\"");
		assertEquals("Ok", ((Afficheur) qui("S1")).t[0].getText());
		ajouter("Moteur");
		// A component added from the menu is set up like one read from a file: the motor has a
		// timer, and the heater's timer is already running.
		assertNotNull(((Moteur) qui("S2")).timer);
		ajouter("Radiateur");
		Radiateur radiateur = (Radiateur) qui("S3");
		assertTrue(radiateur.timer.isRunning());
		// With no sensor chosen, pressing OK leaves Entree null.
		Utilisateur.doubleClic(radiateur);                         // sans capteur, sa boîte s'ouvre
		Utilisateur.bouton(Utilisateur.dialogue(), "_OK");
		assertEquals(null, radiateur.Entree);
	}

	@Test
	void regleNomBrocheCapteurEtSupprime()
	{
		u.ouvrir(Utilisateur.ressource("essai.mqt"));
		// Every setting below is made in edit mode (menu 2, item 0).
		u.choisir(2, 0);

		// nom et broche
		Composant led = qui("S0");
		Utilisateur.doubleClic(led);
		JDialog d = Utilisateur.dialogue();
		Utilisateur.surEDT(() ->
		{
			Utilisateur.trouver(d, JTextField.class, 0).setText("Temoin");
			// Moving the led to S7 frees S0, which Libre("S") must then list.
			Utilisateur.trouver(d, JComboBox.class, 0).setSelectedItem("S7");
		});
		Utilisateur.bouton(d, "_OK");
		assertSame(led, qui("S7"));
		assertEquals("Temoin", led.getText());
		assertTrue(Arrays.asList(Maquette.myPicaxe.Libre("S")).contains("S0"));

		// moteur : capteur, seconde broche, pas et délai
		Moteur moteur = (Moteur) qui("S6");
		Utilisateur.doubleClic(moteur);
		JDialog d1 = Utilisateur.dialogue();
		Utilisateur.surEDT(() ->
		{
			// Combo boxes 1 and 2 are the sensor and the second pin. Text fields 2 and 3 are the
			// step count and the timer delay. All are taken by their order in the dialog.
			Utilisateur.trouver(d1, JComboBox.class, 1).setSelectedItem("E2");
			Utilisateur.trouver(d1, JComboBox.class, 2).setSelectedItem("S0");
			Utilisateur.trouver(d1, JTextField.class, 2).setText("8");
			Utilisateur.trouver(d1, JTextField.class, 3).setText("300");
		});
		Utilisateur.bouton(d1, "_OK");
		assertSame(qui("E2"), moteur.Entree1);
		// The motor now also answers to S0, its new second pin.
		assertSame(moteur, qui("S0"));
		assertEquals(8, moteur.NbPas);
		assertEquals(300, moteur.timer.getDelay());
		moteur.ctrMot = 6;                                         // 0 pas : le minimum, la position reste dans le tour
		Utilisateur.doubleClic(moteur);
		JDialog d4 = Utilisateur.dialogue();
		Utilisateur.surEDT(() -> Utilisateur.trouver(d4, JTextField.class, 2).setText("0"));
		Utilisateur.bouton(d4, "_OK");
		// A step count of 0 is expected to become 4, and position 6 is expected to wrap to 2, that
		// is 6 mod 4.
		assertEquals(4, moteur.NbPas);
		assertEquals(2, moteur.ctrMot);

		// capteur du radiateur, choisi dans la liste des broches occupées
		Radiateur radiateur = (Radiateur) qui("S5");
		Utilisateur.doubleClic(radiateur);
		JDialog d2 = Utilisateur.dialogue();
		// The sensor list opens with the current sensor, E6, already selected.
		JComboBox<?> capteurs = Utilisateur.trouver(d2, JComboBox.class, 1);
		assertEquals("E6", capteurs.getSelectedItem());
		Utilisateur.surEDT(() -> capteurs.setSelectedItem("E2"));
		Utilisateur.bouton(d2, "_OK");
		assertSame(qui("E2"), radiateur.Entree);

		// bouton actif à l'état bas décoché
		Composant bas = qui("E7");
		Utilisateur.doubleClic(bas);
		JDialog d3 = Utilisateur.dialogue();
		Utilisateur.surEDT(() -> Utilisateur.trouver(d3, JCheckBox.class, 0).setSelected(false));
		Utilisateur.bouton(d3, "_OK");
		// With active-low unchecked, the button at rest reads 0.
		assertEquals(0, bas.get("E7"));

		// suppression
		Composant bouton = qui("E3");
		Utilisateur.doubleClic(bouton);
		// _SUPR removes the component from the board and returns its pin to the free list.
		Utilisateur.bouton(Utilisateur.dialogue(), "_SUPR");
		assertFalse(Arrays.asList(maquette().getComponents()).contains(bouton));
		assertTrue(Arrays.asList(Maquette.myPicaxe.Libre("E")).contains("E3"));
		Utilisateur.doubleClic(radiateur);                         // le radiateur supprimé ne chauffe plus
		Utilisateur.bouton(Utilisateur.dialogue(), "_SUPR");
		// Deleting the heater must also stop its timer.
		assertFalse(radiateur.timer.isRunning());
	}

	@Test
	void signaleLesErreursDUnFichierDeMaquette()
	{
		// Each pair names a broken board file and the error key its message must contain. The
		// files are opened one after another through Open.
		String[][] cas = { { "avant_p.mqt", "_ERR1" }, { "sans_fond.mqt", "_ERR16" }, { "inconnu.mqt", "_ERR3" },
				{ "capteur_inconnu.mqt", "_ERR4" } };
		for (String[] c : cas)
		{
			u.choisir(0, 1);
			Utilisateur.fichier(Utilisateur.ressource(c[0]));
			String m = Utilisateur.message(0);
			assertTrue(m.contains(Simul.myLang.getString(c[1])), m);
		}
		assertEquals(2, maquette().getComponentCount());           // sans capteur, le radiateur et la suite sont lus
	}
}
