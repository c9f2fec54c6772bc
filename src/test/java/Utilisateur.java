import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// *****************************************************************************
// Aide des tests : démarre le simulateur comme un utilisateur (Simul.main) et
// répond à ses boîtes de dialogue modales depuis le fil du test, avec leurs
// propres boutons.
// *****************************************************************************
class Utilisateur
{
	// Exceptions qui ont échappé au programme, dans un fil quelconque
	private static final List<Throwable> ERREURS = new CopyOnWriteArrayList<Throwable>();

	static
	{
		// This is set once, when the class loads. Exceptions thrown in the Swing thread or in
		// program threads are collected here, and fin fails the test if any were caught.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> ERREURS.add(e));
	}

	final Simul ecran;

	Utilisateur() throws Exception
	{
		// The list is cleared for each user, so errors from an earlier test are not charged to
		// this one.
		ERREURS.clear();
		Simul.main(new String[0]);
		surEDT(() -> { });                                          // la fenêtre, construite sur le fil de Swing, est vue entière
		ecran = attendre(() ->
		{
			for (Frame f : Frame.getFrames())
				if (f instanceof Simul && f.isShowing() && ((Simul) f).getJMenuBar() != null) return (Simul) f;
			return null;
		});
	}

	// Fin du test : arrête le programme et les sorties, ferme la fenêtre ; aucune exception ne doit avoir
	// échappé au programme, et aucune boîte ne doit être restée ouverte
	void fin()
	{
		if (Maquette.myPicaxe != null)
		{
			// The program is stopped and the outputs held before the windows close, so no thread
			// keeps driving a disposed window.
			Maquette.myPicaxe.Run(false);
			Maquette.myPicaxe.Hold();
		}
		List<String> boites = new ArrayList<String>();
		surEDT(() ->
		{
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) boites.add(tous((JDialog) w, JOptionPane.class).toString());
			for (Window w : Window.getWindows())
				w.dispose();
		});
		assertEquals(List.of(), ERREURS);
		assertEquals(List.of(), boites);
	}

	// -------------------------------------------------------------------------
	// Menus et barre d'état
	// -------------------------------------------------------------------------
	JMenuItem menu(int m, int i)
	{
		return ecran.getJMenuBar().getMenu(m).getItem(i);
	}

	// Clic sur un élément de menu, rendu aussitôt : il peut ouvrir une boîte modale
	void choisir(int m, int i)
	{
		cliquer(menu(m, i));
	}

	static void cliquer(AbstractButton b)
	{
		// invokeLater is used, not invokeAndWait: a click that opens a modal box only returns when
		// the box closes, which would hang the test thread.
		SwingUtilities.invokeLater(b::doClick);
	}

	// Texte de la case n de la barre d'état (0 maquette, 1 programme, 2 état, 3 erreur)
	String barre(int n)
	{
		// This relies on the status bar labels being the first JLabels found, depth first, in the
		// content pane.
		return trouver(ecran.getContentPane(), JLabel.class, n).getText();
	}

	// Attend l'état donné dans la barre d'état
	void etat(String cle)
	{
		String texte = Simul.myLang.getString(cle);
		attendre(() -> texte.equals(barre(2)) ? texte : null);
	}

	// -------------------------------------------------------------------------
	// Maquettes et programmes
	// -------------------------------------------------------------------------
	static File ressource(String nom)
	{
		try
		{
			// getResource returns null for an unknown name, so a wrong resource name fails here.
			return new File(Utilisateur.class.getResource("/" + nom).toURI());
		}
		catch (URISyntaxException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// Fichiers > Ouvrir, la maquette choisie dans le sélecteur
	void ouvrir(File f)
	{
		choisir(0, 1);
		fichier(f);
		surEDT(() -> { });
	}

	// Ouvre la maquette d'essai, l'alimente et y lance le programme donné
	void lancer(String maquette, String programme)
	{
		ouvrir(ressource(maquette));
		choisir(1, 0);
		etat("_SB_ON");
		programmer(programme);
	}

	// Simulation > Programmer, le programme choisi dans le sélecteur
	void programmer(String programme)
	{
		choisir(1, 1);
		fichier(ressource(programme));
	}

	// -------------------------------------------------------------------------
	// Boîtes de dialogue
	// -------------------------------------------------------------------------
	static JDialog dialogue()
	{
		return attendre(() ->
		{
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
			return null;
		});
	}

	// Répond au sélecteur de fichier affiché : le fichier, ou Annuler pour null
	static void fichier(File f)
	{
		JFileChooser fc = trouver(dialogue(), JFileChooser.class, 0);
		surEDT(() ->
		{
			if (f == null) fc.cancelSelection();
			else
			{
				fc.setSelectedFile(f);
				fc.approveSelection();
			}
		});
		// A second empty task runs after whatever the approval queued on the Swing thread.
		surEDT(() -> { });
	}

	// Message de la boîte JOptionPane affichée, fermée par son bouton n (0 : OK ou Oui, 1 : Non ou Annuler)
	static String message(int n)
	{
		JOptionPane p = trouver(dialogue(), JOptionPane.class, 0);
		// The message is read before the button closes the box.
		String m = String.valueOf(p.getMessage());
		List<JButton> boutons = tous(p, JButton.class);
		boutons.removeIf(b -> b.getText() == null || b.getText().isEmpty());  // flèche d'une liste
		// n counts only the buttons with text, so 0 is OK or Yes.
		surEDT(() -> boutons.get(n).doClick());
		surEDT(() -> { });
		return m;
	}

	// Bouton d'une boîte du programme, par la clé de son texte
	static void bouton(Container c, String cle)
	{
		String texte = Simul.myLang.getString(cle);
		surEDT(() ->
		{
			for (JButton b : tous(c, JButton.class))
				if (texte.equals(b.getText())) { b.doClick(); return; }
			// fail throws on the Swing thread; invokeAndWait wraps the error, and surEDT rethrows
			// it, so the test fails.
			fail(texte);
		});
		surEDT(() -> { });
	}

	// -------------------------------------------------------------------------
	// Souris
	// -------------------------------------------------------------------------
	static void souris(Component c, int id, int bouton, int modifieurs, int clics)
	{
		MouseEvent e = new MouseEvent(c, id, System.currentTimeMillis(), modifieurs, 5, 5, clics, false, bouton);
		surEDT(() -> c.dispatchEvent(e));
	}

	// Double clic, rendu aussitôt : il ouvre une boîte modale
	static void doubleClic(Component c)
	{
		MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1);
		// invokeLater is used because a double click opens a modal box that would block until
		// closed.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(e));
	}

	// -------------------------------------------------------------------------
	// Outils
	// -------------------------------------------------------------------------
	static <T> List<T> tous(Container c, Class<T> type)
	{
		List<T> l = new ArrayList<T>();
		for (Component x : c.getComponents())
		{
			if (type.isInstance(x)) l.add(type.cast(x));
			// The search recurses depth first in component order, and the index n given to trouver
			// depends on that order.
			if (x instanceof Container) l.addAll(tous((Container) x, type));
		}
		return l;
	}

	static <T> T trouver(Container c, Class<T> type, int n)
	{
		return tous(c, type).get(n);
	}

	static void surEDT(Runnable r)
	{
		try
		{
			// The task runs directly when already on the Swing thread, since invokeAndWait called
			// from that thread throws.
			if (SwingUtilities.isEventDispatchThread()) r.run();
			else SwingUtilities.invokeAndWait(r);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	// Attend, au plus dix secondes, que la valeur donnée ne soit pas null
	static <T> T attendre(Supplier<T> s)
	{
		// The value is polled every 20 ms for up to 10,000 ms. An interrupt ends the wait and
		// fails the test just like a timeout.
		long fin = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < fin)
		{
			T t = s.get();
			if (t != null) return t;
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		// fail always throws, so this line never returns; the return only satisfies the type T.
		return fail("délai dépassé");
	}
}
