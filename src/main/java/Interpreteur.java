import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.Timer;

/**
 * Classe permettant d'interpréter et d'exécuter un programme BasicPicaxe avec
 * le microcontrôleur virtuel.
 */
class Interpreteur implements Runnable {
    /**
     * Simulated microcontroller; every register read or write and every pin access goes through
     * it.
     */
    private Picaxe Pic; // microcontrôleur en cours de simulation
    private String fichProgramme = ""; // le programme chargé

    /**
     * One entry per executable line, with comments, blank lines, symbol lines and label prefixes
     * removed. The execution pointer indexes this list.
     */
    private ArrayList<String> tableInstructions = new ArrayList<String>(); // table des instructions à exécuter
    private Hashtable<String, Integer> tableLabels = new Hashtable<String, Integer>(); // table des Labels
    private Hashtable<String, String> tableSymboles = new Hashtable<String, String>(); // table des symboles
    private ArrayList<Integer> tablePile = new ArrayList<Integer>(); // pile pour gérer les gosub

    private volatile Thread thread;
    /**
     * Exec checks this after each instruction, so clearing it stops the program at the next
     * instruction boundary.
     */
    private volatile boolean isRunning = false;
    /**
     * Set by the Swing timer's thread and polled by the "irin" wait loop.
     */
    private volatile boolean fintempo = false; // gestion de la fin de la temporisation du "irin"
    private boolean sleep = false; // mode de mise en veille du dispositif
    private Timer timer = null;

    /**
     * Loads and pre-parses the whole program when the interpreter is built. If the dialog is
     * cancelled, every table stays empty and Exec runs nothing.
     */
    public Interpreteur(Picaxe mc) {
        Pic = mc;

        try {
            SelectionFichier myDialog = new SelectionFichier(
                    Maquette.Ecran.pathRef);
            myDialog.typeFichier("bas");
            File fich = myDialog.Open();
            if (fich == null) {
                return;
            }

            fichProgramme = fich.getName();
            String ligne;
            try (BufferedReader reader = new BufferedReader(new FileReader(fich))) { // fermé aussi sur une erreur
                while ((ligne = reader.readLine()) != null) {
                    // Text from the first ' or ; onward is cut off, except on lines that match this
                    // pattern as a whole.
                    if (!ligne.matches("\"*[';]*\"")) {
                        ligne = ligne.replaceFirst("[';].*", "");
                    }
                    ligne = ligne.trim();
                    if (ligne.length() == 0) {
                        continue;
                    } // lecture ligne vide

                    if (ligne.startsWith("symbol")) { // lecture symboles
                        // "symbol led = B.1" becomes "led" -> "B.1". Only the first '=' splits, so the
                        // value may itself contain '='.
                        ligne = ligne.replaceFirst("symbol\\s*", "");
                        String[] s = ligne.split("\\s*=\\s*", 2);
                        tableSymboles.put(s[0], s[1]);
                    } else {
                        // A label is an identifier followed by ':'. Any instruction after the colon on
                        // the same line is kept as the instruction that label points to.
                        if (ligne.matches("\\A[a-zA-Z_]\\w*:.*")) { // lecture Label
                            String[] s = ligne.split(":\\s*", 2);
                            // The label gets the index that the next added instruction will take.
                            tableLabels.put(s[0].trim(), tableInstructions.size());
                            if (s[1].equals("")) {
                                continue;
                            }
                            ligne = s[1];
                        }
                        tableInstructions.add(ligne); // lecture instructions
                    }
                }
            }

        } catch (IOException e) {
            Simul.Err(e.getMessage(), false);
        }
    }

    /**
     * retourne le nom du fichier chargé dans la table des instructions
     *
     * @return nom du fichier
     */
    public String infoProg() {
        return fichProgramme;
    }

