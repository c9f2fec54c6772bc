/*
 * A remote-control component fed by the keyboard. add turns key codes into characters, queues them
 * in Buf and shows the queue on the label t. get removes the first queued character and returns a
 * numeric code for it. Init must run before add or get, because it creates the label. Reset
 * attaches this component to the frame's key listener and empties the queue, and Hold detaches it.
 */
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.JLabel;

// *****************************************************************************
// Classe composant de type Telec.
// *****************************************************************************
public class Telec extends Composant
{
	// -------------------------------------------------------------------------
	// Variables Basiques
	// -------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	/**
	 * The queue of pending keys, oldest first; the label shows it in full.
	 */
	private String Buf="";
	
	public JLabel t;

	// -------------------------------------------------------------------------
	// Constructeur
	// -------------------------------------------------------------------------
	public Telec()
	{
		sonImg = "TELEC";
		cnx    = "E";
	}

	// -------------------------------------------------------------------------
	// Initialisation
	// -------------------------------------------------------------------------
	public StringTokenizer Init(String ou, StringTokenizer l)
	{
		// The inherited setup runs first, and the remaining tokens are passed back to the caller.
		l = super.Init(ou, l);
		t = new JLabel();
		t.setSize(200,10);
		t.setLocation(25,0);
		// This is Container.add(Component), not the add(int) key method below.
		add(t);
		return l;
	}

	// -------------------------------------------------------------------------
	// Ajout une touche
	// -------------------------------------------------------------------------
	public void add(int x)
	{
		// Conversion du code touche en caractère télécommande
		char c;
		// Only the listed keys are queued; any other key code returns without changing the buffer.
		switch (x)
		{
			case KeyEvent.VK_ENTER :	c='E'; break;
			case KeyEvent.VK_PAGE_UP :	c='U'; break;
			case KeyEvent.VK_PAGE_DOWN :	c='D'; break;
			case KeyEvent.VK_LEFT :	c='<'; break;
			case KeyEvent.VK_UP :	c='^'; break;
			case KeyEvent.VK_RIGHT :	c='>'; break;
			case KeyEvent.VK_DOWN :	c='v'; break;
			case KeyEvent.VK_NUMPAD0 :	c='0'; break;
			case KeyEvent.VK_NUMPAD1 :	c='1'; break;
			case KeyEvent.VK_NUMPAD2 :	c='2'; break;
			case KeyEvent.VK_NUMPAD3 :	c='3'; break;
			case KeyEvent.VK_NUMPAD4 :	c='4'; break;
			case KeyEvent.VK_NUMPAD5 :	c='5'; break;
			case KeyEvent.VK_NUMPAD6 :	c='6'; break;
			case KeyEvent.VK_NUMPAD7 :	c='7'; break;
			case KeyEvent.VK_NUMPAD8 :	c='8'; break;
			case KeyEvent.VK_NUMPAD9 :	c='9'; break;
			case KeyEvent.VK_MULTIPLY :	c='*'; break;
			case KeyEvent.VK_ADD :	c='+'; break;
			case KeyEvent.VK_SUBTRACT :	c='-'; break;
			case KeyEvent.VK_DIVIDE :	c='/'; break;
			default   :	return;
		}

		Buf+=c;
		t.setText(Buf);
		// For example, pressing NUMPAD5 then ENTER leaves "5E" in the buffer and on the label.
		repaint();
	}

	// -------------------------------------------------------------------------
	// Lecture d'une touche
	// -------------------------------------------------------------------------
	public int get(String qui)
	{
		// Rien pour un appelant commençant par "A"
		if(qui.startsWith("A")) return 0xFF;

		// Récupère une touche dans le buffer
		if(Buf.length()==0) return 0xFF;
		// An empty buffer, a caller whose name starts with "A", or an unlisted character each give
		// 0xFF. The first two leave the buffer unchanged.
		char c=Buf.charAt(0);
		Buf=Buf.substring(1);
		t.setText(Buf);
		repaint();
		switch (c)
		{
			case 'D':	return 0x62;
			case 'U':	return 0x0B;
			case '>':	return 0x12;
			case '<':	return 0x13;
			case '^':	return 0x10;
			case 'E':	return 0x15;
			case 'v':	return 0x11;
			case '0':	return 0x09;
			case '1':	return 0x00;
			case '2':	return 0x01;
			case '3':	return 0x02;
			case '4':	return 0x03;
			case '5':	return 0x04;
			case '6':	return 0x05;
			case '7':	return 0x06;
			case '8':	return 0x07;
			case '9':	return 0x08;
			case '*':	return 0x14;
			case '+':	return 0x25;
			case '-':	return 0x60;
			case '/':	return 0x36;
			default:	return 0xFF;
		}
	}

	// -------------------------------------------------------------------------
	// Mise en attente : le clavier n'est plus associé au composant
	// -------------------------------------------------------------------------
	public void Hold()
	{
		// Hands null to the frame's key-listener Init so keys no longer reach this component.
		Maquette.Ecran.ptTelec.Init(null);
	}

	// -------------------------------------------------------------------------
	// Réinitialisation
	// -------------------------------------------------------------------------
	public void Reset()
	{
		// Registers this component with the same listener, the counterpart of Hold, and then
		// discards any keys typed before the reset.
		Maquette.Ecran.ptTelec.Init(this);
		Buf="";
		t.setText(Buf);
		repaint();
	}
}
