/*
 * Builds the simulator's fixed-size main window and routes every menu action to a single shared
 * Maquette panel. main loads the language bundle, then builds the frame on the event thread: a
 * status bar, four menus and a key listener. New and Open always call offMaquette first, so any
 * loaded mock-up is saved if needed and removed before another is put in the centre. The fields
 * enModif and enEdition, together with menu items reached by index, track the state. The public
 * methods alimMaquette, progMaquette, nomProgramme and setModif, and the static Err, let other
 * code update the status bar and menus.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

// *****************************************************************************
// Classe applicative.
// *****************************************************************************
public class Simul extends JFrame
{
	// -------------------------------------------------------------------------
	// Infos
	// -------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	
	/**
	 * Toolkit.getImage treats this string as a file name, so the icon is looked up relative to the
	 * working directory.
	 */
	private final String _ICON = "Simul.png";                     // Icône
	/**
	 * Static because main reads it before any Simul instance exists.
	 */
	private static final String _LANG = "Lang/LangSimul";         // Fichier textes
	/**
	 * The window keeps this size, because the constructor calls setResizable(false).
	 */
	private final int _WIDTH = 800, _HIGH = 680;                  // Taille de la fenêtre
	
	// Le fichier des textes 'Lang/LangSimul.properties' est mis par défaut quand aucun fichier ne correspond à la langue demandée. 
	
	public static ResourceBundle myLang;                          // Textes de la version linguistique choisie
	
	// -------------------------------------------------------------------------
	// Elements graphiques de l'application
	// -------------------------------------------------------------------------
	private JMenuBar menuBar = null;
	
	/**
	 * Static so that the static Err can write to it. It stays null until the first Simul is built,
	 * which is why Err tests it before use.
	 */
	private static JLabel sbErr;
	private final JLabel sbMaq;
	private final JLabel sbProg;
	private final JLabel sbEtat;
	
	/**
	 * The listener added to the frame at the end of the constructor. It is public so that other
	 * code can reach the frame's keyboard handling.
	 */
	public TitreKeyListener ptTelec = null;                       // Pointeur TitreKeyListener
	
	// Maquette courante
	private static Maquette myMaquette = null;                    // Objet Maquette
	
	// -------------------------------------------------------------------------
	// Variables Maquette / Files
	// -------------------------------------------------------------------------
	public File pathRef = null;                                   // Maquette de référence
	
	// -------------------------------------------------------------------------
	// Variables divers
	// -------------------------------------------------------------------------
	private boolean enModif = false;                              // Maquette modifiée
	/**
	 * enModif decides whether closing or leaving edit mode asks to save. enEdition decides whether
	 * components may be added and which way the Modifier toggle goes.
	 */
	private boolean enEdition = false;                            // La maquette est en mode édition

	// -------------------------------------------------------------------------
	// Méthode main
	// -------------------------------------------------------------------------
	public static void main(String[] args)
	{
		// -----                                       --------------------------
		// -----         Choix de la langue            --------------------------
		// -----                                       --------------------------
		Locale currentLocale = Locale.getDefault();                // On recherche un fichier correspondant à la langue d'installation 
		// getBundle picks the variant for the default locale. If no bundle exists at all, it
		// throws here, before any window is shown.
		myLang = ResourceBundle.getBundle(_LANG, currentLocale);
		// -------------------------------------------------------------------------
		
		EventQueue.invokeLater(new Runnable()
		{
			// The whole frame is built on the event dispatch thread, as Swing requires.
			public void run()
			{
				try
				{
					new Simul();
				}
				catch (Exception e)
				{
					// The frame may not exist yet, so Err is called statically. A warning flag of
					// false shows an error dialog; no mock-up is loaded yet, so there is none to
					// switch off.
					Simul.Err(e.toString() + "\n" + myLang.getString("_ERR0"), false);
				}
			}
		});
	}
	// -------------------------------------------------------------------------

	// -------------------------------------------------------------------------
	// Constructeur de l'application
	// -------------------------------------------------------------------------
	public Simul()
	{
		// ---------------------------
		// *** Fenêtre application ***
		// ---------------------------
		setType(Type.NORMAL);
		// Top-left corner at (100, 50) with the fixed 800 by 680 size.
		setBounds(100, 50, _WIDTH, _HIGH);
		setResizable(false);
		setTitle(myLang.getString("_TITRE"));
		Image img = Toolkit.getDefaultToolkit().getImage(_ICON);
		setIconImage(img);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);
		// -----------------------------------------------------------------------------------------------------------
		
		// -------------------------------
		// *** Status bar application ***
		// -------------------------------
		JPanel sp = new JPanel();
		// The four labels are 200, 200, 50 and 310 pixels wide, 760 in total, so they fit on one
		// left-aligned row in the 800-pixel frame.
		sp.setLayout(new FlowLayout(FlowLayout.LEFT));
		sbMaq = new JLabel(myLang.getString("_SB_MAQ")); sbMaq.setPreferredSize(new Dimension(200, 20));
		sbMaq.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		sp.add(sbMaq);
		sbProg = new JLabel(myLang.getString("_SB_PROG")); sbProg.setPreferredSize(new Dimension(200, 20));
		sbProg.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		sp.add(sbProg);
		sbEtat = new JLabel(""); sbEtat.setPreferredSize(new Dimension(50, 20));
		sbEtat.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		sp.add(sbEtat);
		// The error label uses a smaller font than the others, so that longer messages fit in its
		// 310 pixels.
		sbErr = new JLabel(""); sbErr.setFont(new Font("Tahoma", Font.PLAIN, 9)); sbErr.setPreferredSize(new Dimension(310, 20));
		sbErr.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		sp.add(sbErr);
		// The status panel takes the south edge; new and open later add the mock-up in the centre.
		getContentPane( ).add(BorderLayout.SOUTH, sp);
		// -----------------------------------------------------------------------------------------------------------
		
		// -----------------------------
		// *** Menus de l'application ***
		// -----------------------------
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		// Menus are added in the order Fichiers 0, Simulation 1, Edition 2, Aide 3. Every getMenu
		// index in the methods below depends on this order.
		JMenu mnFichiers = new JMenu(myLang.getString("_MENU_FICHIERS")); mnFichiers.setMnemonic(KeyEvent.VK_F); menuBar.add(mnFichiers);
		JMenuItem mntmNouveau = new JMenuItem(myLang.getString("_MENU_CREER"), KeyEvent.VK_C); mnFichiers.add(mntmNouveau);
		mntmNouveau.addActionListener(new ActionListener()
		{
			// Closing first lets the old mock-up be saved before a new one replaces it.
			public void actionPerformed(ActionEvent event) { offMaquette(); newMaquette(); }
		});
		JMenuItem mntmOuvrir = new JMenuItem(myLang.getString("_MENU_OUVRIR"), KeyEvent.VK_O); mnFichiers.add(mntmOuvrir);
		mntmOuvrir.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		mntmOuvrir.addActionListener(new ActionListener()
		{
			// Same order as for New: the current mock-up is closed before the file is opened.
			public void actionPerformed(ActionEvent event) { offMaquette(); openMaquette(); }
		});
		// Enregistrer is item 2 of menu 0 and starts disabled until a mock-up is loaded. Passing
		// true saves without the confirmation question.
		JMenuItem mntmEnregistrer = new JMenuItem(myLang.getString("_MENU_ENREGISTRER"), KeyEvent.VK_E); mntmEnregistrer.setEnabled(false); mnFichiers.add(mntmEnregistrer);
		mntmEnregistrer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event) { saveMaquette(true); }
		});
		// Fermer is item 3 of menu 0, enabled and disabled together with Enregistrer.
		JMenuItem mntmFermer = new JMenuItem(myLang.getString("_MENU_FERMER"), KeyEvent.VK_F); mntmFermer.setEnabled(false); mnFichiers.add(mntmFermer);
		mntmFermer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event) { offMaquette(); }
		});
		// The separator takes index 4, so Quitter is item 5 of menu 0.
		mnFichiers.addSeparator();
		JMenuItem mntmQuitter = new JMenuItem(myLang.getString("_MENU_QUITTER"), KeyEvent.VK_Q); mnFichiers.add(mntmQuitter);
		mntmQuitter.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		mntmQuitter.addActionListener(new ActionListener()
		{
			// Goes through quitMaquette so that the save prompt comes before exit. The title-bar
			// close button exits through EXIT_ON_CLOSE without passing here.
			public void actionPerformed(ActionEvent event) { quitMaquette(); }
		});
		
		// Held in a JMenuItem variable but created as a JMenu, so menuBar.getMenu(1) returns it.
		// It stays disabled until a file is opened or edit mode is left.
		JMenuItem mnSimulation = new JMenu(myLang.getString("_MENU_SIMULATION")); mnSimulation.setEnabled(false); menuBar.add(mnSimulation);
		JCheckBoxMenuItem mntmLancer = new JCheckBoxMenuItem(myLang.getString("_MENU_ALIMENTER"), false); mnSimulation.add(mntmLancer);
		mntmLancer.addActionListener(new ActionListener()
		{
			// Menu 1 is enabled only while a mock-up is loaded, so myMaquette is set whenever this
			// runs.
			public void actionPerformed(ActionEvent event) { myMaquette.setAlim(); }
		});
		JCheckBoxMenuItem mntmCharger = new JCheckBoxMenuItem(myLang.getString("_MENU_PROGRAMMER"), false); mnSimulation.add(mntmCharger);
		mntmCharger.addActionListener(new ActionListener()
		{
			// This item is enabled only while the mock-up is powered, through alimMaquette(true).
			public void actionPerformed(ActionEvent event) { myMaquette.setProg(); }
		});
		
		JMenuItem mnEdition = new JMenu(myLang.getString("_MENU_EDITION")); mnEdition.setEnabled(false); menuBar.add(mnEdition);
		JCheckBoxMenuItem mntmModifier = new JCheckBoxMenuItem(myLang.getString("_MENU_MODIFIER"), false); mnEdition.add(mntmModifier);
		mntmModifier.addActionListener(new ActionListener()
		{
			// Each click toggles edit mode; the check mark is set explicitly inside modifMaquette.
			public void actionPerformed(ActionEvent event) { modifMaquette(); }
		});
		JMenuItem mntmAjouter = new JMenuItem(myLang.getString("_MENU_AJOUTER")); mnEdition.add(mntmAjouter);
		mntmAjouter.addActionListener(new ActionListener()
		{
			// Adding is possible only in edit mode; ajoutMaquette checks this again.
			public void actionPerformed(ActionEvent event) { ajoutMaquette(); }
		});

		JMenuItem mnAide = new JMenu(myLang.getString("_MENU_AIDE")); menuBar.add(mnAide);
		JMenuItem mntmInfo = new JMenuItem(myLang.getString("_MENU_INFO")); mnAide.add(mntmInfo);
		mntmInfo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The about text is built entirely from bundle keys, so it follows the chosen
				// language.
				String zInfo = myLang.getString("_TITRE") + "\n\n"; 
				zInfo += myLang.getString("_VERSION") + "\n" + myLang.getString("_AUTEUR") + "\n";
				zInfo += myLang.getString("_LICENCE") + "\n\n";
				zInfo += myLang.getString("_SB_INFO");
				JOptionPane.showMessageDialog(null, zInfo, myLang.getString("_DIALOG_INFORMATIONS"), JOptionPane.INFORMATION_MESSAGE);
			}
		});
		// -----------------------------------------------------------------------------------------------------------
	
		// **************************************** Récupération de l'évènement *****************************************
		addKeyListener(ptTelec = new TitreKeyListener());
		// --------------------------------------------------------------------------------------------------------------
	}
	// -------------------------------------------------------------------------
	
	// -------------------------------------------------------------------------
	// Création nouvelle maquette
	// -------------------------------------------------------------------------
	private void newMaquette()
	{
		// Clears any old error before the creation attempt.
		sbErr.setText("");                                        // Plus d'erreurs
		myMaquette = new Maquette(this);                          // Création de la maquette
		// If the mock-up refuses creation, the reference is dropped and the menus stay as
		// offMaquette left them.
		if (!myMaquette.newMaquette()) { myMaquette = null; return; }
		getContentPane( ).add(BorderLayout.CENTER, myMaquette);
		// A new mock-up has no file yet, so a fixed default name is shown.
		sbMaq.setText(myLang.getString("_SB_MAQ") + "Sans_nom.mqt");
		// A new mock-up starts out modified and in edit mode, so closing it will ask whether to
		// save.
		enModif = true;
		enEdition = true;
		sbEtat.setText(myLang.getString("_SB_EDIT"));
		// Activation / désactivation des options de menus
		menuBar.getMenu(0).getItem(2).setEnabled(true);
		// Enables Enregistrer and Fermer. Simulation is disabled because simulation is not allowed
		// in edit mode, and both Edition items are enabled.
		menuBar.getMenu(0).getItem(3).setEnabled(true);
		menuBar.getMenu(1).setEnabled(false);
		menuBar.getMenu(2).setEnabled(true);
		menuBar.getMenu(2).getItem(0).setEnabled(true);
		menuBar.getMenu(2).getItem(1).setEnabled(true);
		repaint();
	}
	
	// -------------------------------------------------------------------------
	// Ouverture maquette
	// -------------------------------------------------------------------------
	private void openMaquette()
	{
		sbErr.setText("");                                        // Plus d'erreurs
		myMaquette = new Maquette(this);                          // Création de la maquette
		// initMaquette receives the previous file and returns the chosen one, or null on failure
		// or cancel. A null result also clears pathRef.
		pathRef = myMaquette.initMaquette(pathRef);
		if (pathRef == null) { myMaquette = null; return; }
		getContentPane( ).add(BorderLayout.CENTER, myMaquette);
		sbMaq.setText(myLang.getString("_SB_MAQ") + pathRef.getName());
		// A freshly loaded file matches its disk copy and starts outside edit mode.
		enModif = false;
		enEdition = false;
		sbEtat.setText("");
		// Activation / désactivation des options de menus
		menuBar.getMenu(0).getItem(2).setEnabled(true);
		// Enables Enregistrer, Fermer and Simulation. Programmer stays off until power is switched
		// on, and Ajouter stays off until Modifier is checked.
		menuBar.getMenu(0).getItem(3).setEnabled(true);
		menuBar.getMenu(1).setEnabled(true);
		menuBar.getMenu(1).getItem(0).setEnabled(true);
		menuBar.getMenu(1).getItem(1).setEnabled(false);
		menuBar.getMenu(2).setEnabled(true);
		menuBar.getMenu(2).getItem(0).setEnabled(true);
		menuBar.getMenu(2).getItem(1).setEnabled(false);
		repaint();
	}

	// -------------------------------------------------------------------------
	// Enregistrement maquette
	// -------------------------------------------------------------------------
	private void saveMaquette(boolean force)
	{
		// With force set, it saves without asking. Without force, an unmodified mock-up is left
		// alone, and a modified one asks first.
		if (!enModif && !force) return;
		if (enModif && !force)
		{
			int reponse = JOptionPane.showConfirmDialog(this, myLang.getString("_DIALOG_Q1"), myLang.getString("_DIALOG_CONFIRMATION"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Only an explicit No skips the save; closing the dialog returns CLOSED_OPTION, which
			// does not match NO_OPTION.
			if (reponse == JOptionPane.NO_OPTION) return;
		}		
		// Save gets the current file and returns the file written, or null. A null result keeps
		// enModif set but also clears pathRef.
		pathRef = myMaquette.Save(pathRef);
		if (pathRef != null)
		{
			enModif = false;
			// Shows the bare file name, without the _SB_MAQ prefix used elsewhere.
			sbMaq.setText(pathRef.getName());
			sbErr.setText("");
		}
	}

	// -------------------------------------------------------------------------
	// Fermeture maquette
	// -------------------------------------------------------------------------
	private void offMaquette()
	{
		sbErr.setText("");                                        // Plus d'erreurs
		if (myMaquette != null)
		{
			// Asks to save before the panel is destroyed, because after this point its data is
			// gone.
			saveMaquette(false);
			remove(myMaquette);
			myMaquette.Destroy();
			myMaquette = null;
		}
		// The status bar and menus are reset even when nothing was loaded, so both New and Open
		// start from the same state.
		sbMaq.setText(myLang.getString("_SB_MAQ"));
		enModif = false;
		enEdition = false;
		sbEtat.setText("");
		menuBar.getMenu(1).getItem(0).setSelected(false);
		// Clears the Alimenter and Programmer check marks, so the next mock-up starts unpowered.
		menuBar.getMenu(1).getItem(1).setSelected(false);
		// Activation / désactivation des options de menus
		menuBar.getMenu(0).getItem(2).setEnabled(false);
		// Only Créer, Ouvrir and Quitter remain usable, along with Aide.
		menuBar.getMenu(0).getItem(3).setEnabled(false);
		menuBar.getMenu(1).setEnabled(false);
		menuBar.getMenu(2).setEnabled(false);
		repaint();
	}
	
	// -------------------------------------------------------------------------
	// Quitter maquette
	// -------------------------------------------------------------------------
	private void quitMaquette()
	{
		// Closing first lets the save prompt run before the process ends.
		offMaquette();
		System.exit(0);
	}

	// -------------------------------------------------------------------------
	// Alimentation maquette
	// -------------------------------------------------------------------------
	public void alimMaquette(boolean alim)
	{
		// Power on shows the on status, checks Alimenter, locks the Edition menu so the mock-up
		// cannot change while running, and allows Programmer. Power off reverses each of these.
		if (alim)
		{
			sbEtat.setText(myLang.getString("_SB_ON"));
			menuBar.getMenu(1).getItem(0).setSelected(true);
			menuBar.getMenu(2).setEnabled(false);
			menuBar.getMenu(1).getItem(1).setEnabled(true);
		}
		else
		{
			sbEtat.setText("");
			menuBar.getMenu(1).getItem(0).setSelected(false);
			menuBar.getMenu(2).setEnabled(true);
			menuBar.getMenu(1).getItem(1).setEnabled(false);
		}
	}
	
	// -------------------------------------------------------------------------
	// Programmation maquette
	// -------------------------------------------------------------------------
	public void progMaquette(String etat)
	{
		// etat is a bundle key: "_SB_ON" unchecks Programmer and any other key checks it. For
		// example, progMaquette("_SB_ON") clears the box and shows the translated _SB_ON text.
		if (etat.equals("_SB_ON"))
			menuBar.getMenu(1).getItem(1).setSelected(false);
		else
			menuBar.getMenu(1).getItem(1).setSelected(true);
		sbEtat.setText(myLang.getString(etat));
	}
	
	// -------------------------------------------------------------------------
	// Edition maquette
	// -------------------------------------------------------------------------
	private void modifMaquette()
	{
		// Entering edit mode checks Modifier, disables Simulation and enables Ajouter.
		if (!enEdition)
		{
			enEdition = true;
			sbEtat.setText(myLang.getString("_SB_EDIT"));
			menuBar.getMenu(2).getItem(0).setSelected(true);
			menuBar.getMenu(1).setEnabled(false);
			menuBar.getMenu(2).getItem(1).setEnabled(true);
		}
		else
		{
			// Edit mode can only be left once the mock-up's Controle check passes; otherwise
			// nothing changes.
			if (!myMaquette.Controle()) return;
			// Leaving edit mode offers to save, because edits set enModif.
			saveMaquette(false);
			enEdition = false;
			sbEtat.setText("");
			menuBar.getMenu(2).getItem(0).setSelected(false);
			menuBar.getMenu(1).setEnabled(true);
			menuBar.getMenu(2).getItem(1).setEnabled(false);
		}
	}

	// -------------------------------------------------------------------------
	// Ajout composant maquette
	// -------------------------------------------------------------------------
	private void ajoutMaquette()
	{
		// Outside edit mode this does nothing. Each addition marks the mock-up as modified.
		if (enEdition) { myMaquette.Composant(); enModif = true; }
	}

	// -------------------------------------------------------------------------
	// Nom programme maquette
	// -------------------------------------------------------------------------
	public void nomProgramme(String nom)
	{
		// The program name is appended to the translated label prefix.
		sbProg.setText(myLang.getString("_SB_PROG") + nom);
	}

	// -------------------------------------------------------------------------
	// Accès aux variables
	// -------------------------------------------------------------------------
	public boolean isEdition() { return enEdition; }
	/**
	 * Lets other code mark the mock-up as changed, so the next close or edit exit asks to save.
	 */
	public void setModif() { enModif = true; }
	
	// -------------------------------------------------------------------------
	// Visu erreur
	// -------------------------------------------------------------------------
	public static void Err(String mesg, boolean warning)
	{
		// An error first switches a loaded mock-up off and then shows an error dialog. A warning
		// only shows a warning dialog, under the information title.
		if (!warning) { if (myMaquette != null) myMaquette.setAlim(false); JOptionPane.showMessageDialog(null, mesg, myLang.getString("_DIALOG_ERREUR"), JOptionPane.ERROR_MESSAGE); }
		else JOptionPane.showMessageDialog(null, mesg, myLang.getString("_DIALOG_INFORMATIONS"), JOptionPane.WARNING_MESSAGE);
		// In both cases the message is also copied to the status bar, once the frame exists.
		if (sbErr != null) sbErr.setText(mesg);
	}
}