    /**
     * interpréte et exécute strictement le programme chargé
     *
     * @throws Exception
     *                 toutes les causes d'erreur possibles
     */
    public void Exec() throws Exception {
        // The pointer "i" is incremented after every instruction. That is why jump handlers return
        // the index just before their target, or the index of the current instruction, and let i++
        // step past it.
        for (int i = 0; i < tableInstructions.size(); i++) {
            String[] s = tableInstructions.get(i).split("\\s+", 2);

            String mnemo = s[0].toLowerCase();
            String param = "";
            if (s.length > 1) {
                param = s[1].trim();
            }

            switch (mnemo) { // traitement mnémonique en minuscule
                case "nap":
                    cmd_nap(param);
                    break;
                case "sleep":
                    cmd_sleep(param);
                    break;
                case "serout":
                    cmd_serout(param);
                    break;
                case "readadc":
                    cmd_readadc(param);
                    break;
                case "readtemp":
                    cmd_readtemp(param);
                    break;
                case "sound":
                    sound(param);
                    break;
                case "infrain":
                    // "infrain" is run as irin on pin0 into register b13, whatever parameters are
                    // written.
                    i = cmd_irin("pin0, b13", i);
                    break;
                case "irin":
                    i = cmd_irin(param, i);
                    break;
                case "pause":
                    cmd_pause(param);
                    break;
                case "wait":
                    cmd_wait(param);
                    break;
                case "toggle":
                    cmd_toggle(param);
                    break;
                case "high":
                    cmd_high(param);
                    break;
                case "low":
                    cmd_low(param);
                    break;
                case "goto":
                    i = cmd_goto(param);
                    break;
                case "stop":
                    cmd_stop();
                    break;
                case "let":
                    cmd_let(param);
                    break;

                case "do":
                    i = cmd_do(param, i);
                    break;

                case "loop":
                    i = cmd_loop(param, i);
                    break;

                case "call":
                case "gosub":
                    i = cmd_gosub(param, i);
                    break;

                case "return":
                    i = cmd_return();
                    break;
                case "if":
                    i = cmd_if(param, i);
                    break;
                // Reached only when the true branch of a block "if" runs into its "else". The
                // rest, up to the matching "endif", is skipped.
                case "else": // si l'instruction "else" est rencontrée, c'est qu'il faut sauter jusqu'au "endif" suivant
                    i = jump("endif", i);
                    break;
                case "endif": // si l'instruction "endif" est rencontrée, ne rien faire.
                    break;
                default:
                    throw new Exception(
                            Simul.myLang.getString("_ERR8") + " : "
                                    + tableInstructions.get(i));
            }
            // Checked after each instruction, so "stop" or arret() ends the loop before the next
            // one runs. A thread that arret() let go stops too, even once start() has run again.
            if (!isRunning || thread != Thread.currentThread()) {
                break;
            }
        }
        // When execution runs off the end of the table, the same stop routine as "stop" is called.
        if (isRunning && thread == Thread.currentThread()) {
            arret();
        }
    }

    /**
     * Exécution du programme déclarée dans un thread à part
     */
    public void run() {
        try {
            Exec();

        } catch (InterruptedException e) {
            // attente interrompue : fin silencieuse de l'exécution
        } catch (Exception e) {
            if (e.getMessage() == null) {
                Simul.Err(e.toString(), false);
            } else {
                Simul.Err(e.getMessage(), false);
            }
        }
        // Cleared so that start() builds a new Thread next time; a finished Thread cannot be
        // started again. A newer thread, started after an arret(), is left in place.
        if (thread == Thread.currentThread()) {
            thread = null; // fin de l'exécution.
        }
    }

    /**
     * arret de l'interpréteur
     */
    public void arret() {
        Maquette.Ecran.progMaquette("_SB_STOP");
        if (thread != null) {
            isRunning = false;
            if (thread != Thread.currentThread()) {
                thread.interrupt(); // interrompt une attente en cours
            }
            thread = null;
        }
    }

