import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

// ******************************************************
// Classe ALIM
//   Plus de détaille par rapport à une simple INTER,
//   On grise le circuit lorsqu'il est off.
// ******************************************************
class Alim extends Inter
{
	/**
	 * Alim is a switch whose state is also passed to the Maquette as the supply on/off state.
	 */
	private static final long serialVersionUID = 1L; // évite un warning à la compilation

	public Alim()
	{
		sonImg = "ALIM";  // valeur par défaut en l'absence de précision
		cnx = "X";
	}

	// --------------------------------------------------------
	// Initialisation des paramètres du module
	// --------------------------------------------------------
	public StringTokenizer Init(String pin, StringTokenizer tokens)
	{
		tokens = super.Init(pin, tokens);
		// The label is cleared so only the image shows.
		setText("");
		return tokens;
	}

	// --------------------------------------------------------
	// Bouton appuyé
	// --------------------------------------------------------
	public void evtMP(MouseEvent e)
	{
		// Inter.evtMP toggles Etat first. The parent must be notified afterwards so it receives
		// the new state.
		super.evtMP(e); // valeur en numérique
		((Maquette) getParent()).setAlim( (Etat != 0) );
	}
}
