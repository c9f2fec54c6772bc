/*
 * Plays a sine tone of a given frequency and duration on a SourceDataLine, on its own thread. run
 * fills the line's buffer with 8- or 16-bit samples from sample, writes them chunk by chunk,
 * drains the line, and then tells the client with a "SOUND_END" event. The volatile flag jouer_ is
 * shared with arret, which stops the loops early.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.SourceDataLine;

// ********************************************************************************
// Classe de gestion de la génération sonore
// ********************************************************************************
public class Sound extends Thread
{
	private volatile boolean jouer_ = false;
	private final double         freq_;
	private final long           duree_;
	private final SourceDataLine line_;
	private final ActionListener client_;
   
	public Sound(double freq, long duree, SourceDataLine line, ActionListener client)
	{
		freq_ = freq;
		duree_ = duree;
		line_ = line;
		client_=client;
	}
	
	public void run()
	{
		// run does nothing if the flag is already set.
		if (jouer_) return;

		jouer_ = true;
      
		AudioFormat fmt        = line_.getFormat();
		float       sampleRate = fmt.getSampleRate();
		int         bufsize    = line_.getBufferSize();
		
		int     sampleSize = fmt.getSampleSizeInBits();
		int     nbOctets = 0;
		int     maxVal = 0;
		if (sampleSize == 8 )		{ nbOctets = 1; maxVal = 127; }
		else if (sampleSize == 16)	{ nbOctets = 2; maxVal = 32767; }
		else throw new Error(Simul.myLang.getString("_ERR14") + " : " + sampleSize);
		boolean bigEndian = fmt.isBigEndian();
		
		// The duration is in milliseconds. For example, 500 ms at 8000 Hz gives ceil(0.5 × 8000) =
		// 4000 samples.
		int nbEchantillons = (int)Math.ceil((duree_/1000.0) * sampleRate);
		byte[] audiosamples = new byte[bufsize] ;
		int i=0;
		while (jouer_ && i<nbEchantillons)
		{
			int j=0;
			while (jouer_ && j<bufsize && i<nbEchantillons)
			{
				int val =(int)(maxVal*sample(i++,freq_, sampleRate));
				if     (nbOctets==1) { audiosamples[j++] = (byte)val; }
				else // nbOctets == 2
				{
					// Writes the 16-bit value in two's complement, high byte first for big-endian.
					// For example, -1 gives 0xFF then 0xFF.
					if     (bigEndian) { audiosamples[j++]=(byte)((val&0xFF00)>>8); 
						                 audiosamples[j++]=(byte)(val&0x00FF); }
					else               { audiosamples[j++]=(byte)(val&0x00FF);
						                 audiosamples[j++]=(byte)((val&0xFF00)>>8);
					}
				}
			}
			// Writes only the j bytes filled, so the last partial chunk is handled correctly.
			line_.write(audiosamples, 0, j);
		}
		line_.drain();
		
		// This runs after arret as well, since the loops simply end.
		client_.actionPerformed ( new ActionEvent(this,0,"SOUND_END") );
	}

	public void arret()
	{
		jouer_ = false;
		// Clearing the flag ends both loops at the next sample, and flush drops any audio already
		// queued.
		line_.flush();
	}
	
	// Pour calcul des échantillons
	public static double sample(int i, double freq, double rate)
	{
		// The time is folded into one period of the tone and shifted to be non-negative. For
		// example, with rate 8000, freq 1000 and i = 2, t = 0.00025, which gives sin(π/2) = 1.
		double t = Math.IEEEremainder(i/rate,1.0/freq);
		if (t<0) t= t + 1.0/freq;
		return Math.sin(2*Math.PI*freq*t);
	}
}
