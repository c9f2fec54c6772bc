import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

// ******************************************************
// Classe BUZZER
// Le Buzzer reçoit un événement de fin de son (SOUND_END)
// et relance le son tant que son état est à 1.
// ******************************************************
class Buzzer extends Led implements ActionListener
{
	private static final long serialVersionUID = 1L; // évite un warning à la compilation
	protected double freq = 800.0;
	/**
	 * duree and freq are passed to Sound each time play starts.
	 */
	protected int duree = 5000;
	private Sound Bruit = null;

	// --------------------------------------------------------
	// Constructeur d'un buzzer
	// --------------------------------------------------------
	public Buzzer()
	{
		sonImg = "BUZZER";  // valeur par défaut en l'absence de précision
		cnx = "S";
	}

	// --------------------------------------------------------
	// Initialisation des paramètres du module
	// --------------------------------------------------------
	public StringTokenizer Init(String pin, StringTokenizer tokens)
	{
		tokens = super.Init(pin, tokens);
		return tokens;
	}

	// --------------------------------------------------------
	// Traitement de l'événement de fin de bruitage
	// --------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		String commande = e.getActionCommand();
		if ( commande.equals("SOUND_END"))
		{
			if (Bruit != null)
				Bruit.arret();
			Bruit = null;
			// The sound loops: each end of sound starts it again while the buzzer is still on.
			if (Etat == 1)
				play();
		}
	}

	// --------------------------------------------------------
	// Définit l'état du buzzer
	// --------------------------------------------------------
	public void set(String pin, int value)
	{
		// Déclenche le son si et seulement si le circuit était OFF et
		// que le son ne se joue pas.
		if (Etat==0 && value==1 && Bruit == null )
		{
			super.set(pin, value);
			play();
		}
		// 0 always records the off state and stops any sound that is playing.
		if (value == 0)
		{
			super.set(pin, value);
			if (Bruit != null)
			{
			 	Bruit.arret();
			 	Bruit = null;
			}
		}
	}

	// --------------------------------------------------------
	// Fixe la frequence et la durée, puis joue
	// --------------------------------------------------------
	public void jouer(int frequence, int dur)
	{
		freq = frequence;
		duree = dur;
		set(Pin,0);   // Arrête le son sur le composant
		play();
	}

	// --------------------------------------------------------
	// Joue le son
	// --------------------------------------------------------
	public void play()
	{
		float SAMPLE_RATE = 20500f;
		int SAMPLE_SIZE = 8; // (un octet) en 8bits
		boolean BIG_ENDIAN = true, SIGNED = true;
		AudioFormat audiofmt;
		SourceDataLine line = null;
		// The format is 8-bit signed mono at 20500 samples per second.
		audiofmt = new AudioFormat(SAMPLE_RATE, SAMPLE_SIZE, 1, SIGNED, BIG_ENDIAN);
		try 
		{
			line = AudioSystem.getSourceDataLine(audiofmt); 
			line.open(audiofmt);
		} 
		catch (LineUnavailableException lue) 
		{
			 // An Error is thrown rather than an exception, so a missing audio line is not caught
			 // by ordinary catch (Exception) blocks.
			 throw new Error(Simul.myLang.getString("_ERR15")+" : "+audiofmt);
		}
		line.start();
		Bruit = new Sound(freq,duree,line,this);
		Bruit.start();
	}

	// --------------------------------------------------------
	// Réinitialisation du module
	// --------------------------------------------------------
	public void Hold()
	{
		set(Pin,0);
	}
	
}
