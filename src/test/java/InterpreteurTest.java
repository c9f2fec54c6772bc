/*
 * Tests the BASIC interpreter one rule at a time. Each test opens the essai.mqt board, switches
 * power on, and loads one program file through Simulation > Programmer. It then waits for the
 * status bar to show stop. Finally it reads registers or component states through the static
 * Maquette.myPicaxe. For the fault cases, each message box is read and closed before the next
 * case, because fin() fails if any box is still open.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

// Interpréteur BASIC : chaque règle, à travers un programme chargé sur la maquette d'essai
class InterpreteurTest extends AvecUtilisateur
{
	// Exécute le programme jusqu'à STOP
	private void executer(String programme)
	{
		// lancer opens the board, switches power on, waits for the on state, then loads the
		// program. etat then blocks for up to ten seconds, until the status bar shows stop.
		u.lancer("essai.mqt", programme);
		u.etat("_SB_STOP");
	}

	// Registres 1 à n
	private static int[] registres(int n)
	{
		int[] r = new int[n];
		for (int i = 0; i < n; i++)
			r[i] = Maquette.myPicaxe.getReg(i + 1);
		return r;
	}

	private static void assertRegistres(int[] attendus)
	{
		// Comparing the printed forms puts both full lists in the failure message. For example, an
		// expected array of length 8 reads registers 1 to 8.
		assertEquals(Arrays.toString(attendus), Arrays.toString(registres(attendus.length)));
	}

	@Test
	void symbolesEtiquettesEtSauts()
	{
		executer("sauts.bas");
		assertEquals(6, Maquette.myPicaxe.getReg(1));
		assertEquals(6, Maquette.myPicaxe.getReg(5));
	}

	@Test
	void siAvecEtiquetteEtEnBlocsImbriques()
	{
		executer("si.bas");
		assertRegistres(new int[] { 0, 1, 1, 2, 0, 0, 3, 2 });
	}

	@Test
	void bouclesAvecWhileEtUntilAuxDeuxBouts()
	{
		executer("boucles.bas");
		assertRegistres(new int[] { 3, 4, 2, 5, 0 });
	}

	@Test
	void letAvecChaqueOperateurEtUnSymbole()
	{
		executer("let.bas");
		// The last two entries are bitwise complements: ~15 is -16 and ~4 is -5. The registers are
		// expected to hold these negative ints.
		assertRegistres(new int[] { 12, 17, 10, 36, 2, 2, 8, 15, 9, ~15, ~4 });
	}

	@Test
	void formesDesNombres()
	{
		executer("nombres.bas");
		assertRegistres(new int[] { 31, 16, 42, 42, 42, 1, 5, 8 });
	}

	@Test
	void conditionsAndOrDeGaucheADroite()
	{
		executer("conditions.bas");
		assertRegistres(new int[] { 1, 0, 0, 0, 1, 1, 1, 0 });
	}

	@Test
	void brochesDesPortsBEtC()
	{
		// This test does not use lancer, because pin C.0 has to be pressed after the board opens
		// and before power comes on.
		u.ouvrir(Utilisateur.ressource("essai2.mqt"));
		Composant c0 = Maquette.myPicaxe.Qui("C.0");
		Utilisateur.souris(c0, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 0, 1);
		u.choisir(1, 0);
		u.etat("_SB_ON");
		u.programmer("broches.bas");
		u.etat("_SB_STOP");
		assertEquals(1, Maquette.myPicaxe.Qui("B.1").Etat);
	}

	@Test
	void readadcEtReadtemp()
	{
		u.ouvrir(Utilisateur.ressource("essai.mqt"));
		// Analogue input A1 is set before power comes on, and register 1 is expected to read back
		// 77.
		Maquette.myPicaxe.set("A1", 77);
		u.choisir(1, 0);
		u.etat("_SB_ON");
		u.programmer("lectures.bas");
		u.etat("_SB_STOP");
		assertRegistres(new int[] { 77, 16 });
	}

	@Test
	void irinSauteALEtiquetteAuBoutDuDelai()
	{
		executer("irin.bas");
		assertRegistres(new int[] { 255, 0, 1 });
	}

	@Test
	void seroutRemplaceLesRegistres()
	{
		executer("serout.bas");
		assertEquals("T=42", ((Afficheur) Maquette.myPicaxe.Qui("S1")).t[0].getText());
	}

	@Test
	void soundJoueChaqueNoteSurLeBuzzer()
	{
		executer("sound.bas");
		Buzzer buzzer = (Buzzer) Maquette.myPicaxe.Qui("S2");
		assertEquals(400.0, buzzer.freq);
		assertEquals(30, buzzer.duree);
	}

	@Test
	void letPinsPoseChaqueSortieOccupee()
	{
		executer("pins.bas");
		assertEquals(1, Maquette.myPicaxe.Qui("S0").Etat);
		assertEquals(0, Maquette.myPicaxe.Qui("S2").Etat);
		assertEquals(1, Maquette.myPicaxe.Qui("S3").Etat);
	}

	@Test
	void signaleLesFautesDuProgramme()
	{
		// Each pair names a faulty program and the language key of the error text its message box
		// must contain.
		String[][] cas = { { "e_instruction.bas", "_ERR8" }, { "e_etiquette.bas", "_ERR10" }, { "e_sortie.bas", "_ERR9" },
				{ "e_valeur.bas", "_ERR11" }, { "e_registre.bas", "_ERR17" }, { "e_boucle.bas", "_ERR18" },
				{ "e_operateur.bas", "_ERR19" }, { "e_endif.bas", "_ERR2" } };
		for (String[] c : cas)
		{
			u.lancer("essai.mqt", c[0]);
			// message(0) returns the text and also closes the box with its first button, so the
			// next case starts with no dialog open.
			String m = Utilisateur.message(0);
			assertTrue(m.contains(Simul.myLang.getString(c[1])), c[0] + " : " + m);
			// After an error, the status bar is expected to fall to off on its own before the next
			// case reopens the board.
			u.etat("_SB_OFF");
		}

		// un registre hors limites est signalé, sans écriture, et le programme continue
		u.lancer("essai.mqt", "e_limite.bas");
		assertTrue(Utilisateur.message(0).contains(Simul.myLang.getString("_ERR7")));
		u.etat("_SB_STOP");
		// Register 1 ends at 5. This shows the out-of-range write was reported and skipped, and
		// the program still ran on to STOP.
		assertEquals(5, Maquette.myPicaxe.getReg(1));
	}
}
