import java.awt.event.MouseEvent;

// ******************************************************
// Classe INTER
//   Réagit au boutons souris
// ******************************************************
public class Inter extends Composant
{
	private static final long serialVersionUID = 1L; // évite un warning à la compilation

	// --------------------------------------------------------
	// Constructeur d'un bouton ou switch
	// --------------------------------------------------------
	public Inter()
	{
		// Inter is a two-state switch whose image file has _on and _off variants.
		sonImg = "INTER";  // valeur par défaut en l'absence de précision
		cnx = "E";         // forcément une entrée numérique
	}

	// --------------------------------------------------------
	// Bouton appuyé
	// --------------------------------------------------------
	public void evtMP(MouseEvent e)
	{
		super.evtMP(e); // valeur en numérique
		set(Pin,(Etat==0)?1:0);
	}

	// --------------------------------------------------------
	// Affiche l'image
	// --------------------------------------------------------
	public void set(String pin, int value)
	{
		// Any nonzero value counts as 1. The pin argument is ignored.
		Etat = (value!=0)?1:0;
		Affiche(Maquette._RES_APPLI + Fichier + ((Etat != 0)?"_on":"_off"));
		repaint();
	}

	// --------------------------------------------------------
	// Etat de l'inter
	// --------------------------------------------------------
	public int get(String pin)
	{
		// Analog pins receive 0 or 255, digital pins 0 or 1.
		if (pin.startsWith("A"))
			return Etat*255;
		else
			return Etat;
	}
}
