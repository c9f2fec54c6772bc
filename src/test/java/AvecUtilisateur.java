import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

// Base des tests qui démarrent le simulateur : un utilisateur par test
abstract class AvecUtilisateur
{
	protected Utilisateur u;

	@BeforeEach
	void demarrer() throws Exception
	{
		u = new Utilisateur();
	}

	@AfterEach
	void arreter()
	{
		// This runs even when the test fails, so every window is closed before the next test opens
		// its own.
		u.fin();
	}

	protected static Composant qui(String pin)
	{
		return Maquette.myPicaxe.Qui(pin);
	}
}
