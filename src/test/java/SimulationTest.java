/*
 * Runs boards under power with real programs and real input events. It covers power switching,
 * loading and replacing programs, stopping on power off, inputs read into registers, the keyboard
 * remote, the buzzer, the motor, the heater and the display. A program's progress is only observed
 * from outside: status bar text, polled registers, and thread stacks that show whether
 * Interpreteur.Exec or a Sound thread is still alive. Each wait fails after ten seconds.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

// Simulation : alimentation, programme, entrées et sorties
class SimulationTest extends AvecUtilisateur
{
	// Attend que le registre r vaille v
	private static void registre(int r, int v)
	{
		// The supplier returns non-null only when register r equals v, so attendre keeps polling
		// until that happens.
		Utilisateur.attendre(() -> Maquette.myPicaxe.getReg(r) == v ? r : null);
	}

	// Un fil exécute encore un programme
	private static boolean enExecution()
	{
		// Scans the stack of every live thread for Interpreteur.Exec. The result is only a
		// snapshot, so callers poll it through attendre.
		for (StackTraceElement[] pile : Thread.getAllStackTraces().values())
			for (StackTraceElement e : pile)
				if (e.getClassName().equals("Interpreteur") && e.getMethodName().equals("Exec")) return true;
		return false;
	}

	private static boolean sonEnCours()
	{
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof Sound && t.isAlive()) return true;
		return false;
	}

	private static void clic(Composant c, int bouton, int modifieurs)
	{
		// Sends a press and then a release, each dispatched on the event thread at (5, 5).
		Utilisateur.souris(c, MouseEvent.MOUSE_PRESSED, bouton, modifieurs, 1);
		Utilisateur.souris(c, MouseEvent.MOUSE_RELEASED, bouton, modifieurs, 1);
	}

	@Test
	void alimenteParLeMenuEtParLeComposant()
	{
		u.ouvrir(Utilisateur.ressource("essai.mqt"));
		// Programmer (menu 1, item 1) stays disabled until power is on. While power is on, the
		// Edition menu (menu 2) is disabled.
		assertFalse(u.menu(1, 1).isEnabled());
		u.choisir(1, 0);
		u.etat("_SB_ON");
		assertEquals(1, qui("X0").Etat);
		assertFalse(u.ecran.getJMenuBar().getMenu(2).isEnabled());
		assertTrue(u.menu(1, 1).isEnabled());
		Maquette.myPicaxe.set("S0", 1);

		u.choisir(1, 0);
		u.etat("_SB_OFF");
		assertEquals(0, qui("X0").Etat);
		// S0 was set to 1, yet power off is expected to bring it back to 0.
		assertEquals(0, qui("S0").Etat);                           // sorties tenues à l'arrêt
		assertTrue(u.ecran.getJMenuBar().getMenu(2).isEnabled());
		assertFalse(u.menu(1, 1).isEnabled());

		// A left click on X0 also toggles power, and the menu item's check mark follows it.
		clic(qui("X0"), MouseEvent.BUTTON1, 0);
		u.etat("_SB_ON");
		assertTrue(u.menu(1, 0).isSelected());
		clic(qui("X0"), MouseEvent.BUTTON1, 0);
		u.etat("_SB_OFF");
	}

	@Test
	void programmeJusquAStopEtSeRemplace()
	{
		u.lancer("essai.mqt", "sortie.bas");
		assertEquals(Simul.myLang.getString("_SB_PROG") + "sortie.bas", u.barre(1));
		u.etat("_SB_STOP");
		assertEquals(1, qui("S0").Etat);
		assertEquals("Bonjour", ((Afficheur) qui("S1")).t[0].getText());
		assertEquals(0, qui("S6").Etat);                           // après stop, rien ne s'exécute

		// Cancelling the chooser loads an empty program, which stops at once and clears the
		// program name in the status bar.
		u.choisir(1, 1);                                           // Annuler : programme vide
		Utilisateur.fichier(null);
		u.etat("_SB_STOP");
		assertEquals(Simul.myLang.getString("_SB_PROG"), u.barre(1));

		// A program loaded through X1 replaces the one still running. The test waits for the old
		// Exec to end before checking the name and S2.
		u.programmer("attente.bas");                               // un autre programme par le composant X1
		u.etat("_SB_RUN");
		u.programmer("son.bas");
		u.etat("_SB_STOP");
		Utilisateur.attendre(() -> enExecution() ? null : true);
		assertEquals(Simul.myLang.getString("_SB_PROG") + "son.bas", u.barre(1));
		assertEquals(1, qui("S2").Etat);
	}

	@Test
	void couperLAlimentationArreteLeProgrammeQuiRepartEnsuite()
	{
		u.lancer("essai.mqt", "attente.bas");
		Utilisateur.attendre(() -> qui("S0").Etat == 1 ? true : null);
		u.choisir(1, 0);
		u.etat("_SB_OFF");
		Utilisateur.attendre(() -> enExecution() ? null : true);   // la pause est interrompue
		assertEquals(0, qui("S0").Etat);

		u.choisir(1, 0);                                           // le programme chargé repart
		u.etat("_SB_RUN");
		Utilisateur.attendre(() -> qui("S0").Etat == 1 ? true : null);

		// A program waiting for a key must also end when power goes off.
		u.programmer("telec.bas");                                 // attente d'une touche
		u.etat("_SB_RUN");
		u.choisir(1, 0);
		u.etat("_SB_OFF");
		Utilisateur.attendre(() -> enExecution() ? null : true);
	}

	@Test
	void leProgrammeLitLesEntrees()
	{
		u.lancer("essai.mqt", "entrees.bas");
		registre(7, 1);                                            // bouton actif à l'état bas relâché
		clic(qui("E2"), MouseEvent.BUTTON1, 0);
		registre(2, 1);
		Composant bouton = qui("E3");
		Utilisateur.souris(bouton, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 1);
		registre(3, 1);
		Utilisateur.souris(bouton, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, 1);
		registre(3, 0);
		Utilisateur.souris(qui("E7"), MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 1);
		registre(7, 0);

		Composant lumiere = qui("A1");
		// This mix of clicks on A1 is expected to give 12. Thirty shift right clicks must then
		// reach exactly 255, and thirty shift left clicks exactly 0, so the value stays within 0
		// to 255.
		for (int i = 0; i < 3; i++)
			clic(lumiere, MouseEvent.BUTTON3, 0);
		clic(lumiere, MouseEvent.BUTTON3, InputEvent.SHIFT_DOWN_MASK);
		clic(lumiere, MouseEvent.BUTTON1, 0);
		registre(1, 12);
		for (int i = 0; i < 30; i++)
			clic(lumiere, MouseEvent.BUTTON3, InputEvent.SHIFT_DOWN_MASK);
		registre(1, 255);
		for (int i = 0; i < 30; i++)
			clic(lumiere, MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
		registre(1, 0);
		assertEquals("Lumiere(0)", lumiere.getText());

		registre(6, 16);                                           // consigne du radiateur, lue par son capteur
		// Two right clicks on the heater S5 are expected to raise the value its sensor reports
		// from 16 to 18.
		clic(qui("S5"), MouseEvent.BUTTON3, 0);
		clic(qui("S5"), MouseEvent.BUTTON3, 0);
		registre(6, 18);
	}

	@Test
	void laTelecommandeRecoitLesTouchesDuClavier()
	{
		u.lancer("essai.mqt", "telec.bas");
		u.etat("_SB_RUN");
		// The key event goes to the window itself, whose key listener forwards VK_NUMPAD2 to the
		// remote. Register 13 is expected to read 1.
		KeyEvent touche = new KeyEvent(u.ecran, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_NUMPAD2, '2');
		Utilisateur.surEDT(() -> u.ecran.dispatchEvent(touche));
		u.etat("_SB_STOP");
		assertEquals(1, Maquette.myPicaxe.getReg(13));
	}

	@Test
	void leBuzzerSonneJusquALArret()
	{
		u.lancer("essai.mqt", "son.bas");
		u.etat("_SB_STOP");
		assertEquals(1, qui("S2").Etat);
		// The buzzer keeps sounding after STOP; only power off ends its Sound thread.
		assertTrue(sonEnCours());
		u.choisir(1, 0);
		u.etat("_SB_OFF");
		assertEquals(0, qui("S2").Etat);
		Utilisateur.attendre(() -> sonEnCours() ? null : true);
	}

	@Test
	void leMoteurTourneEtPoseSesCapteursDeFinDeCourse()
	{
		u.lancer("essai.mqt", "moteur.bas");
		u.etat("_SB_STOP");
		Moteur moteur = (Moteur) qui("S3");
		// After the program, the motor is at position 3, with end sensor E4 at 0 and E5 at 1.
		assertEquals(3, moteur.ctrMot);
		assertEquals(0, qui("E4").Etat);
		assertEquals(1, qui("E5").Etat);
	}

	@Test
	void leRadiateurChauffeSonCapteurPuisRevientALaConsigne()
	{
		u.lancer("essai.mqt", "radiateur.bas");
		u.etat("_SB_STOP");
		// Right after STOP the sensor reads at least 18, then it must drift back to 16.
		assertTrue(qui("E6").Etat >= 18);
		Utilisateur.attendre(() -> qui("E6").Etat == 16 ? true : null);
	}

	@Test
	void lAfficheurSuitSesCommandes()
	{
		u.lancer("essai.mqt", "afficheur.bas");
		u.etat("_SB_STOP");
		Afficheur ecran = (Afficheur) qui("S1");
		assertEquals("ABx", ecran.t[0].getText());
		assertEquals("Ligne 2", ecran.t[1].getText());

		// curseur avancé au-delà de la fin de la ligne, texte long coupé à 17 caractères
		Utilisateur.surEDT(() -> ecran.Ecrit("254, 128, 254, 20, 254, 20, 254, 20, 254, 20, 254, 20, \"z\", 254, 192, \"0123456789ABCDEFGHIJ\""));
		assertEquals("ABx  z", ecran.t[0].getText());
		assertEquals("0123456789ABCDEFG", ecran.t[1].getText());
	}
}
