// *****************************************************************************
// Boîte de dialogue information maquette.
// *****************************************************************************

// -------------------------------------------------------------------------
// Classe créée pour transmettre les infos de la boîte de dialogue
// -------------------------------------------------------------------------
class ZDialogMaq
{
	public String info = "";
	public String fichFond = "";
	public String processeur = "";
	/**
	 * Set true only when the dialog is confirmed; the string fields default to empty.
	 */
	public boolean valide = false;

	public ZDialogMaq() {}
}
