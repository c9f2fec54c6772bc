import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

// ******************************************************
// Classe COMPOSANT de base permet d'afficher une image dans la Maquette
//
//  forme de stockage : B1, Bouton, 165, 37, Maison, LED_rouge
//
// ******************************************************
public class Composant extends JLabel
{
	private static final long serialVersionUID = 1L; // évite un warning à la compilation

	/**
	 * These are the class names that a component description line may use.
	 */
	public static final String[] Liste = { "Inter", "Bouton", "Analog", "Num",
			"Led", "Buzzer", "Moteur", "Radiateur", "Afficheur", "Telec", "Alim", "Prog"};

	/**
	 * The mouse position at press time is kept as the drag reference.
	 */
	protected int tmpX     = 0; // mouvement souris déplacement composant
	protected int tmpY     = 0;
	protected String cnx   = "E"; // lien entre les modules
	protected String Pin   = "";
	protected String sonImg = "COMPOSANT"; // pour les valeurs par défaut ...
	protected String Fichier = "";       // le nom de l'image
	protected String Nom = "";
	protected int Etat     = 0;       // état du composant

	// --------------------------------------
	// Constructeur du Composant
	// --------------------------------------
	public Composant()
	{
		addMouseMotionListener( new MouseAdapter()
		{
			public void mouseDragged(MouseEvent evt) { evtMD(evt); }
		} );
		addMouseListener( new MouseAdapter()
		{
			public void mousePressed(MouseEvent evt) { evtMP(evt); }
			public void mouseReleased(MouseEvent evt) { evtMR(evt); }
			public void mouseClicked(MouseEvent evt) { evtMC(evt); }
		} );
	}

	// --------------------------------------
	// Initialisation des paramètres de l'objet string (string cst)
	//
	// stocker des à partir de l'élément suivant le nom de la classe
	//   X, 4, 190,125, Texte, maquette   (texte affiché + image)
	//   X, 2, 240,125, Texte             (texte affiché)
	// --------------------------------------
	public StringTokenizer Init(String pin, StringTokenizer tokens)
	{
		Pin = pin;
		// On positionne le composant à la bonne place
		String s1 = tokens.nextToken().trim();
		int px = Integer.parseInt(s1,10);
		s1 = tokens.nextToken().trim();
		int py = Integer.parseInt(s1,10);
		setLocation(px,py);
		Nom = tokens.nextToken().trim();
		if (tokens.hasMoreTokens())
			Fichier = tokens.nextToken().trim();
		// An empty file name falls back to the class's default image.
		if (Fichier.length()==0)
			Fichier = sonImg;
		setText(Nom);
		set(Pin,0);
		// Each character of the name adds 20 pixels so the label text fits beside the image.
		int ajout = Nom.length()*20;
		setSize(getIcon().getIconWidth() + ajout, getIcon().getIconHeight());
		return tokens;
	}

	// --------------------------------------
	// Initialisation d'un composant manuel
	// --------------------------------------
	public void Init(String pin)
	{
		// A component created from the interface, rather than from a file, starts with the default
		// image at a fixed position, and goes through the same set-up as a board file line
		// with no name and no picture.
		Init(pin, new StringTokenizer("300, 100, , ", ","));
	}

	// --------------------------------------
	// Déplacement du composant
	// --------------------------------------
	public void evtMD(MouseEvent evt)
	{
		if (Maquette.Ecran.isEdition())
		{
			// Moving by the distance from the press point keeps the same spot of the component
			// under the cursor.
			setLocation(getX() + evt.getX() - tmpX,getY() + evt.getY() - tmpY);
			repaint();
			Maquette.Ecran.setModif();
		}
	}

	// --------------------------------------
	// Relâchement du bouton de la souris
	// --------------------------------------
	public void evtMR(MouseEvent evt){}

	// --------------------------------------
	// Prise du MP
	// --------------------------------------
	public void evtMP(MouseEvent evt)
	{
		tmpX = evt.getX();
		tmpY = evt.getY();
	}

