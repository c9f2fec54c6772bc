import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JDialog;

// ******************************************************
// Classe BOUTON
//
// L'état provoqué par le clic sur le bouton est modifié selon
// sa propriété actif_action (action à l'état haut ou bas).
// Affiche BOUTON_on ou BOUTON_off selon l'état du bouton.
// Le fichier associé doit contenir _on et _off : Maison_on.png
// ou Maison_on.jpg
// ******************************************************
class Bouton extends Inter
{
	private static final long serialVersionUID = 1L; // évite un warning à la compilation
	/**
	 * When this is false, the value reported by get is inverted, so the button acts at the low
	 * level.
	 */
	private boolean actif_action = true;   // action à l'état haut

	// --------------------------------------------------------
	// Constructeur d'un bouton ou switch
	// --------------------------------------------------------
	public Bouton()
	{
		sonImg = "BOUTON";   // valeur par défaut en l'absence de précision
		cnx = "E";
	}

	// --------------------------------------------------------
	// Initialisation
	// --------------------------------------------------------
	public StringTokenizer Init(String pin, StringTokenizer tokens)
	{
		tokens = super.Init(pin, tokens);
		// On récupère l'état basique du bouton
		if (tokens.hasMoreTokens())
		{
			String s1 = tokens.nextToken().trim();
			// A token "1" selects the low-level action. A missing token keeps the default, which
			// is the high level.
			actif_action = ! s1.equals("1");
		}
		return tokens;
	}

	// --------------------------------------------------------
	// Bouton appuyé
	// --------------------------------------------------------
	public void evtMP(MouseEvent e)
	{
		// Inter.evtMP toggles the state, and that toggle is overwritten at once: a press always
		// means Etat 1 and the _on image.
		super.evtMP(e); // valeur en numérique
		Etat = 1;
		Affiche(Maquette._RES_APPLI + Fichier + "_on");
	}

	// --------------------------------------------------------
	// Bouton relâché
	// --------------------------------------------------------
	public void evtMR(MouseEvent e)
	{
		// Only a left-button release releases the button. Other buttons leave it pressed.
		if (e.getButton() != MouseEvent.BUTTON1) 
			return;
		Etat = 0;
		Affiche(Maquette._RES_APPLI + Fichier + "_off");
	}

	// --------------------------------------------------------
	// Renvoi l'état du bouton
	// --------------------------------------------------------
	public int get(String pin)
	{
		// Etat^1 flips 0 to 1 and 1 to 0. Analog pins receive 0 or 255.
		int x = actif_action ? Etat : Etat^1;
		if (pin.startsWith("A"))
			return x*255;
		else
			return x;
	}

	// --------------------------------------------------------
	// Retour la description du bouton
	// --------------------------------------------------------
	public boolean Decrire(FileWriter writer, String pin) throws IOException
	{
		if (!pin.equals(Pin))
			return false;
		super.Decrire(writer,pin);
		// This writes the same code that Init reads back, "1" for the low-level action, so a saved
		// file restores the same setting.
		String s1 = !actif_action ? "1" : "0";
		writer.write( ", " + s1);
		return true;
	}

	// --------------------------------------------------------
	// Appel du menu contextuel permettant de modifier ou supprimer le
	// composant en double cliquant sur le composant
	// --------------------------------------------------------
	public void evtMC(MouseEvent evt)
	{
		if (!Maquette.Ecran.isEdition()|| evt.getClickCount() != 2)
			return;
		try {
			// Unlike the base version, this dialog never changes the pin connection.
			OptComposant dialog = new OptComposant(this.getClass().getName());
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			ZDialogInfo zd = new ZDialogInfo();
			zd.pin = Pin;
			zd.TypCnx = cnx;
			zd.classe = getClass().getName();
			zd.nom = Nom;
			zd.fichier = Fichier;
			// The dialog uses the same "1" = low-level encoding as the file.
			zd.op1 = actif_action ? "0" : "1";
			zd = dialog.showZDialog(zd);
	 		if (zd == null)
	 			super.supr();
			else if (zd.valide)
			{
				Nom = zd.nom;
				setText(Nom);
				Fichier = zd.fichier;
				set(Pin,Etat);
				// The width adds 20 pixels per name character, as in Composant.Init.
				int ajout = Nom.length()*20;
				setSize(getIcon().getIconWidth()+ajout,getIcon().getIconHeight());
				actif_action = !zd.op1.equals("1");
				Maquette.Ecran.setModif();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
