//
//Définition du Picaxe 20M2
//
class P20M2 extends Picaxe {
	public P20M2 () {
		// Eighteen connection slots, with one TypeConnexions entry per slot.
		Connexions=new Composant[18];
		TypeConnexions=new int[]{3,
			7,
			71,
			71,
			3,
			67,
			1,
			7,
			7,
			71,
			7,
			7,
			7,
			7,
			7,
			3,
			8,
			8
		};
		Variables=new int[28];
	}
	/**
	 * Maps C.0–C.7 to 0–7, B.0–B.7 to 8–15 and X0, X1 to 16, 17; any other name gives -1.
	 */
	protected int Convert(String p) {
		switch (p) {
		case "C.0" : return 0; 
		case "C.1" : return 1; 
		case "C.2" : return 2; 
		case "C.3" : return 3; 
		case "C.4" : return 4; 
		case "C.5" : return 5; 
		case "C.6" : return 6; 
		case "C.7" : return 7; 
		case "B.0" : return 8; 
		case "B.1" : return 9; 
		case "B.2" : return 10; 
		case "B.3" : return 11; 
		case "B.4" : return 12; 
		case "B.5" : return 13; 
		case "B.6" : return 14; 
		case "B.7" : return 15; 
		case "X0" : return 16; 
		case "X1" : return 17; 
		}
		return -1;
	}
	/**
	 * Ignores typ and inverts Convert, so Convert("B.3") gives 11 and ReverseConvert with any type
	 * and 11 gives "B.3"; indices outside 0–17 give an empty string.
	 */
	protected String ReverseConvert(String typ,int p) {
		switch (p) {
		case 0 : return "C.0"; 
		case 1 : return "C.1"; 
		case 2 : return "C.2"; 
		case 3 : return "C.3"; 
		case 4 : return "C.4"; 
		case 5 : return "C.5"; 
		case 6 : return "C.6"; 
		case 7 : return "C.7"; 
		case 8 : return "B.0"; 
		case 9 : return "B.1"; 
		case 10 : return "B.2";
		case 11 : return "B.3";
		case 12 : return "B.4";
		case 13 : return "B.5";
		case 14 : return "B.6";
		case 15 : return "B.7";
		case 16 : return "X0"; 
		case 17 : return "X1";
		}
		return "";
	}

}