	// --------------------------------------
	// Appel du menu contextuel permettant de modifier ou supprimer le
	// composant en double cliquant sur le composant
	// --------------------------------------
	public void evtMC(MouseEvent evt)
	{
		if (!Maquette.Ecran.isEdition()|| evt.getClickCount() != 2)
			return;
		try {
			OptComposant dialog = new OptComposant(this.getClass().getName());
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			ZDialogInfo zd = new ZDialogInfo();
			zd.pin = Pin;
			zd.classe = getClass().getName();
			zd.nom = Nom;
			zd.TypCnx = cnx;
			zd.fichier = Fichier;
			zd = dialog.showZDialog(zd);
	 		// A null dialog result means the component was deleted.
	 		if (zd == null)
	 			supr();
			else if (zd.valide)
			{
				// Components on a pin starting with 'X' keep their name.
				if (Pin.charAt(0)!='X')
				{
					Nom = zd.nom;
					setText(Nom);
				}
				Fichier = zd.fichier;
				set(Pin,Etat);
				int ajout = Nom.length()*20;
				setSize(getIcon().getIconWidth()+ajout,getIcon().getIconHeight());
				// The old pin is disconnected before the component is connected under the new pin.
				Maquette.myPicaxe.Deconnect(Pin);
				Pin = zd.pin;
				Maquette.myPicaxe.Connect(Pin,this);
				Maquette.Ecran.setModif();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------
	// Suppression du composant
	// ---------------------------------------------------
	protected void supr()
	{
		JPanel pere = (Maquette)getParent();
		pere.remove(this);
		pere.repaint();
		Maquette.myPicaxe.Deconnect(Pin);
	}

	// --------------------------------------------------------
	// Retour la description du composant
	// --------------------------------------------------------
	public boolean Decrire(FileWriter writer, String pin) throws IOException
	{
		if (!pin.equals(Pin))
			return false;
		writer.write(Pin+", ");
		writer.write(getClass().getName()+", ");
		writer.write(getX()+", ");
		writer.write(getY()+", ");
		// An empty name, or the default image, is written as an empty field. On reading, Init puts
		// the default image back.
		if (Nom.length()!=0)
			writer.write(Nom);
		writer.write(", ");
		if (!Fichier.equals(sonImg))
			writer.write(Fichier);
		return true;
	}

	// --------------------------------------------------------
	// Description du pin associé
	// --------------------------------------------------------
	public String getPin() 
	{
		return Pin;
	}

	// --------------------------------------------------------
	// Etat du module pour un pin numérique donné
	// --------------------------------------------------------
	public int get(String pin)
	{
		return Etat;
	}

	// --------------------------------------------------------
	// Affiche l'état du module pour un pin numérique donné
	// --------------------------------------------------------
	public void set(String pin, int value)
	{
		// Calls for another pin are ignored.
		if (pin.equals(Pin))
		{
			Etat = value;
			Affiche(Maquette._RES_APPLI + Fichier);
		}
	}

	// --------------------------------------------------------
	// Affiche l'image d'un composant
	// --------------------------------------------------------
	protected void Affiche(String img)
	{
		ImageIcon myImg;
		File file = new File( img + ".png" );
		// A .png file is preferred and .jpg is the fallback. If neither exists, an error is
		// reported and the .jpg icon is still created.
		if (!file.exists())
		{
			// Si le fichier .png n'existe pas alors on tente .jpg
			file = new File( img + ".jpg" );
			if (!file.exists())
				Simul.Err(img+" : "+ Simul.myLang.getString("_ERR16"),true);
			myImg = new ImageIcon( img+".jpg" );
		}
		else
			myImg = new ImageIcon( img+".png" );
		setIcon(myImg);
	}

	// --------------------------------------------------------
	// Réinitialisation du module
	// --------------------------------------------------------
	public void Hold()
	{
	}

	// --------------------------------------------------------
	// Remise à zéro du module
	// --------------------------------------------------------
	public void Reset()
	{
	}

}
