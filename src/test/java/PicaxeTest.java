/*
 * Tests the pin rules of four processor types without starting the window; only the language
 * bundle is loaded. TypeConnexions holds a bit mask for each connection, with bit t standing for
 * TYPES[t]. Libre and Occupe both return an empty first entry, followed by pin names.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Règles des broches de chaque processeur : Convert, ReverseConvert, Libre, Occupe
class PicaxeTest
{
	/**
	 * Bit t of a TypeConnexions entry allows type TYPES[t]; for example, bit 1 << 1 allows "S".
	 */
	private static final String[] TYPES = { "E", "S", "A", "X" };

	@BeforeAll
	static void textes()
	{
		// Without Simul.main, nothing else sets myLang, so it is loaded here.
		Simul.myLang = ResourceBundle.getBundle("Lang/LangSimul");
	}

	private static Picaxe[] processeurs()
	{
		return new Picaxe[] { new P8M(), new P20M(), new P20M2(), new P28X1() };
	}

	@Test
	void chaqueNomDeBrocheRenvoieASaConnexion()
	{
		for (Picaxe p : processeurs())
			for (int j = 0; j < p.Connexions.length; j++)
				for (int t = 0; t < TYPES.length; t++)
					if ((p.TypeConnexions[j] & (1 << t)) > 0)
						assertEquals(j, p.Convert(p.ReverseConvert(TYPES[t], j)), p.getClass().getName() + " " + TYPES[t] + j);
	}

	@Test
	void libreEtOccupeSePartagentLesBrochesDuType()
	{
		for (Picaxe p : processeurs())
			for (int t = 0; t < TYPES.length; t++)
			{
				String[] libres = p.Libre(TYPES[t]);
				assertEquals("", libres[0]);
				assertArrayEquals(new String[] { "" }, p.Occupe(TYPES[t]));
				// Connecting libres[1], the first name after the empty entry, must move exactly
				// that pin to Occupe and shorten Libre by one. Deconnect then restores the
				// processor for the next type.
				p.Connect(libres[1], new Led());
				String[] occupes = p.Occupe(TYPES[t]);
				assertArrayEquals(new String[] { "", libres[1] }, occupes, p.getClass().getName() + " " + TYPES[t]);
				assertEquals(libres.length - 1, p.Libre(TYPES[t]).length);
				p.Deconnect(libres[1]);
			}
	}
}
