import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// *****************************************************************************
// Écoute du clavier de la fenêtre pour la télécommande.
// Chaque touche appuyée est transmise, par son code, au composant Telec associé.
// *****************************************************************************
public class TitreKeyListener extends KeyAdapter
{
	private Telec leTelec = null;                                 // Telec associé, aucun si null

	// -------------------------------------------------------------------------
	// Association (ou dissociation avec null) du composant Telec
	// -------------------------------------------------------------------------
	public void Init(Telec telec)
	{
		leTelec = telec;
	}

	// -------------------------------------------------------------------------
	// Touche appuyée
	// -------------------------------------------------------------------------
	public void keyPressed(KeyEvent e)
	{
		// The key code is passed on, not the typed character, so keys that type nothing still
		// reach the Telec. Before Init, or after Init(null), key presses are dropped.
		if (leTelec != null) leTelec.add(e.getKeyCode());
	}
}
