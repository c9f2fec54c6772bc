/*
 * Edits the model settings held in a ZDialogMaq: processor, background image file name and free
 * information text. The constructor stacks three fixed-size rows above the OK and cancel buttons.
 * showZDialog fills the widgets, blocks on the modal display, then copies the values back only
 * when OK set sendData.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class OptMaquette extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JComboBox<String> choixProcesseur;
	private final JTextField choixImgMaq;
	private final JTextArea infoText;
	/**
	 * True only after OK; showZDialog resets it before each display.
	 */
	private boolean sendData=false;

	/**
	 * Create the dialog.
	 */
	public OptMaquette() {
		setModal(true);
		setTitle(Simul.myLang.getString("_D2_T0"));
		setBounds(100, 100, 430, 300);
		JPanel contentPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		JPanel pan1=new JPanel();
		// The cast holds because a new JPanel uses a FlowLayout by default; left alignment keeps
		// the label and combo at the start of the row.
		FlowLayout flowLayout = (FlowLayout) pan1.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		pan1.setPreferredSize(new Dimension(400, 30));
		JLabel lblProcesseur = new JLabel(Simul.myLang.getString("_PICAXE"));
		lblProcesseur.setPreferredSize(new Dimension(100, 20));
		lblProcesseur.setSize(100, 20);
		pan1.add(lblProcesseur);
		choixProcesseur = new JComboBox<String>();
		choixProcesseur.setPreferredSize(new Dimension(100, 20));
		pan1.add(choixProcesseur);
		// contentPanel keeps its default FlowLayout, so each 400-pixel-wide row panel wraps onto
		// its own line.
		contentPanel.add(pan1);
		JPanel pan2=new JPanel();
		FlowLayout flowLayout2 = (FlowLayout) pan2.getLayout();
		flowLayout2.setAlignment(FlowLayout.LEFT);
		pan2.setPreferredSize(new Dimension(400, 30));
		JButton fileButton=new JButton(Simul.myLang.getString("_D2_T1"));
		fileButton.setPreferredSize(new Dimension(100, 20));
		pan2.add(fileButton);
		fileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			    SelectionFichier myDialog = new SelectionFichier(false);
			    myDialog.typeFichier("img");
			    File fichMaq = myDialog.Open();
			    if (fichMaq!=null) {
			    	String nf=fichMaq.getName();
			    	// Unlike the component dialog, the full file name with its extension is kept.
			    	choixImgMaq.setText(nf);
			    }
			}
		});
		choixImgMaq = new JTextField();
		choixImgMaq.setPreferredSize(new Dimension(280, 20));
		pan2.add(choixImgMaq);
		contentPanel.add(pan2);
		JPanel pan3=new JPanel();
		pan3.setPreferredSize(new Dimension(400, 150));
		contentPanel.add(pan3);
		JLabel lblInfo = new JLabel(Simul.myLang.getString("_D2_T2"));
		lblInfo.setPreferredSize(new Dimension(100, 20));
		pan3.add(lblInfo);
		infoText = new JTextArea();
		infoText.setPreferredSize(new Dimension(280, 140));
		infoText.setRows(3);
		pan3.add(infoText);
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			JButton okButton = new JButton(Simul.myLang.getString("_OK"));
			buttonPane.add(okButton);
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					setVisible(false);
					sendData=true;
				}
			});
		}
		JButton cancelButton = new JButton(Simul.myLang.getString("_CANCEL"));
		buttonPane.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				setVisible(false);
			}
		});
	}

	public ZDialogMaq showZDialog(ZDialogMaq zd) {
		// The processor list is rebuilt from Picaxe.Liste on every call.
		choixProcesseur.setModel(new DefaultComboBoxModel<String>(Picaxe.Liste));
		// Selects the entry equal to the stored processor; if none matches, the new model's own
		// default selection stays.
		for (int i=0;i<Picaxe.Liste.length;i++) {
			if (zd.processeur.equals(Picaxe.Liste[i])) {
				choixProcesseur.setSelectedIndex(i);
			}
		}
		choixImgMaq.setText(zd.fichFond);
		infoText.setText(zd.info);
		sendData=false;
		setVisible(true);
		if (sendData) {
			zd.valide=true;
			// The selected index is mapped back through Picaxe.Liste, the same array the model was
			// built from.
			zd.processeur=Picaxe.Liste[choixProcesseur.getSelectedIndex()];
			zd.fichFond=choixImgMaq.getText();
			zd.info=infoText.getText();
		}
		// On cancel, zd comes back unchanged.
		return zd;
	}

}
