/**
 * Maps the 22 pin names E0–E7, S0–S7, A0–A3 and X0–X1 to connection slots 0–21 and back, and sizes
 * the slot, type and 28-register tables that the shared Picaxe methods use. TypeConnexions holds
 * bit flags for each slot that Libre and Occupe test: 1 for E, 2 for S, 4 for A and 8 for X.
 */
class P28X1 extends Picaxe {
	
	public P28X1() {
		Connexions = new Composant[22];
		TypeConnexions = new int[] {3,67,67,3,3,3,3,3,2,2,2,2,2,2,2,2,5,5,5,5,8,8};
		Variables = new int[28];
	}

	protected int Convert (String pin) {
		switch (pin) {
		case "E0": return 0;
		case "E1": return 1;
		case "E2": return 2;
		case "E3": return 3;
		case "E4": return 4;
		case "E5": return 5;
		case "E6": return 6;
		case "E7": return 7;
		case "S0": return 8;
		case "S1": return 9;
		case "S2": return 10;
		case "S3": return 11;
		case "S4": return 12;
		case "S5": return 13;
		case "S6": return 14;
		case "S7": return 15;
		case "A0": return 16;
		case "A1": return 17;
		case "A2": return 18;
		case "A3": return 19;
		case "X0": return 20;
		case "X1": return 21;
		}
		return -1;
	}

	/**
	 * Ignores typ, so each slot keeps its own name: Libre("E") also lists A0–A3, because their
	 * type 5 has bit 1 set.
	 */
	protected String ReverseConvert (String typ, int pin) {
		switch (pin) {
		case 0: return "E0";
		case 1: return "E1";
		case 2: return "E2";
		case 3: return "E3";
		case 4: return "E4";
		case 5: return "E5";
		case 6: return "E6";
		case 7: return "E7";
		case 8: return "S0";
		case 9: return "S1";
		case 10: return "S2";
		case 11: return "S3";
		case 12: return "S4";
		case 13: return "S5";
		case 14: return "S6";
		case 15: return "S7";
		case 16: return "A0";
		case 17: return "A1";
		case 18: return "A2";
		case 19: return "A3";
		case 20: return "X0";
		case 21: return "X1";
		}
		return "";
	}
}
