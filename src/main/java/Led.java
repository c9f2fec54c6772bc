// ******************************************************
// Classe LED
//
//  Si 0 Affiche LED_off
//  Si 1 Affiche LED_on
//  Le fichier associé doit contenir _on et _off : LED
//  verte_on.png et LED verte_off.png ou jpg
// ******************************************************
public class Led extends Composant
{
	private static final long serialVersionUID = 1L; // évite un warning à la compilation

	// --------------------------------------------------------
	// Constructeur d'une LED
	// --------------------------------------------------------
	public Led()
	{
		// The image file name has _on or _off appended according to the state.
		sonImg = "LED_rouge";  // valeur par défaut en l'absence de précision
		cnx = "S";
	}

	// --------------------------------------------------------
	// Définit l'état de la led
	// --------------------------------------------------------
	public void set(String pin, int value)
	{
		// Etat keeps the value as given, but only exactly 1 shows the _on image. Any other value
		// shows _off.
		Etat = value;
		Affiche(Maquette._RES_APPLI + Fichier + ((Etat == 1) ? "_on" : "_off"));
	}

	// --------------------------------------------------------
	// Réinitialisation du module
	// --------------------------------------------------------
	public void Hold()
	{
		set(Pin,0);
	}
	
}
