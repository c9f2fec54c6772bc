/*
 * Shows a modal form for one component, filled from and written back to a ZDialogInfo. The
 * constructor builds a two-column grid whose rows depend on the component type. showZDialog loads
 * pin and sensor choices from Maquette.myPicaxe, blocks while the dialog is visible, then copies
 * the fields back. The OK, cancel and delete buttons only hide the dialog and set the sendData or
 * supprComp flags. showZDialog reads these flags once the display returns, to choose between a
 * null result, an updated record or an unchanged one.
 */
import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog that edits one component's settings. The constructor adds label and field pairs
 * to a two-column grid, with the extra fields of the component's class.
 */
public class OptComposant extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JLabel dataComposant;
	private final JTextField dataNom;
	private final JTextField dataFichier;
	private final JComboBox<String> dataPins;
	/**
	 * These type-specific widgets exist in every dialog, but only the matching case of the type
	 * switch adds them to the grid, and showZDialog fills and reads them only for that same class
	 * name.
	 */
	private final JComboBox<String> dataE1=new JComboBox<String>();
	private final JComboBox<String> dataPin2=new JComboBox<String>();
	private final JComboBox<String> dataE2=new JComboBox<String>();
	private final JCheckBox dataOp1=new JCheckBox();
	private final JTextField dataStr1=new JTextField();
	private final JTextField dataStr2=new JTextField();
	/**
	 * Set by OK and read by showZDialog after the modal call returns; showZDialog resets it before
	 * each display so an earlier OK does not carry over.
	 */
	private boolean sendData=false;
	/**
	 * Set by the delete button; once true, showZDialog returns null instead of the record.
	 */
	private boolean supprComp=false;
	private final JPanel contentPanel = new JPanel();

	/**
	 * Create the dialog.
	 */
	public OptComposant(String type) {
		setModal(true);
		setTitle(Simul.myLang.getString("_D3_T0"));
		setBounds(100, 100, 374, 261);
        getContentPane().setLayout(new BorderLayout());
	    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Zero rows with two columns makes the grid grow one row per pair, so components must be
		// added strictly in label-then-field order to line up.
		contentPanel.setLayout(new GridLayout(0, 2, 5, 5));
		contentPanel.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		JLabel lbl1=new JLabel(Simul.myLang.getString("_D3_T1"));
		contentPanel.add(lbl1);
		dataComposant = new JLabel("");
		dataComposant.setFont(new Font("Tahoma", Font.BOLD, 11));
		contentPanel.add(dataComposant);
		JLabel lbl2=new JLabel(Simul.myLang.getString("_D3_T2"));
		contentPanel.add(lbl2);
		dataNom = new JTextField();
		contentPanel.add(dataNom);
		dataNom.setColumns(10);
		JButton fileButton=new JButton(Simul.myLang.getString("_D3_T3"));
		// The file button takes the label column of this row, with dataFichier as its field.
		contentPanel.add(fileButton);
		// dataFichier is assigned further down, but the listener reads it only when clicked, after
		// the constructor has finished.
		fileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			    SelectionFichier myDialog = new SelectionFichier(false);
			    myDialog.typeFichier("img");
			    File fichMaq = myDialog.Open();
			    if (fichMaq!=null) {
			    	String nf=fichMaq.getName();
			    	// Keeps the name before the last underscore, or before the extension when
			    	// there is none: "lampe_on.png" and "lampe.png" both give "lampe".
			    	int nb=nf.lastIndexOf('_');
			    	if (nb<0) {
			    		nb=nf.lastIndexOf('.');
			    	}
			    	nf=nf.substring(0,nb);
			    	dataFichier.setText(nf);
			    }
			}
		});
		dataFichier = new JTextField();
		contentPanel.add(dataFichier);
		dataFichier.setColumns(10);
		JLabel lbl4=new JLabel(Simul.myLang.getString("_D3_T4"));
		contentPanel.add(lbl4);
		dataPins = new JComboBox<String>();
		contentPanel.add(dataPins);
		// Radiateur and Moteur add the sensor choice, Moteur also its second pin, its second sensor,
		// its steps and its delay, and Bouton its level of action.
		switch (type) {
		case "Radiateur" : 
			JLabel lbcrr=new JLabel(Simul.myLang.getString("_D3_T5"));
			contentPanel.add(lbcrr);
			contentPanel.add(dataE1);
			break;
		case "Moteur" :
			JLabel lbcr1=new JLabel(Simul.myLang.getString("_D3_T5"));
			contentPanel.add(lbcr1);
			contentPanel.add(dataE1);
			JLabel lbpin2=new JLabel(Simul.myLang.getString("_D3_T6"));
			contentPanel.add(lbpin2);
			contentPanel.add(dataPin2);
			JLabel lbcr2=new JLabel(Simul.myLang.getString("_D3_T7"));
			contentPanel.add(lbcr2);
			contentPanel.add(dataE2);
			JLabel lbpas=new JLabel(Simul.myLang.getString("_D3_T9"));
			contentPanel.add(lbpas);
			contentPanel.add(dataStr1);
			JLabel lbdel=new JLabel(Simul.myLang.getString("_D3_T10"));
			contentPanel.add(lbdel);
			contentPanel.add(dataStr2);
			break;
		case "Bouton" :
			JLabel lbop1=new JLabel(Simul.myLang.getString("_D3_T8"));
			contentPanel.add(lbop1);
			contentPanel.add(dataOp1);
			break;
		}
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton(Simul.myLang.getString("_OK"));
		buttonPane.add(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				setVisible(false);
				sendData=true;
			}
		});
		JButton cancelButton = new JButton(Simul.myLang.getString("_CANCEL"));
		buttonPane.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				setVisible(false);
			}
		});
		JButton suprButton = new JButton(Simul.myLang.getString("_SUPR"));
		buttonPane.add(suprButton);
		suprButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				supprComp=true;
				setVisible(false);
			}
		});
	}

	public ZDialogInfo showZDialog(ZDialogInfo zd) {
		dataComposant.setText(zd.classe);
		dataNom.setText(zd.nom);
		dataFichier.setText(zd.fichier);
		// Overwrites the first free connection with the current pin, so the current pin is shown
		// selected by default.
		String[] listeE1 = Maquette.myPicaxe.Libre(zd.TypCnx);
		listeE1[0]=zd.pin;
		dataPins.setModel(new DefaultComboBoxModel<String>(listeE1));
		// A second pin name longer than one character is offered at index 1, so the main pin can
		// be swapped with it.
		if (zd.p2.length()>1) dataPins.insertItemAt(zd.p2, 1);
		int i;
		switch (zd.classe) {
		case "Radiateur" : {
			String[] listeS1 = Maquette.myPicaxe.Occupe(zd.e1.substring(0,1));
			dataE1.setModel(new DefaultComboBoxModel<String>(listeS1));
			// Searches from the end for the current sensor and stops at index 0 when it is absent;
			// with e1 at index 2 of a three-entry list, i ends at 2.
			for (i=listeS1.length-1;(i>0)&&(!listeS1[i].equals(zd.e1));i--) {}
			dataE1.setSelectedIndex(i);
			break;
		}
		case "Moteur" :
			String[] listeS1 = Maquette.myPicaxe.Occupe(zd.e1.substring(0,1));
			dataE1.setModel(new DefaultComboBoxModel<String>(listeS1));
			for (i=listeS1.length-1;(i>0)&&(!listeS1[i].equals(zd.e1));i--) {}
			dataE1.setSelectedIndex(i);
			String[] listeE2 = Maquette.myPicaxe.Libre(zd.p2.substring(0,1));
			dataPin2.setModel(new DefaultComboBoxModel<String>(listeE2));
			// Offers the main pin at index 1; a second pin longer than one character then goes to
			// index 0 and pushes the main pin to index 2, and index 0 is selected.
			dataPin2.insertItemAt(zd.pin,1);
			if (zd.p2.length()>1) dataPin2.insertItemAt(zd.p2, 0);
			dataPin2.setSelectedIndex(0);
			String[] listeS2 = Maquette.myPicaxe.Occupe(zd.e2.substring(0,1));
			dataE2.setModel(new DefaultComboBoxModel<String>(listeS2));
			for (i=listeS2.length-1;(i>0)&&(!listeS2[i].equals(zd.e2));i--) {}
			dataE2.setSelectedIndex(i);
			dataStr1.setText(zd.op1);
			dataStr2.setText(zd.op2);
			break;
		case "Bouton" :
			if (zd.op1.equals("1")) {
				dataOp1.setSelected(true);
			} else {
				dataOp1.setSelected(false);
			}
			break;
		}
		sendData=false;
		// Blocks until one of the buttons hides the modal dialog.
		setVisible(true);
		// Delete takes priority over OK, and the record is not updated.
		if (supprComp) return null;
		// On cancel, zd is returned untouched, with valide left as it was.
		if (sendData) {
			zd.valide=true;
			zd.nom=dataNom.getText();
			zd.fichier=dataFichier.getText();
			zd.pin=dataPins.getItemAt(dataPins.getSelectedIndex());
			switch (zd.classe) {
			case "Radiateur" : 
				zd.e1=dataE1.getItemAt(dataE1.getSelectedIndex());
				break;
			case "Moteur" :
				zd.e1=dataE1.getItemAt(dataE1.getSelectedIndex());
				zd.p2=dataPin2.getItemAt(dataPin2.getSelectedIndex());
				zd.e2=dataE2.getItemAt(dataE2.getSelectedIndex());
				zd.op1=dataStr1.getText();
				zd.op2=dataStr2.getText();
				break;
			case "Bouton" :
				// Stores the checkbox as "1" or "0", matching the test used when loading it.
				zd.op1=((dataOp1.isSelected())?"1":"0");
				break;
			}
		}
		return zd;
	}

}
