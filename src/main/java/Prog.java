/*
 * A switch component on an X pin with an empty label; each mouse press also tells the parent
 * Maquette whether programming is on (Etat not 0).
 */
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

class Prog extends Inter {
	private static final long serialVersionUID = 1L;

	public Prog() {
		super();
		sonImg = "PROG";
		cnx="X";
	}

	public StringTokenizer Init(String ou, StringTokenizer l) {
		l = super.Init(ou,l);
		this.setText("");
		return l; 
	}	

	public void evtMP(MouseEvent e) {
		super.evtMP(e);

		((Maquette) getParent()).setProg(Etat!=0);
	}	

}
