/******************************************************************************
 * 
 * Définition du Picaxe 20M
 */
class P20M extends Picaxe {
	public P20M () {
		// Eighteen connection slots, indexed as Convert maps pin names; TypeConnexions holds one
		// entry per slot.
		Connexions=new Composant[18];
		TypeConnexions=new int[]{17,
			5,
			5,
			5,
			1,
			1,
			1,
			5,
			34,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			8,
			8
		};
		Variables=new int[14];
	}
	/**
	 * Maps E0–E7 to 0–7, S0–S7 to 8–15 and X0, X1 to 16, 17. A1, A2, A3 and A7 share the indices
	 * of E1, E2, E3 and E7, A0 and A4–A6 give -2, and any other name gives -1.
	 */
	protected int Convert(String p) {
		switch (p) {
		case "E0" : return 0; 
		case "E1" : return 1; 
		case "E2" : return 2; 
		case "E3" : return 3; 
		case "E4" : return 4; 
		case "E5" : return 5; 
		case "E6" : return 6; 
		case "E7" : return 7; 
		case "S0" : return 8; 
		case "S1" : return 9; 
		case "S2" : return 10; 
		case "S3" : return 11; 
		case "S4" : return 12; 
		case "S5" : return 13; 
		case "S6" : return 14; 
		case "S7" : return 15; 
		case "X0" : return 16; 
		case "X1" : return 17; 
		case "A0" : return -2; 
		case "A1" : return  1; 
		case "A2" : return  2; 
		case "A3" : return  3; 
		case "A4" : return -2; 
		case "A5" : return -2; 
		case "A6" : return -2; 
		case "A7" : return  7; 
		}
		return -1;
	}
	/**
	 * Prefixes typ to the index modulo eight, so ReverseConvert("S", 10) gives "S2"; 16 and 17
	 * ignore typ, and other indices give an empty string.
	 */
	protected String ReverseConvert(String typ,int p) {
		switch (p) {
		case 0 : return typ+0; 
		case 1 : return typ+1; 
		case 2 : return typ+2; 
		case 3 : return typ+3; 
		case 4 : return typ+4; 
		case 5 : return typ+5; 
		case 6 : return typ+6; 
		case 7 : return typ+7; 
		case 8 : return typ+0; 
		case 9 : return typ+1; 
		case 10 : return typ+2; 
		case 11 : return typ+3; 
		case 12 : return typ+4; 
		case 13 : return typ+5; 
		case 14 : return typ+6; 
		case 15 : return typ+7; 
		case 16 : return "X0"; 
		case 17 : return "X1";
		}
		return "";
	}

}
