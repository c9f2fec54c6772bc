import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

// ******************************************************
// Classe ANALOG
//   Réagit au boutons souris
// ******************************************************
class Analog extends Composant
{
	private static final long serialVersionUID = 1L; // évite un warning à la compilation

	/**
	 * Analog is a value from 0 to 255 that is adjusted by mouse clicks and shown next to its name.
	 */
	public Analog()
	{
		sonImg = "LDR";  // valeur par défaut en l'absence de précision
		cnx = "A";       // forcément une entrée analogique
	}

	// --------------------------------------------------------
	// Initialisation des paramètres du module
	// --------------------------------------------------------
	public StringTokenizer Init(String pin, StringTokenizer tokens)
	{
		tokens = super.Init(pin, tokens);
		setText(Nom + "(0)");
		return tokens;
	}

	// --------------------------------------------------------
	// Bouton appuyé
	// --------------------------------------------------------
	public void evtMP(MouseEvent e)
	{
		super.evtMP(e); // valeur en numérique
		// Holding Shift changes the step from 1 to 10.
		int mod = 1;
		if (e.isShiftDown())
			mod = 10;
		// On incrémente ou décrémente l'état suivant le bouton actionné
		if (e.getButton() != MouseEvent.BUTTON1)
		{
			Etat+= mod;
			if (Etat>255) Etat=255;
		}
		else
		{
			Etat-= mod;
			if (Etat<0) Etat=0;
		}
		setText(Nom + "(" + Etat + ")");
	}

	// --------------------------------------------------------
	// Affiche la valeur analogique
	// --------------------------------------------------------
	public void set(String pin, int value)
	{
		super.set(pin, value);
		setText(Nom + "(" + Etat + ")");
		repaint();
	}

	// --------------------------------------------------------
	// Valeur analogique du composant
	// --------------------------------------------------------
	public int get(String pin)
	{
		// The pin argument is ignored. The same value is returned for every pin.
		return Etat;
	}
}
