/*
 * Starts the whole program and checks the window title, the four menu titles and the first two
 * status cells against the language bundle. It then opens Help > Info and checks that the text
 * contains the title, version, author and licence. fin() sits in finally, so the window closes
 * even if an assertion fails.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// Démarrage du programme et boîte Info
class SimulTest
{
	@Test
	void demarreAvecSesMenusEtRepondAInfo() throws Exception
	{
		Utilisateur u = new Utilisateur();
		try
		{
			assertEquals(Simul.myLang.getString("_TITRE"), u.ecran.getTitle());
			String[] menus = { "_MENU_FICHIERS", "_MENU_SIMULATION", "_MENU_EDITION", "_MENU_AIDE" };
			for (int i = 0; i < menus.length; i++)
				assertEquals(Simul.myLang.getString(menus[i]), u.ecran.getJMenuBar().getMenu(i).getText());
			// Fixing the literal text "Fichiers" catches a wrongly loaded bundle, which the
			// key-based comparisons above would still pass.
			assertEquals("Fichiers", u.ecran.getJMenuBar().getMenu(0).getText());
			assertEquals(Simul.myLang.getString("_SB_MAQ"), u.barre(0));
			assertEquals(Simul.myLang.getString("_SB_PROG"), u.barre(1));

			u.choisir(3, 0);
			String info = Utilisateur.message(0);
			for (String cle : new String[] { "_TITRE", "_VERSION", "_AUTEUR", "_LICENCE" })
				assertTrue(info.contains(Simul.myLang.getString(cle)), cle);
		}
		finally
		{
			u.fin();
		}
	}
}