    /**
     * Lance l'interpréteur dans un thread
     */
    public void start() {
        // A new Thread is made only when none is held. isRunning is set before start so the first
        // check in Exec does not stop immediately.
        if (thread == null) {
            thread = new Thread(this);
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        isRunning = true;
        thread.start();
    }

    /**
     * Interprétation d'une expression numérique
     *
     * @param s
     *                expression numérique
     * @return retour la valeur numérique de l'expression
     * @throws Exception
     *                 emission d'une exception en cas d'expression non valable
     */
    private int swapVal(String s) throws Exception {
        // Resolves a symbol first, then reads a literal or a live value. Prefix order matters:
        // "pinB.", "pinC." and "pinA." must be tested before the plain "pin" prefix. Examples:
        // "$1F" gives 31, "0x10" gives 16, "%101" gives 5, "12" gives 12, "b3" gives register 3.
        String text = tableSymboles.get(s);
        if (text == null) {
            text = s;
        }

        try {
            if (text.startsWith("$")) { // valeur
                return Integer.parseInt(text.substring(1), 16);
            } else if (text.startsWith("0x")) {
                return Integer.parseInt(text.substring(2), 16);
            } else if (text.startsWith("%")) {
                return Integer.parseInt(text.substring(1), 2);
            } else if (text.startsWith("b")) {
                return Pic.getReg(Integer.parseInt(text.substring(1), 10)); // registre
            } else if (text.startsWith("w")) {
                return Pic.getReg(Integer.parseInt(text.substring(1), 10)); // registre
            } else if (text.startsWith("pinB.")) {
                return Pic.get("B." + text.substring(5));
            } else if (text.startsWith("pinC.")) {
                return Pic.get("C." + text.substring(5));
            } else if (text.startsWith("pinA.")) {
                return Pic.get("A" + text.substring(5));
            } else if (text.startsWith("pin")) {
                return Pic.get("E" + text.substring(3));
            } else {
                return Integer.parseInt(text, 10); // ou décimal.
            }
        } catch (NumberFormatException e) {
            // Every parse failure is reported with the original token, not the symbol's
            // replacement text.
            throw new Exception("[" + s + "] " + Simul.myLang.getString("_ERR11"));
        }
    }

    /**
     * Interprétation d'une instruction "let" pour gérer les variables du
     * programme qui est en cours d'exécution
     *
     * @param s
     *                texte comportant une référence à une variable
     * @return retour la valeur de la variabla
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private int swapVar(String s) throws Exception {
        String text = tableSymboles.get(s);
        if (text == null) {
            text = s;
        }

        try {
            if (text.startsWith("b")) {
                return Pic.getReg(Integer.parseInt(text.substring(1), 10)); // registre
            } else if (text.startsWith("w")) {
                return Pic.getReg(Integer.parseInt(text.substring(1), 10)); // registre
            } else if (text.startsWith("pinC.")) {
                return Pic.get("C." + text.substring(5));
            } else if (text.startsWith("pinB.")) {
                return Pic.get("B." + text.substring(5));
            } else if (text.startsWith("pinA.")) {
                return Pic.get("A" + text.substring(5));
            } else if (text.startsWith("pin")) {
                return Pic.get("E" + text.substring(3));
            }
        } catch (NumberFormatException e) {
        }
        throw new Exception("[" + s + "] " + Simul.myLang.getString("_ERR17"));
    }

    /**
     * Interprétation de la variable utilisée dans une instruction "let"
     *
     * @param s
     *                texte comportant une référence à une variable
     * @return retour la valeur de la variabla
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private int swapReg(String s) throws Exception {
        String text = tableSymboles.get(s);
        if (text == null) {
            text = s;
        }

        try {
            if (text.startsWith("b")) {
                return Pic.getReg(Integer.parseInt(text.substring(1), 10)); // registre
            } else if (text.startsWith("w")) {
                return Pic.getReg(Integer.parseInt(text.substring(1), 10)); // registre
            }
        } catch (NumberFormatException e) {
        }
        throw new Exception("[" + s + "] " + Simul.myLang.getString("_ERR17"));
    }

    /**
     * Returns the register number, not its content. Used to find the destination of let, irin,
     * readadc and readtemp. "b5" and "w5" both give 5.
     */
    private int whoIsReg(String s) throws Exception {
        String text = tableSymboles.get(s);
        if (text == null) {
            text = s;
        }

        try {
            if (text.startsWith("b")) { // registre
                return Integer.parseInt(text.substring(1), 10);
            } else if (text.startsWith("w")) { // registre
                return Integer.parseInt(text.substring(1), 10);
            }
        } catch (NumberFormatException e) {
        }

        throw new Exception("[" + s + "] " + Simul.myLang.getString("_ERR17"));
    }

    /**
     * Interprétation d'une instruction en sortie. Met en forme le paramètre
     * passé.
     *
     * @param pre
     *                type d'instruction. Permet de traiter des paramètres en
     *                entré comme sortie : exemple toggle e.2 se traduit comme
     *                high S.2 ou low S.2 selon l'état de la sortie S.2
     * @param s
     *                texte comportant une référence
     * @return retour le texte pour la classe picaxe
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private String swapOutput(String pre, String s) throws Exception {
        String text = tableSymboles.get(s);
        if (text == null) {
            text = s;
        }
        try {
            if (text.startsWith("$")) { // valeur
                return pre + Integer.parseInt(text.substring(1), 16);
            } else if (text.startsWith("0x")) {
                return pre + Integer.parseInt(text.substring(2), 16);
            } else if (text.startsWith("%")) {
                return pre + Integer.parseInt(text.substring(1), 2);
            } else if (text.startsWith("b")) {
                return pre + Pic.getReg(Integer.parseInt(text.substring(1), 10));
            } else if (text.startsWith("w")) {
                return pre + Pic.getReg(Integer.parseInt(text.substring(1), 10));
            } else if (text.startsWith("B.")) {
                return text;
            } else if (text.startsWith("C.")) {
                return text;
            } else {
                return pre + Integer.parseInt(text, 10); // ou décimal.
            }
        } catch (NumberFormatException e) {
            throw new Exception("[" + s + "] " + Simul.myLang.getString("_ERR9"));
        }
    }

    /**
     * Interprétation d'une instruction en sortie. Convertir le paramètre passé
     * en décimal.
     *
     * @param s
     *                texte comportant une référence
     * @return retour le texte pour la classe picaxe
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private int swapValOut(String s) throws Exception {
        String text = tableSymboles.get(s);
        if (text == null) {
            text = s;
        }

        try {
            if (text.startsWith("$")) { // valeur
                return Integer.parseInt(text.substring(1), 16);
            } else if (text.startsWith("0x")) {
                return Integer.parseInt(text.substring(2), 16);
            } else if (text.startsWith("%")) {
                return Integer.parseInt(text.substring(1), 2);
            } else if (text.startsWith("b")) {
                return Pic.getReg(Integer.parseInt(text.substring(1), 10));
            } else if (text.startsWith("w")) {
                return Pic.getReg(Integer.parseInt(text.substring(1), 10));
            } else {
                return Integer.parseInt(text, 10); // ou décimal.
            }
        } catch (NumberFormatException e) {
            throw new Exception("[" + s + "] " + Simul.myLang.getString("_ERR9"));
        }
    }

    /**
     * Evaluation d'un test complexe comme il en apparait dans l'instruction
     * "until"
     *
     * @param s
     *                texte à tester
     * @return valeur résultat de l'opération
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private boolean evalCond(String s) throws Exception {
        // Expects "var op value" triples joined by AND/OR. Operators are padded with spaces first
        // so "b1>=3" splits into three tokens. Pairs are combined strictly left to right with no
        // precedence: "b1=1 OR b2=2 AND b3=3" is evaluated as ((b1=1 OR b2=2) AND b3=3).
        s = s.replaceAll("\\s*(<=|>=|<>|!=|[=<>]|AND|OR)\\s*", " $1 ");
        String[] cond = s.split("\\s+");
        int i = 0;
        boolean prev, result = true;

        while (cond.length > i) {
            if (i > 0) {
                // After the first triple, each new triple is preceded by one logical token.
                i++; // saute l'opérateur logique AND/OR
            }
            prev = result; // conserve précédente valeur renvoyée
            int left = swapVar(cond[i++]); // prochain parametre
            String op = cond[i++]; // prochain opérateur de comparaison
            int right = swapVal(cond[i++]); // prochain parametre
            switch (op) {
                case "=":
                case "is":
                    result = left == right;
                    break;
                case ">":
                    result = left > right;
                    break;
                case "<":
                    result = left < right;
                    break;
                case ">=":
                    result = left >= right;
                    break;
                case "<=":
                    result = left <= right;
                    break;
                case "!=":
                case "<>":
                    result = left != right;
                    break;
                default:
                    throw new Exception("[" + op + "] " + Simul.myLang.getString("_ERR19"));
            }

            // After the second triple i is 7, and cond[3] is the AND/OR that sat between the
            // triples. In general, i-4 points at the connector just before the triple that was
            // read.
            if (i > 4) { // combinaison avec le résultat précédent
                switch (cond[i - 4]) {
                    case "AND":
                        result = prev && result;
                        break;
                    case "OR":
                        result = prev || result;
                        break;
                    default:
                        throw new Exception("[" + cond[i - 4] + "] " + Simul.myLang.getString("_ERR19"));
                }
            }
        }

        return result;
    }

    /**
     * saut relatif du pointeur d'exécution. Déclenchée par l'instruction "if".
     * Le "endif" marque la fin du saut.
     *
     * @param rech
     *                étiquette à rechercher
     * @param i
     *                pointeur d'exécution du programme.
     * @return nouvelle valeur du pointeur d'exécution du programme.
     */
    private int jump(String rech, int i) throws Exception {
        while (i < tableInstructions.size()) {

            String[] s = tableInstructions.get(i).split("\\s+", 2);
            String cmd = s[0].toLowerCase();

            if (cmd.equals(rech)) {
                return i;
            }

            switch (cmd) {
                case "if":
                    // un "if ... then étiquette" tient sur sa ligne : seul un "if" en bloc a son "endif"
                    if (tableInstructions.get(i).split("\\s+then\\s*").length != 2) {
                        i = jump("endif", i + 1);
                    }
                    break; // saute aussi les if imbriqués
                case "do":
                    i = jump("loop", i + 1);
                    break; // saute aussi les do imbriqués

                case "endif":
                    // When looking for "else", an unmatched "endif" ends the search. The "if" then
                    // had no else branch, and execution continues after that endif.
                    if (rech.equals("else")) {
                        return i; // pas de "else" : on se positionne sur le "endif"
                    }
                    break;
            }

            i++;
        }
        throw new Exception("[" + rech + "] " + Simul.myLang.getString("_ERR2"));
    }

    // Exécution, mnémoniques
    /**
     * exécution de l'instruction "irin"
     *
     * @param s
     *                texte comportant l'instruction
     * @param pos
     *                position du pointeur d'instruction
     * @return nouvelle position du pointeur d'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private int cmd_irin(String s, int pos) throws Exception {
        int ret = pos;
        int val = 255;

        fintempo = false;
        class MyTimerActionPerformed implements ActionListener {
            public void actionPerformed(ActionEvent evt) {
                fintempo = true;
            }
        }

        ActionListener action = new MyTimerActionPerformed();
        timer = new Timer(100, action); // délai de 100ms par défaut.
        timer.setRepeats(false); // une seule fois : ne survit pas à une erreur d'irin
        if (s.startsWith("[")) {
            String[] q = s.split("\\s*]\\s*", 2);
            String[] p = q[1].split(",\\s*", 2);
            s = p[1]; // retourne s amputé de son timeout
            p = q[0].substring(1).split("\\s*,\\s*", 2);
            if (p.length > 1) {
                Integer label = tableLabels.get(p[1]);
                if (label == null) {
                    throw new Exception("[" + p[1] + "] " + Simul.myLang.getString("_ERR10"));
                }
                // Set to the index before the label because Exec will increment it.
                ret = label - 1;
            }
            timer.setInitialDelay(swapVal(p[0]));
            timer.start();
        }

        String[] q = s.split("\\s*,\\s*", 2);
        int reg = whoIsReg(q[1]);
        // Busy-waits on the simulator thread until a key, the timeout or arret(). The Swing timer
        // only flips fintempo.
        do {
            val = swapVar(q[0]);
        } while ((!fintempo) && (val == 255) && isRunning && thread == Thread.currentThread());
        timer.stop();

        // 255 still being read means the timeout expired. The value 255 is stored in the register
        // anyway.
        if (val == 255) {
            pos = ret;
        } // si timeout, saut vers l'étiquette éventuelle
        Pic.setReg(reg, val); // affecte la valeur lue au registre
        timer = null;
        return pos;
    }

    /**
     * fonction qui met de côté la position du pointeur d'instruction lors de la
     * lecture de l'instruction "do"
     *
     * @param s
     *                texte comportant l'instruction
     * @param pos
     *                position du pointeur d'instruction
     * @return nouvelle position du pointeur d'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private int cmd_do(String s, int pos) throws Exception {
        boolean result;
        tablePile.add(pos - 1); // note la position "do". sera relu par "loop"

        if ("".equals(s)) {
            return pos;
        }

        // le cas échéant évalue le "until" et avance si la condition est remplie
        String[] cond = s.split("\\s+", 2);
        if (!"until".equals(cond[0]) && !"while".equals(cond[0])) {
            throw new Exception("[" + cond[0] + "] " + Simul.myLang.getString("_ERR18"));
        }

        result = evalCond(cond[1]);
        if ("while".equals(cond[0])) {
            result = !result;
        }
        // Exit condition already true at entry: the pushed entry is removed and execution jumps to
        // the matching "loop". i++ then moves past it.
        if (result) {
            tablePile.remove(tablePile.size() - 1); // enlève la ligne de la boucle do
            return jump("loop", pos + 1); // saut jusqu'au "loop"
        }
        return pos;
    }

    /**
     * fonction qui donne la position du pointeur d'instruction précédemment mis
     * en mémoire par une mémo de type "do", lors de la lecture d'un "loop"
     *
     * @param s
     *                texte comportant l'instruction "loop"
     * @param pos
     *                position du pointeur d'instruction
     * @return nouvelle position du pointeur d'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private int cmd_loop(String s, int pos) throws Exception {
        boolean result;
        int ret = tablePile.remove(tablePile.size() - 1);

        if ("".equals(s)) {
            return ret; // boucle infinie.
        }

        String[] cond = s.split("\\s+", 2);
        if (!"until".equals(cond[0]) && !"while".equals(cond[0])) {
            throw new Exception("[" + cond[0] + "] " + Simul.myLang.getString("_ERR18"));
        }

        result = evalCond(cond[1]);
        if ("while".equals(cond[0])) {
            result = !result;
        }
        // "until" satisfied or "while" failed: the loop is left by staying on this line.
        if (result) {
            return pos;
        }

        return ret;
    }

    /**
     * exécution de l'instruction "toggle"
     *
     * @param s
     *                texte comportant l'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_toggle(String s) throws Exception {
        // Reads the current output level and writes its opposite.
        String pin = swapOutput("S", s);
        int y = Pic.get(pin) == 1 ? 0 : 1;
        Pic.set(pin, y);
    }

    /**
     * exécution de l'instruction "high"
     *
     * @param s
     *                texte comportant l'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_high(String s) throws Exception {
        String pin = swapOutput("S", s);
        Pic.set(pin, 1);
    }

    /**
     * exécution de l'instruction "low"
     *
     * @param s
     *                texte comportant l'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_low(String s) throws Exception {
        String pin = swapOutput("S", s);
        Pic.set(pin, 0);
    }

    /**
     * exécution de l'instruction "pins"
     *
     * @param val
     *                retour un entier codé sur 8 bit pour gérer la valeur des
     *                sorties
     */
    private void cmd_pins(int val) {
        String[] q = Pic.Occupe("S");

        for (String pin : q) {
            if (pin.length() == 0) {
                continue; // entrée vide en tête de liste
            }
            int p = Integer.parseInt(pin.substring(1), 10);
            int y = ((int) Math.pow(2, p)) & val;
            Pic.set(pin, y > 0 ? 1 : 0);
        }
    }

    /**
     * exécute une fonction propre à la simulation, en utilisant le compoosant
     * buzzer.
     *
     * @param s
     *                paramètre passé à la fonction
     */
    private void sound(String s) throws Exception {
        // paramètres à passer
        String[] p = s.trim().split(",(?![^(]*\\))"); // découpe la chaine en parametre, hors parenthèses
        String out = swapOutput("S", p[0].trim());

        // calculer les tonalités
        // sound S.0, (50, 6), (50, 5), (50, 4), (50, 3), (50, 2), (50, 1)
        for (int nb = 1; nb < p.length; nb++) {
            p[nb] = p[nb].trim();
            p[nb] = p[nb].substring(1, p[nb].length() - 1); // enlève parenthèse
            String[] c = p[nb].split(",");

            int freq = swapValOut(c[0].trim());
            int duree = swapValOut(c[1].trim());
            Buzzer buzzer = (Buzzer) Pic.Qui(out);
            buzzer.jouer(freq, duree);
        }
    }

    /**
     * exécution de l'instruction "pause"
     *
     * @param s
     *                temps d'attente exprimé en milli-seconde
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_pause(String s) throws Exception {
        Thread.sleep(swapValOut(s));
    }

    /**
     * exécution de l'instruction "wait"
     *
     * @param s
     *                temps d'attente exprimé en secondes
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_wait(String s) throws Exception {
        // The argument is in seconds: wait 3 sleeps 3000 ms.
        Thread.sleep(swapValOut(s) * 1000);
    }

    /**
     * exécution de l'instruction "nap"
     *
     * @param s
     *                approximation du temps d'attente exprimé en codé basé
     *                valeur passée, à +/- 10% compte tenu de l'horloge
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_nap(String s) throws Exception {
        // Step of 18 ms: nap 4 waits 18 * 5 = 90 ms, and nap 0 still waits 18 ms.
        int p = 18 * (1 + swapValOut(s));
        Thread.sleep(p);
    }

    /**
     * exécution de l'instruction "sleep"
     *
     * @param s
     *                approximation du temps d'attente exprimé en codé basé
     *                valeur passée, à +/- 10% compte tenu de l'horloge
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_sleep(String s) throws Exception {
        // Units of 2300 ms: sleep 2 waits 4600 ms, and sleep 0 does not wait.
        int p = swapValOut(s) * 2300;
        Thread.sleep(p);
    }

    /**
     * exécution de l'instruction "goto"
     *
     * @param s
     *                étiquette de saut
     * @return position du pointeur d'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private int cmd_goto(String s) throws Exception {
        Integer label = tableLabels.get(s);
        if (label == null) {
            throw new Exception("[" + s + "] " + Simul.myLang.getString("_ERR10"));
        }
        // Index before the label, because Exec increments after every instruction.
        return label - 1;
    }

    /**
     * exécution de l'instruction "gosub"
     *
     * @param s
     *                étiquette de saut
     * @param ret
     *                position du pointeur d'instruction où sera placé le
     *                pointeur à son "retour"
     * @return position du pointeur d'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private int cmd_gosub(String s, int ret) throws Exception {
        // The return address is pushed before the label is checked. On an unknown label the entry
        // stays on the stack, but the error ends the run.
        tablePile.add(ret); // mémorise la position de retour.
        Integer label = tableLabels.get(s);
        if (label == null) {
            throw new Exception("[" + s + "] " + Simul.myLang.getString("_ERR10"));
        }
        return label - 1;
    }

    /**
     * exécution de l'instruction "return"
     *
     * @return position du pointeur d'instruction mémorisée
     */
    private int cmd_return() {
        // Returns the index of the "gosub" line itself. Exec's i++ then resumes on the line after
        // it.
        return tablePile.remove(tablePile.size() - 1);
    }

    private void cmd_stop() {
        arret();
    }

    /**
     * exécution de l'instruction "if"
     *
     * @param s
     *                le reste de la ligne d'instruction
     * @param adr
     *                position du pointeur d'instruction
     * @return nouvelle position du pointeur d'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private int cmd_if(String s, int adr) throws Exception {
        String[] p = s.split("\\s+then\\s*");
        if (evalCond(p[0])) {
            if (p.length == 2) {
                // An optional "goto" after "then" is removed, so "then goto lbl" and "then lbl"
                // behave the same.
                p[1] = p[1].replaceFirst("\\s*goto\\s*", "");
                return cmd_goto(p[1].trim());
            }
        } else {
            if (p.length == 2) {
                return adr;
            }
            // Landing on "else" or "endif" is fine: i++ moves past it, into the else branch or
            // after the block.
            return jump("else", adr + 1); // se placer sur le else suivant
        }
        return adr; // reste sur place pour exécuter les lignes qui suivent le "if"
    }

    /**
     * exécution de l'instruction "let"
     *
     * @param s
     *                le reste de la ligne d'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_let(String s) throws Exception {
        // Only "reg = value" or "reg = value op value" are supported. The special target "pins"
        // sets all occupied outputs at once from the bits of the value.
        String[] x = s.split("\\s*=\\s*");
        if (x[0].equals("pins")) {
            cmd_pins(swapVal(x[1]));
            return;
        }
        int reg = whoIsReg(x[0]); // récupérer le numéro de registre

        // Operators are padded with spaces so "b1+3" splits into the three tokens b1, +, 3.
        x[1] = x[1].replaceAll("\\s*([\\+\\-\\*\\/\\%]|AND|OR|NAND|XOR|NOR)\\s*", " $1 ");
        // Un "%" en tête d'une valeur (au début, ou après un opérateur) est le préfixe binaire : recollé.
        x[1] = x[1].replaceAll("(?<=^|[\\+\\-\\*\\/\\%] |AND |OR ) % ", "%");
        String[] p = x[1].split("\\s+");
        int val1 = swapVal(p[0]);

        if (p.length == 1) {
            Pic.setReg(reg, val1);
            return;
        }

        int val2 = swapVal(p[2]);
        switch (p[1]) {
            case "+":
                Pic.setReg(reg, val1 + val2);
                break;
            case "-":
                Pic.setReg(reg, val1 - val2);
                break;
            case "*":
                Pic.setReg(reg, val1 * val2);
                break;
            case "/":
                Pic.setReg(reg, val1 / val2);
                break;
            case "%":
                Pic.setReg(reg, val1 % val2);
                break;
            case "AND":
                Pic.setReg(reg, val1 & val2);
                break;
            case "OR":
                Pic.setReg(reg, val1 | val2);
                break;
            case "XOR":
                Pic.setReg(reg, val1 ^ val2);
                break;
            case "NOR":
                // Java int complement: with val1 | val2 = 5, the stored value is -6.
                Pic.setReg(reg, ~(val1 | val2));
                break;
            case "NAND":
                Pic.setReg(reg, ~(val1 & val2));
                break;
            default:
                throw new Exception("[" + p[1] + "] " + Simul.myLang.getString("_ERR19"));
        }
    }

    /**
     * exécution de l'instruction "readadc"
     *
     * @param s
     *                le reste de la ligne d'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_readadc(String s) throws Exception {
        // The channel number or register is turned into an "A" pin name, and the pin's current
        // value is copied into the register.
        String[] p = s.trim().split(",");
        String port = swapOutput("A", p[0].trim());
        int reg = whoIsReg(p[1].trim()); // récupérer le numéro de registre
        int value = Pic.get(port); // récupérer valeur du port
        Pic.setReg(reg, value);
    }

    /**
     * exécution de l'instruction "readtemp"
     *
     * @param s
     *                le reste de la ligne d'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_readtemp(String s) throws Exception {
        // synonyme d'adc
        String[] p = s.trim().split(",");
        String port = swapOutput("E", p[0].trim());
        int reg = whoIsReg(p[1].trim()); // récupérer le numéro de registre
        int value = Pic.get(port); // récupérer valeur du port
        Pic.setReg(reg, value);
    }

    /**
     * exécution de l'instruction "serout"
     *
     * @param s
     *                le reste de la ligne d'instruction
     * @throws Exception
     *                 emission d'une exception en cas de problème dans le code
     *                 du programme
     */
    private void cmd_serout(String s) throws Exception {
        String[] p = s.trim().split("\\s*,\\s*", 3);
        String out = swapOutput("S", p[0]);

        String text = p[2].substring(1, p[2].length() - 1);
        int pos = text.indexOf("#b");
        while (pos != -1) {
            int fin = pos + 2; // le registre : tous les chiffres après "#b"
            while (fin < text.length() && Character.isDigit(text.charAt(fin))) {
                fin++;
            }
            int reg = Integer.parseInt(text.substring(pos + 2, fin), 10);
            String texte = "\"" + Pic.getReg(reg) + "\"";
            text = text.substring(0, pos) + texte
                    + text.substring(fin, text.length());
            // The search restarts from the beginning of the text, because each replacement changes
            // the text length.
            pos = text.indexOf("#b");
        }

        Afficheur afficheur = (Afficheur) Pic.Qui(out);
        afficheur.Ecrit(text);
    }
}
