/*
 * Simulates a heater output: the program's set stores Etat and swaps the on/off image, while a
 * one-second Swing timer moves the temperature tmp and pushes it to an optional sensor, Entree.
 * Mouse presses move the ambient reference tmpref, and a double click in edit mode opens a dialog
 * to rename, rewire or delete the heater.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.Timer;

class Radiateur extends Composant {
	private static final long serialVersionUID = 1L;
	
	protected int tmpref, tmp;
	protected Composant Entree = null;

	protected Timer timer;

	public Radiateur() {
		super();
		sonImg = "RADIATEUR";
		cnx="S";
	}

	public StringTokenizer Init(String ou, StringTokenizer l) {
		
		l = super.Init(ou,l);

		// Starts at 16 with tmp at ambient, and the sensor gets this value at once, before the
		// first tick.
		tmpref=16;
		tmp=tmpref;
		this.setText(Nom+" ("+tmpref+")");

		if (l.hasMoreTokens()) {
			Entree = Maquette.myPicaxe.Qui(l.nextToken().trim());
			// Qui a déjà signalé une broche inconnue ou vide : pas de capteur
			if (Entree != null)
				Entree.set(Entree.getPin(), tmp);
		}
		
		timer = createTimer();
		timer.start();
		
		return l;
	}
	
    private Timer createTimer() {
        
    	ActionListener action = new ActionListener() {
            
        	@Override
            public void actionPerformed(ActionEvent event) {
            	// While heating, or while below ambient, tmp rises by 1 per tick; otherwise it
            	// falls back to tmpref and stays there. For example, with tmpref 16, five seconds
            	// on gives 21, and once off it takes five seconds to return to 16.
            	if ((Etat==1)||(tmpref>tmp)) {
            		tmp++;
            	}            		
            	else {
	                if (tmp > tmpref)
	                	tmp--;
            	}
                if (Entree != null)
                	try {
                		Entree.set(Entree.getPin(),tmp);
					} catch (Exception e) {
					}
            }
        };

        return new Timer(1000, action);
    }	

	public void set(String qui, int valeur) {
		String param;
		Etat = valeur;

		if (Etat==1)
			param="_on";
		else
			param="_off";
		
		Affiche(Maquette._RES_APPLI+Fichier+param);
	}
	
	public boolean Decrire(FileWriter fw, String qui) throws IOException {
		
		// Returns false for any name but its own pin; the sensor pin is appended after the base
		// description.
		if (!qui.equals(Pin)) return false; 
		
		super.Decrire(fw,qui);
		if (Entree != null)
			fw.write(", "+Entree.getPin());
		
		return true;
	}
	
	public void Hold() {		
		set(Pin,0);
		repaint();
	}
	
	public void Reset() {}

	public void evtMP(MouseEvent e) {
		super.evtMP(e);

		// The left button lowers tmpref and any other button raises it, clamped to -20..55.
		if (e.getButton() != MouseEvent.BUTTON1) {
		    tmpref++;
		    if (tmpref > 55) tmpref =55;
		} else {
		    tmpref--;
		    if (tmpref < -20) tmpref =-20;
		}
		this.setText(Nom+" ("+tmpref+")");
		repaint();

	}

	///////////////////////////////////////////////////////////////////////////
	// Boite de dialogue
	public void evtMC(MouseEvent evt) {
		if ((Maquette.Ecran.isEdition()) && (evt.getClickCount()==2)) {
			try {

				OptComposant dialog = new OptComposant(getClass().getName());
				dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

				ZDialogInfo zd = new ZDialogInfo();
				zd.pin=Pin;
				zd.classe=getClass().getName();
				zd.TypCnx=cnx;
				zd.nom=Nom;
				zd.fichier=Fichier;
				zd.e1=(Entree != null) ? Entree.getPin() : "E";

				zd = dialog.showZDialog(zd);

				// A null result deletes the component, and the timer is stopped first so it no
				// longer writes to the sensor.
				if (zd == null) {
					timer.stop();
					super.supr();
				}
				else if (zd.valide) {
					Nom=zd.nom;
					setText(Nom);

					Fichier=zd.fichier;
					set(Pin,Etat);

					int offset = Nom.length()*20;
					setSize(getIcon().getIconWidth()+offset,
							getIcon().getIconHeight());

					Entree = (zd.e1.length() > 0) ? Maquette.myPicaxe.Qui(zd.e1) : null;

					// Disconnects before connecting, since Connect refuses an occupied slot and
					// the new pin may be the same as the old one.
					Maquette.myPicaxe.Deconnect(Pin);
					Pin =zd.pin;
					Maquette.myPicaxe.Connect(Pin,this);

					Maquette.Ecran.setModif();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
