/*
 * Stepper motor component driven by two pins: a nonzero state on Pin moves the position counter
 * down, one on Pin2 moves it up, and a Swing timer takes one step every DelPas milliseconds while
 * the two states differ. The position, from 0 to NbPas-1, selects the picture Fichier followed by
 * "_" and the position, and optional end sensors are set to 1 while the motor sits at position 0
 * or NbPas-1. Init reads the sensor, second pin, sensor, step count and delay fields in the same
 * order that Decrire writes them, and a double-click edits them all.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.Timer;
import javax.swing.WindowConstants;

class Moteur extends Composant
{
	   private static final long serialVersionUID = 1L;


	/**
	 * Null until Init runs; while null, set only redraws the picture.
	 */
	protected Timer       timer=null;
	/**
	 * Positions per turn, at least 4; DelPas is the timer period in milliseconds, at least 200.
	 */
	protected int NbPas   = 4;
	protected int DelPas  = 200;
    /**
     * Current position, kept between 0 and NbPas-1.
     */
    protected  int  ctrMot = 1;
	/**
	 * Second driving pin, empty when unused; Etat2 is its last value, as Etat is for Pin.
	 */
	protected String Pin2     = "";
    protected int Etat2   = 0;
	protected Composant Entree1 = null;
	protected Composant Entree2 = null;


    
	public Moteur()
	{
		super();
		
		// The connection letter "S" is what Maquette passes to Libre when adding a motor.
		sonImg="MOTEUR";
		cnx="S";

	}

	@Override
	public StringTokenizer Init(final String ou, StringTokenizer l)
	{
		// Example for the fields left after the base ones: "", "", "", "8", "100" gives no
		// sensors, no second pin, 8 steps and a delay raised to 200.
		l = super.Init(ou, l);
		// Un champ vide, tel que Decrire l'écrit, veut dire : pas de capteur ou pas de seconde broche.
		if (l.hasMoreTokens())
		{
			Entree1 = Capteur(l.nextToken().trim());
		}	
		if (l.hasMoreTokens())
		  { Pin2=l.nextToken().trim();
			// Registering Pin2 as well lets the processor send that pin's writes to set.
			if (Pin2.length()>0) Maquette.myPicaxe.Connect(Pin2,this);
		   }	
		if (l.hasMoreTokens())
		{
			Entree2 = Capteur(l.nextToken().trim());
		}
		if (l.hasMoreTokens())
		{
			NbPas = Integer.parseInt(l.nextToken().trim(), 10);
			if (NbPas < 4)
			{
				NbPas = 4;
			}
		}
		if (l.hasMoreTokens())
		{
			DelPas = Integer.parseInt(l.nextToken().trim(), 10);
			if (DelPas < 200)
			{
				DelPas = 200;
			}
		}
		// The timer is built last so it uses the final DelPas.
		timer = createTimer();
		return l;
	}

	// Capteur branché sur la broche donnée, aucun pour une broche vide
	private Composant Capteur(final String pin)
	{
		return (pin.length() > 0) ? Maquette.myPicaxe.Qui(pin) : null;
	}

	// Steps the motor in the direction of the active input and signals the end positions
	private Timer createTimer()
	{
		final ActionListener action = new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				try
				{

					// The sensor at the current end is cleared before moving.
					if (ctrMot == 0 && Entree1 != null)
					{
						Entree1.set(Pin, 0);
						}
					if (ctrMot == NbPas - 1 && Entree2 != null)
					{
						Entree2.set(Pin2, 0);
					    }


			        if (Etat!=0)
			        {
			            ctrMot--;
						// With NbPas 4, stepping down from 0 gives -1, which wraps to 3.
						if (ctrMot == -1)
						{
							ctrMot = NbPas -1;
							}
			            }
			        if (Etat2!=0)
				     {
					   ctrMot++;
					   if (ctrMot == NbPas)
					   {
						ctrMot = 0;
						}
				     }
				  // Setting the sensor after the move keeps it at 1 only while the motor stands at
				  // that end.
				  if (ctrMot == 0 && Entree1 != null)
				     {
					  Entree1.set(Pin, 1);
					  }
				  if (ctrMot == NbPas - 1 && Entree2 != null)
				     {
					  Entree2.set(Pin2, 1);
				     }
					Affiche(Maquette._RES_APPLI + Fichier + "_" + ctrMot);
				}
				catch (final Exception e)
				{
				}
			}
		};
		return new Timer(DelPas, action);
	}

    @Override
    public void set(String qui,int value)
    {
    	// Writes to any other pin return with no redraw.
    	if (qui.equals(Pin)) Etat=value;
    	else
    		if (qui.equals(Pin2)) Etat2=value;
    		else return;
    	if (timer==null)
        {
    		Affiche(Maquette._RES_APPLI + Fichier + "_" + ctrMot);
    		return;
    	}
		// Example: Etat 1 and Etat2 0 start stepping down; equal states stop the motor.
		if (Etat != Etat2)
    	{
		       timer.start();
			   }
		else
		    {
		       timer.stop();
		       }
    }

	@Override
	public boolean Decrire(final FileWriter fw, final String qui) throws IOException
	{
		// The motor is registered under both pins, so it writes its line only for Pin, once.
		if (!qui.equals(Pin))
		{
			return false;
		}
		super.Decrire(fw, qui);
		// Empty fields are still written with their separators, so Init reads every value back in
		// the same position.
		fw.write(", ");
		if (Entree1 != null)
		{
			fw.write(Entree1.getPin());
		}

		fw.write(", ");
		if (!Pin2.equals(""))
		{
			fw.write(Pin2);
		}
		fw.write(", ");
		if (Entree2 != null)
		{
			fw.write(Entree2.getPin());
		}
		
		fw.write(", " + NbPas);
		fw.write(", " + DelPas);
		return true;
	}

	@Override
	public void evtMC(final MouseEvent evt)
	{
		if (Maquette.Ecran.isEdition() && evt.getClickCount() == 2)
		{
			try
			{
				final OptComposant dialog = new OptComposant(getClass().getName());
				dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				ZDialogInfo zd = new ZDialogInfo();
				zd.pin = Pin;
				zd.classe = getClass().getName();
				zd.TypCnx = cnx;
				zd.nom = Nom;
				zd.fichier = Fichier;
				zd.op1 = String.valueOf(NbPas);
				zd.op2 = String.valueOf(DelPas);
				if (Entree1 != null)
				{
					zd.e1 = Entree1.getPin();
				}
				else
				{
					zd.e1 = "E";
				}

				if (Entree2 != null)
				{
					zd.e2 = Entree2.getPin();
				}
				else
				{
					zd.e2 = "E";
				}

				if (Pin2.length() > 0)
				{
					zd.p2 = Pin2;
				}
				else
				{
					zd.p2 = "S";
				}
				zd = dialog.showZDialog(zd);
				if (zd == null)
				{
					// A null result deletes the motor, releasing its second pin first.
					Maquette.myPicaxe.Deconnect(Pin2);
					super.supr();
				}
				else
				{
					if (zd.valide)
					{
						Nom = zd.nom;
						setText(Nom);
						Fichier = zd.fichier;
						set(Pin,Etat);
						// The width grows by 20 pixels for each character of the name.
						final int offset = Nom.length() * 20;
						setSize(getIcon().getIconWidth() + offset, getIcon().getIconHeight());
						// The same minimums as in Init, and the position stays within the new turn.
						NbPas = Math.max(4, Integer.parseInt(zd.op1, 10));
						DelPas = Math.max(200, Integer.parseInt(zd.op2, 10));
						// Example: going from 8 to 4 steps with the motor at 6 moves it to 2.
						ctrMot = ctrMot % NbPas;
						timer.setDelay(DelPas);
						if (zd.e1.length() > 0)
						{
							Entree1 = Maquette.myPicaxe.Qui(zd.e1);
						}
						else
						{
							Entree1 = null;
						}

						if (zd.e2.length() > 0)
						{
							Entree2 = Maquette.myPicaxe.Qui(zd.e2);
						}
						else
						{
							Entree2 = null;
						}


						// The old pins are released before the new ones are connected.
						Maquette.myPicaxe.Deconnect(Pin);
						if (Pin2.length()>0)Maquette.myPicaxe.Deconnect(Pin2);
						Pin = zd.pin;
						Maquette.myPicaxe.Connect(Pin, this);
						Pin2=zd.p2;
						if (Pin2.length()>0)Maquette.myPicaxe.Connect(Pin2, this);

						Maquette.Ecran.setModif();
					}
				}
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Stops stepping without changing the pin states, so the next differing set starts it again.
	 */
	@Override
	public void Hold()
	{
		if (timer != null)
		{
			timer.stop();
		}
	}
}
