/**
 * Analog component shown with the TMP picture and connection type E.
 */
class Num extends Analog
{
	   private static final long serialVersionUID = 1L;

	public Num()
	{
		super();
		sonImg = "TMP";
		cnx = "E";

	}

}
