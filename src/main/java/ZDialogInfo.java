// *****************************************************************************
// Boîte de dialogue information composant.
// *****************************************************************************

// -------------------------------------------------------------------------
// Classe créée pour transmettre les infos de la boîte de dialogue
// -------------------------------------------------------------------------
class ZDialogInfo
{
	/**
	 * Set true only when the dialog is confirmed; other fields are meaningful only then.
	 */
	public boolean valide = false;
	// Détail utilisateur
	public String classe;
	public String TypCnx;
	public String pin = "";
	public String nom;
	public String fichier;
	// Popup
	public String e1 = "", e2 = "", p2 = "";
	public String op1 = "", op2 = "";

	public ZDialogInfo() {}
}
