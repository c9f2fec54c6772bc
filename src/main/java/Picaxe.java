/*
 * Holds a chip's connection slots and registers, and sends every pin access through the subclass's
 * Convert, which turns a name into a slot index, into -1 where the series ends, and into other
 * negative values for names to reject. Components register with Connect and are reached through
 * Qui, get and set, which report bad or empty pins through Simul.Err and then return null or 0.
 * Load must come before Run, which otherwise does nothing, and Decrire walks the pin series in two
 * passes to save the layout.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Picaxe {

	public static final String[] Liste =  new String[] {"P8M", "P20M", "P20M2", "P28X1"};

	protected Composant[] Connexions;
	protected int[] TypeConnexions, Variables;

	private Interpreteur leInterpreteur ;

	/** Convertit le nom de la connexion en numero pour les Composants
	 */
	protected int Convert (String p) { return -1; }

	public String Load() {
		
		leInterpreteur = new Interpreteur(this);
		return leInterpreteur.infoProg();
	}

	public void Run(boolean run) {
		
		if (leInterpreteur == null) return;
		
		if (run)
			leInterpreteur.start();
		else
			leInterpreteur.arret();
	}

	public Composant Qui(String qui) {
		Composant c = null;

		try {
			int p = Convert(qui);
			// A negative index means an unknown pin and an empty slot is a separate error; in both
			// cases the caller gets null.
			if (p<0) throw new Exception('['+qui+"] "+Simul.myLang.getString("_ERR4"));
			if (Connexions[p]==null) throw new Exception('['+qui+"] "+Simul.myLang.getString("_ERR5"));
			c = Connexions[p];
		} catch (Exception e) {
			Simul.Err(e.getMessage(),true);
		}
		return c;
	}

	public void Connect(String qui, Composant lui) {
		int p;

		try {
			p = Convert(qui);
			if (p<0) throw new Exception('['+qui+"] "+Simul.myLang.getString("_ERR4"));
			// An occupied slot is refused, so moving a component first needs Deconnect on its old
			// pin.
			if (Connexions[p] != null) throw new Exception('['+qui+"] "+Simul.myLang.getString("_ERR6"));

			Connexions[p] = lui;
		} catch (Exception e) {
			Simul.Err(e.getMessage(),true);
		}
	}

	public void Deconnect(String qui) {
		int p;

		try {
			p = Convert(qui);
			if (p<0) throw new Exception('['+qui+"] "+Simul.myLang.getString("_ERR4"));
			if (Connexions[p] == null) throw new Exception('['+qui+"] "+Simul.myLang.getString("_ERR5"));

			Connexions[p] = null;
		} catch (Exception e) {
			Simul.Err(e.getMessage(),true);
		}
	}

	public int get(String qui) {
		int p;
		int x=0;

		try {
			p = Convert(qui);
			if (p<0) throw new Exception('['+qui+"] "+Simul.myLang.getString("_ERR4"));
			if (Connexions[p] == null) throw new Exception('['+qui+"] "+Simul.myLang.getString("_ERR5"));

			x = Connexions[p].get(qui);
		} catch (Exception e) {
			// Unlike the wiring methods, errors here pass false to Simul.Err, and the reading
			// stays 0.
			Simul.Err(e.getMessage(),false);
		}

		return x;
	}
	
	public void set(String qui, int v) {
		int p;

		try {
			p = Convert(qui);
			if (p<0) throw new Exception('['+qui+"] "+Simul.myLang.getString("_ERR4"));
			if (Connexions[p] == null) throw new Exception('['+qui+"] "+Simul.myLang.getString("_ERR5"));

			Connexions[p].set(qui,v);
		} catch (Exception e) {
			Simul.Err(e.getMessage(),false);
		}		
	}

	public int getReg(int r) {
		
		int x=0;
		// The bounds come from Variables, so valid registers are 0..27 on P28X1 and 0..13 on P8M;
		// outside that range 0 is returned.
		if ((r>=0)&&(r<Variables.length))
			x = Variables[r];
		else
			Simul.Err("["+r+"] "+Simul.myLang.getString("_ERR7"),true);
		
		return x;
	}
	
	public void setReg(int r, int v) {
		
		if ((r<0) || (r>=Variables.length))
			Simul.Err("["+r+"] "+Simul.myLang.getString("_ERR7"),true);
		else
			Variables[r] =v;
	}	
	
	public void Hold() {
		for (Composant Connexion : Connexions) {
			if (Connexion != null)
				Connexion.Hold();
		}
	}
	
	public void Reset() {
		for (Composant Connexion : Connexions) {
			if (Connexion != null)
				Connexion.Reset();
		}
	}
	
	// Passe en cours de Decrire : vrai quand seules les sorties sont écrites
	private boolean sorties;

	public void DecrireCat(FileWriter fw, String t) throws IOException {
		
		// Tries t0, t1, ... until Convert returns exactly -1, while other negative values skip a
		// name without ending the loop. A component such as Radiateur answers false for any name
		// other than its Pin, so a slot shared by E1, A1 and S1 is written once.
		int i=0,c;
		do {
			c = Convert(t+String.valueOf(i++));
			if (c >=0)
				if (Connexions[c] != null)
					if (Connexions[c].cnx.equals("S") == sorties)
						if (Connexions[c].Decrire(fw,t+String.valueOf(i-1)))
							fw.write("\r\n");
	
		} while (c != -1);
	}

	public void Decrire(FileWriter fw) throws IOException {
		
		// Les entrées d'abord, puis les sorties : un Moteur ou un Radiateur trouve ainsi son capteur
		// à la lecture, même quand les broches C. et B. mêlent entrées et sorties.
		for (int passe = 0; passe < 2; passe++) {
			// Pass 0 writes the components whose cnx is not "S", and pass 1 writes the outputs.
			sorties = (passe == 1);
			DecrireCat(fw,"X");
			DecrireCat(fw,"E");
			DecrireCat(fw,"A");
			DecrireCat(fw,"S");
			DecrireCat(fw,"C.");
			DecrireCat(fw,"B.");
			DecrireCat(fw,"A.");
			DecrireCat(fw,"D.");
		}
	}
	
	public String[] Libre(String t) {

		int flag;
		
		// An unknown letter gives flag 0, so no slot matches and only the leading empty entry is
		// returned.
		switch (t) {
		case "E" :
			flag = 1; break;
		case "S" :
			flag = 2; break;
		case "A" :
			flag = 4; break;
		case "X" :
			flag = 8; break;
		default :
			flag = 0;
		}

		ArrayList<String> Pins = new ArrayList<String>(1);

		for (int j=0; j < Connexions.length; j++)
			if (((TypeConnexions[j] & flag) > 0) && (Connexions[j]==null))
				Pins.add(ReverseConvert(t,j));

		// The empty first entry is always present; for example, a P8M with nothing connected gives
		// Libre("A") = ["", "A1", "A2", "A4"].
		Pins.add(0,"");
		
		String[] p = new String[Pins.size()];

		for (int j=0; j < Pins.size(); j++)
			p[j] = Pins.get(j);
		
		return p;
	}
	
	public String[] Occupe(String t) {
		int flag;

		switch (t) {
		case "E" :
			flag = 1; break;
		case "S" :
			flag = 2; break;
		case "A" :
			flag = 4; break;
		case "X" :
			flag = 8; break;
		default :
			flag = 0;
		}
				
		ArrayList<String> Pins = new ArrayList<String>(1);

		// Uses the same flag test as Libre but keeps the occupied slots.
		for (int j=0; j < Connexions.length; j++)
			if (((TypeConnexions[j] & flag) > 0) && (Connexions[j] != null))
				Pins.add(ReverseConvert(t,j));

		Pins.add(0,"");
		
		String[] p = new String[Pins.size()];

		for (int j=0; j < Pins.size(); j++)
			p[j] = Pins.get(j);
		
		return p;
		
	}
	
	protected String ReverseConvert (String typ, int pin) {
		return "";
	}
}
