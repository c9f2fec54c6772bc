/*
 * A Swing panel that draws a background image and holds the components of a model board, all tied
 * to one processor and one screen kept in static fields. initMaquette reads an mqt text file line
 * by line: lines starting with a quote build the description, F= loads the background from the
 * resource folder, P= creates the processor from a class name, and every other line creates a
 * component by class name, lets it read the rest of its fields and connects it to the processor
 * under the line's first field. Save writes the same format back, with the description first, then
 * P=, then F=, then the processor's own component lines. Pins X0 and X1 are the power and
 * programming inputs, and setAlim and setProg turn their toggles into the running and programmed
 * flags and the status shown on the screen. A double-click in edition mode edits the background,
 * processor name and description.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;


public class Maquette extends JPanel
{
	   private static final long serialVersionUID = 1L;

    /**
     * Folder prefix, relative to the working directory, for every background image and motor
     * picture loaded.
     */
    public final static String _RES_APPLI   = "ressources/";

               /**
                * Stays null until a background is loaded, and paintComponent then draws nothing
                * over the panel.
                */
               private Image imgFond=null;
               /**
                * True while power is on; enProgramme becomes true when setProg loads a program and
                * false again in Destroy.
                */
               private boolean enExecution  = false;
               private boolean enProgramme  = false;
               /**
                * Background file name, processor class name and description text, filled by
                * loading, by newMaquette or by the edit dialog, and written out by Save.
                */
               private final ZDialogMaq Info = new ZDialogMaq();

    /**
     * Components reach the processor through this static field, and it is replaced each time a P=
     * line or a new model names a processor.
     */
    public        static Picaxe myPicaxe = null;
    public        static Simul   Ecran =null;

	
	/**
	 * The screen is stored statically, so the most recently built panel's screen is the one every
	 * component sees.
	 */
	public Maquette(final Simul ecr)
	{
		super();
		Ecran = ecr;
        setLayout(null);

		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent evt)
			{
				evtMC(evt);
			}
		});
	}

	/**
	 * Returns null when the dialog is cancelled or the file cannot be opened; after a parse error
	 * it reports it and still returns the file, keeping the components added before the faulty
	 * line.
	 */
	public File initMaquette(File f)
	{
		SelectionFichier myDialog = new SelectionFichier(f);
        myDialog.typeFichier("mqt");
		f = myDialog.Open();
		if (f == null)
		{
			return null;
		}
		FileReader file;
		BufferedReader reader;
		String c = "";
		try
		{
				file = new FileReader(f.getAbsolutePath());
				reader = new BufferedReader(file);
		}
		catch (final FileNotFoundException e)
		{
			Simul.Err(e.getMessage(), true);
			return null;
		}


		try (reader)
		{
			// The reader is closed on every way out, errors included.
			while (true)
			{
				final String ligne = reader.readLine();
				if (ligne == null)
				{
					return f;
				}
				// An empty line is skipped before charAt(0), which would throw on it.
				if (ligne.length() == 0)
				{
					continue;
				}
				if (ligne.charAt(0) == '\'')
				{
					// Each description line gets a CRLF, so the text always ends with a line
					// break, which Save strips before writing.
					Info.info += ligne.substring(1) + "\r\n";
					continue;
				}
				final StringTokenizer tokens = new StringTokenizer(ligne, ",", false);
				final String key = tokens.nextToken().trim();
				// Only the first comma field is tested for F= or P=, so any further fields on
				// those lines are ignored.
				if (key.startsWith("F="))
				{
					Info.fichFond = key.substring(2).trim();
					final File fm = new File(_RES_APPLI + Info.fichFond);
					if (!fm.exists())
					{
						// A missing background ends the load through the handler that names the
						// background file.
						throw new FileNotFoundException();
					}
					imgFond = new ImageIcon(_RES_APPLI + Info.fichFond).getImage();
				}
				else if (key.startsWith("P="))
				{
					Info.processeur = key.substring(2).trim();
					final Class<?> classe = Class.forName(Info.processeur);
					// newInstance needs an accessible no-argument constructor; failures fall to
					// the generic Exception handler.
					myPicaxe = (Picaxe) classe.newInstance();
				}
				else
				{
					// A component line read before any processor name is set stops the load with
					// error _ERR1.
					if (Info.processeur.length() == 0)
					{
						throw new Exception(Simul.myLang.getString("_ERR1"));
					}
					// c keeps the class name so the NoSuchElementException handler can name the
					// component whose fields ran out; for a line "X0, Alim" the key is X0 and the
					// class is Alim.
					c = tokens.nextToken().trim();
					final Class<?> classe = Class.forName(c);
					final Composant comp = (Composant) classe.newInstance();
					// Init reads the remaining fields from the same tokenizer, so a field it needs
					// that is missing ends up in the _ERR2 handler.
					comp.Init(key, tokens);
					myPicaxe.Connect(key, comp);
					add(comp);
					comp.repaint();
				}
			}
		}
		catch (final NoSuchElementException e)
		{
			Simul.Err(c + " : " + Simul.myLang.getString("_ERR2"), false);
		}
		catch (final FileNotFoundException e)
		{
			Simul.Err(Info.fichFond + " : " + Simul.myLang.getString("_ERR16"), false);
		}
		catch (final ClassNotFoundException e)
		{
			Simul.Err(e.getMessage() + " : " + Simul.myLang.getString("_ERR3"), true);
		}
		catch (final Exception e)
		{
			Simul.Err(e.toString(), true);
		}
		return f;
	}

	
	/**
	 * Returns true only when the dialog is validated, the background file exists and the processor
	 * class can be instantiated; on failure the new background name is already stored in Info.
	 */
	public boolean newMaquette()
	{
		boolean ret = false;
		final OptMaquette dialog = new OptMaquette();
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ZDialogMaq zd = new ZDialogMaq();
		zd = dialog.showZDialog(zd);
		if (zd.valide)
		{
			try
			{
				Info.fichFond = zd.fichFond;
				final File f = new File(_RES_APPLI + Info.fichFond);
				if (!f.exists())
				{
					throw new FileNotFoundException();
				}
				imgFond = new ImageIcon(_RES_APPLI + Info.fichFond).getImage();
				Info.processeur = zd.processeur;
				Info.info = zd.info;
				final Class<?> classe = Class.forName(Info.processeur);
				myPicaxe = (Picaxe) classe.newInstance();
				ret = true;
			}
			catch (ClassNotFoundException | IllegalAccessException | InstantiationException e)
			{
				Simul.Err(Info.processeur + " : " + Simul.myLang.getString("_ERR3"), false);
			}

			catch (final FileNotFoundException e)
			{
				Simul.Err(Info.fichFond + " : " + Simul.myLang.getString("_ERR16"), false);
			}

		}
		return ret;
	}

    /**
     * Stops the processor and clears the program name and flag; setProg calls this before loading
     * a new program over a loaded one.
     */
    public void Destroy()
    {
        myPicaxe.Run(false);
        Ecran.nomProgramme("");
        Ecran.progMaquette("_SB_ON");
        enProgramme=false;

    }

	/**
	 * The dialog opens prefilled with the current values; unlike newMaquette, the background is
	 * not checked for existence and the processor is not recreated, only its stored name changes.
	 */
	private void evtMC(final MouseEvent evt)
	{
		if (!Ecran.isEdition())
		{
			return;
		}

		if (evt.getClickCount() != 2)
		{
			return;
		}
		final OptMaquette dialog = new OptMaquette();
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ZDialogMaq zd = new ZDialogMaq();
		zd.fichFond = Info.fichFond;
		zd.processeur = Info.processeur;
		zd.info = Info.info;
		zd = dialog.showZDialog(zd);
		if (zd.valide)
		{
			Info.fichFond = zd.fichFond;
			imgFond = new ImageIcon(_RES_APPLI + Info.fichFond).getImage();
			Info.processeur = zd.processeur;
			Info.info = zd.info;
			Ecran.setModif();
			repaint();
		}
	}

	/**
	 * Adds one component picked from Composant.Liste. A cancelled dialog gives a null name and
	 * adds nothing.
	 */
	public void Composant()
	{
        // Only element 1 is used as the pin, for the fixed cases and for the array returned by
        // Libre alike.
        String[] ids=new String[2];
		String nom = (String) JOptionPane.showInputDialog(null, 
                                                          Simul.myLang.getString("_DIALOG_Q2"),
                                                          Simul.myLang.getString("_DIALOG_AJOUT"),
                                                          JOptionPane.QUESTION_MESSAGE, null,
													      Composant.Liste, Composant.Liste[0]);
		if (nom == null) return;
		try
		{
		    final Class<?> classe = Class.forName(nom);
			final Composant comp = (Composant) classe.newInstance();
            // Power and programming inputs have fixed pins, other components take a free one
            switch (nom)
            {
               case "Alim" : ids[1]="X0";break;
               case "Prog" : ids[1]="X1";break;
               // Libre gets the first letter of the component's connection type, for example "S"
               // for a Moteur.
               default     : ids = myPicaxe.Libre(comp.cnx.substring(0, 1));break;
            }
	        comp.Init(ids[1]);
			myPicaxe.Connect(ids[1], comp);
			add(comp);
			comp.repaint();
			Ecran.setModif();
		}
		catch (ClassNotFoundException | IllegalAccessException | InstantiationException e)
		{
			Simul.Err(nom + " : " + Simul.myLang.getString("_ERR3"), false);
		}


	}

	
	/**
	 * Ignored in edition mode; power on restarts the processor from reset only when a program is
	 * loaded, and power off stops it and holds the components.
	 */
	public void setAlim(final boolean on)
	{
		if (Ecran.isEdition()) return;
		enExecution = on;
		Ecran.alimMaquette(on);
		if (on)
		{
			if (enProgramme)
			{
				myPicaxe.Reset();
				Ecran.progMaquette("_SB_RUN");
				myPicaxe.Run(true);
			}
			else Ecran.progMaquette("_SB_ON");
			}
		else
		{
			myPicaxe.Run(false);
            myPicaxe.Hold();
			Ecran.progMaquette("_SB_OFF");
			}
	}

	/**
	 * Toggles X0 and then applies the new state: X0 reading 0 becomes 1 and calls setAlim(true).
	 */
	public void setAlim()
	{
		try
		{
			final int state = myPicaxe.get("X0");
			if (state == 0)
			{
				myPicaxe.set("X0", 1);
				}
			else
			{
				myPicaxe.set("X0", 0);
				}
			setAlim(state == 0);
		}
		catch (final Exception e)
		{
			Simul.Err(e.getMessage(), false);
		}
	}

	
	/**
	 * Only a rising request acts; X1 is set back to 0 after loading, so the programming input
	 * works as a one-shot.
	 */
	public void setProg(final boolean on)
	{
		if (Ecran.isEdition()) return;
		try
		{
			if (on)
			{
                if (enProgramme) Destroy();
                Ecran.repaint();
				Ecran.nomProgramme(myPicaxe.Load());
				enProgramme=true;
				myPicaxe.set("X1", 0);
				myPicaxe.Reset();
                Ecran.progMaquette("_SB_RUN");
				myPicaxe.Run(true);
			}
		}
		catch (final Exception ex)
		{
			Simul.Err(ex.getMessage(), true);
		}
	}

	/**
	 * X1 reading 0 becomes 1 and calls setProg(true), which drops X1 back to 0, so each click on a
	 * low input loads the program once.
	 */
	public void setProg()
	{
		try
		{
			final int state = myPicaxe.get("X1");
			if (state == 0)
			{
				myPicaxe.set("X1", 1);
				}
			else
			{
				myPicaxe.set("X1", 0);
				}
			setProg(state == 0);
		}
		catch (final Exception e)
		{
			Simul.Err(e.getMessage(), true);
		}
	}
	

	
	/**
	 * Returns the written file, the given file unchanged when the dialog is cancelled, or null on
	 * a write error.
	 */
	public File Save(File f)
	{
		SelectionFichier myDialog = new SelectionFichier(f);
        myDialog.typeFichier("mqt");
		final File fichMaq = myDialog.Save();
		if (fichMaq != null)
		{
			try (final FileWriter fw = new FileWriter(fichMaq))
			{
				// Each new line gets a quote so every info line reads back as a comment; the line
				// break that ends the text read from a file is left out, so as not to add a line.
				final String myInfo = "'" + Info.info.replaceFirst("\r?\n$", "").replace("\n", "\n'");
				fw.write(myInfo);
				fw.write("\r\n");
				fw.write("P=" + Info.processeur + "\r\n");
				fw.write("F=" + Info.fichFond + "\r\n");
				// P= is written before the component lines, as initMaquette needs the processor
				// before any component.
				myPicaxe.Decrire(fw);
				f =  fichMaq;
			}
			catch (final IOException e)
			{
				Simul.Err(e.getMessage(), true);
				f = null;
			}
		}
		return f;
	}

	
	/**
	 * Forces the power input low, reports any error and always returns true.
	 */
	public boolean Controle()
	{
		try
		{
			myPicaxe.set("X0", 0);
		}
		catch (final Exception e)
		{
			Simul.Err(e.getMessage(), false);
		}
		return true;
	}

	@Override
	public void paintComponent(final Graphics g)
	{
		super.paintComponent(g);
		if (imgFond != null)
		{
			// The background is drawn unscaled at the top-left corner, under the child components.
			g.drawImage(imgFond, 0, 0, null);
		}
	}

	public boolean isPrograming(){
		return enProgramme;
	}

	public boolean isRunning()
    {
		return enExecution;
	}
}
