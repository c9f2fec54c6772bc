/**
 * Maps this chip's pin names onto 7 slots, where E1, A1 and S1 share slot 1 (and likewise 2 and
 * 4), so one component fills every name of its slot.
 */
class P8M extends Picaxe {
	
	public P8M() {
		Connexions = new Composant[7];
		TypeConnexions = new int[] {34,7,199,17,7,8,8};
		Variables = new int[14];
	}

	protected int Convert (String pin) {
		switch (pin) {
		// Returning -2 makes Qui and Connect reject the name, but unlike -1 it lets DecrireCat go
		// on to E1.
		case "E0": return -2;
		case "E1": return 1;
		case "E2": return 2;
		case "E3": return 3;
		case "E4": return 4;
		case "A0": return -2;
		case "A1": return 1;
		case "A2": return 2;
		case "A3": return -2;
		case "A4": return 4;
		case "S0": return 0;
		case "S1": return 1;
		case "S2": return 2;
		case "S3": return -2;
		case "S4": return 4;
		case "X0": return 5;
		case "X1": return 6;
		}
		return -1;
	}

	protected String ReverseConvert (String typ, int pin) {
		switch (pin) {
		case 0: return typ + '0';
		case 1: return typ + '1';
		case 2: return typ + '2';
		case 3: return typ + '3';
		case 4: return typ + '4';
		case 5: return "X0";
		case 6: return "X1";
		}
		return "";
	}
}
