import java.util.StringTokenizer;

import javax.swing.JLabel;

// ******************************************************
// Classe AFFICHEUR
//  Affiche un texte sur deux lignes.
//  Codes de commande (précédés de 254) :
//     1   : reset
//     8   : save
//     12  : restore
//     14  : BL
//     16  : pos --
//     20  : pos ++
//     128 : line 1
//     192 : line 2
//  Un texte entre guillemets est écrit à la position du curseur.
// ******************************************************
class Afficheur extends Composant
{
	/**
	 * Afficheur keeps two text lines, each capped at 17 characters, edited at the cursor position
	 * curs on line pos.
	 */
	private static final long serialVersionUID = 1L; // évite un warning à la compilation

	JLabel t[];
	String texte[] = new String[2];
	String memoire[];
	boolean clear=true;
	int pos=0;
	int curs=0;

	// --------------------------------------------------------
	// Constructeur d'un afficheur
	// --------------------------------------------------------
	public Afficheur()
	{
		sonImg = "AFFICHEUR";  // valeur par défaut en l'absence de précision
		cnx = "S";
	}

	// --------------------------------------------------------
	// Initialisation des paramètres du module
	// --------------------------------------------------------
	public StringTokenizer Init(String pin, StringTokenizer tokens)
	{
		tokens = super.Init(pin, tokens);
		texte[0] = "";
		texte[1] = "";
		t = new JLabel [2];
		t[0] = new JLabel();
		t[0].setSize(100,50);
		t[0].setLocation(22,3);
		t[0].setText(texte[0]);
		add(t[0]);
		t[1] = new JLabel();
		t[1].setSize(100,50);
		t[1].setLocation(22,13);
		t[1].setText(texte[1]);
		add(t[1]);
		memoire = new String[2];
		memoire[0]="";
		memoire[1]="";
		return tokens;
	}

	// --------------------------------------------------------
	// Réinitialisation du module
	// --------------------------------------------------------
	public void Hold()
	{
		if (t!=null)
		{
			pos=0;
			curs=0;
			texte[0] = "";
			texte[1] = "";
			t[0].setText(texte[0]);
			t[1].setText(texte[1]);
			repaint();
		}
	}

	// --------------------------------------------------------
	// Écrit sur l'afficheur
	// --------------------------------------------------------
	public void Ecrit(String text)
	{
		// Commands and text arrive as one comma-separated string, so quoted text cannot contain a
		// comma without being split into two tokens.
		StringTokenizer s = new StringTokenizer(text,",");
		// On parcourt les chaines
		while(s.hasMoreTokens())
		{
			String c1 = s.nextToken().trim();
			if (c1.equals("254"))
			{
				// A trailing 254 with no code after it is ignored, and any unlisted code is
				// ignored too.
				if (s.hasMoreTokens())
				{
					String seg = s.nextToken().trim();
					if (seg.equals("1"))
					{
						pos=0;
						curs=0;
						texte[0] = "";
						texte[1] = "";
					}
					else if (seg.equals("8"))
					{
						// Save copies both lines into memoire and blanks the screen. Restore (12) copies
						// them back.
						memoire[0] = texte[0];
						memoire[1] = texte[1];
						texte[0] = "";
						texte[1] = "";
						clear = false;
					}
					else if (seg.equals("12"))
					{
						texte[0] = memoire[0];
						texte[1] = memoire[1];
						clear = true;
					}
					else if (seg.equals("14"))
					{
					}
					else if (seg.equals("16"))
					{
						if (curs>0)
							curs--;
					}
					else if (seg.equals("20"))
					{
						// The cursor stops at 16 when stepped forward, but writing text can push
						// it to 17.
						if (curs<16)
							curs++;
					}
					else if (seg.equals("128"))
					{
						pos=0;
						curs=0;
					}
					else if (seg.equals("192"))
					{
						pos=1;
						curs=0;
					}
				}
			}
			else if (c1.startsWith("\""))
			{
				// The text is spliced over the existing line. For example, with line "AB", curs 1
				// and token "xy": x1="A", x3="" and the result is "Axy" with curs 3. A cursor past
				// the end of the line leaves blanks up to it.
				String x1 = (curs>0) ? (texte[pos] + " ".repeat(curs)).substring(0,curs) : "";
				// Drops the first and last characters of the token, taken to be the surrounding
				// quotes.
				String x2 = c1.substring(1,c1.length()-1);
				String x3 = (texte[pos].length() > curs + x2.length()) ? texte[pos].substring(curs+x2.length(), texte[pos].length()) : "";
				String x = x1 + x2 + x3;
				// Once the new line holds more than 16 characters, it is cut to 17 and the
				// cursor is parked at the end.
				if (x.length()>16)
				{
					texte[pos] = x.substring(0,17);
					curs = 17;
				}
				else
				{
					texte[pos] = x;
					curs+= x2.length();
					if( curs > 16 )
						curs = 17;
				}
			}
		}
		// The labels are refreshed only once, after every token has been applied.
		t[0].setText(texte[0]);
		t[1].setText(texte[1]);
		repaint();
	}

}
