/*
 * Lays out a team's lineup as rows of a pitch diagram from lineup entries and a formation code
 * such as "442". The constructor records each entry's player under its formation place. It then
 * uses the code's first digit and exact value to choose which places go into which row and column.
 * Each row is a FormationRow stored under an index from 0, the front attack row, to 6, the keeper,
 * and rows a code does not fill are absent.
 */
package com.elleno.model;

import android.util.SparseArray;

public class TeamFormation extends Model {

    private final static String TAG = "TeamFormation";

    /**
     * Row keys into mFormationRows, numbered from the front of the attack to the keeper. The code
     * uses them as slots rather than fixed roles, so 4411 puts its midfield four under
     * INDEX_DEFENDER_MIDFIELD and its back four under INDEX_DEFENDER_BACK.
     */
    private final static int INDEX_ATTACKER_FRONT = 0;
    private final static int INDEX_ATTACKER_BACK = 1;
    private final static int INDEX_ATTACKER_MIDFIELD = 2;
    private final static int INDEX_DEFENDER_MIDFIELD = 3;
    private final static int INDEX_DEFENDER_FRONT = 4;
    private final static int INDEX_DEFENDER_BACK = 5;
    private final static int INDEX_KEEPER = 6;

    /**
     * Row index to row. Each index is written at most once per formation code, and indices that
     * are never written stay absent.
     */
    private SparseArray<FormationRow> mFormationRows = new SparseArray<FormationRow>();
    /**
     * Formation place to player, filled from the lineup. A repeated place keeps the last entry's
     * player, and a place with no entry reads back as null, which then lands in its row as a null
     * slot.
     */
    private SparseArray<Player> players = new SparseArray<Player>();

    public TeamFormation() {

    }

    /**
     * Both arguments must be non-null, because the loop and the startsWith calls dereference them.
     * A code not starting with 3, 4 or 5 yields only the keeper row. A code with a known first
     * digit but no exact match, such as "4312", yields only that branch's shared rows plus the
     * keeper.
     */
    public TeamFormation(Lineup[] lineup, String formationString) {

        for (Lineup line : lineup) {
            players.put(line.getFormation_place(), line.getPlayer());
        }

        // Four-back codes: each exact code adds its midfield and attack rows, and the shared back
        // four is added after the chain.
        if (formationString.startsWith("4")) {

            // Worked example for 442 with places 1 to 11: row 2 holds places 11, 8, 4, 7 in
            // columns 0 to 3, and row 0 holds 9 and 10 in columns 1 and 2. Row 4 then gets 3, 6,
            // 5, 2 and row 6 gets the keeper, place 1, while rows 1, 3 and 5 stay absent.
            if (formationString.equals("442")) {
                SparseArray<Player> attFront = new SparseArray<Player>();
                attFront.put(0, players.get(11));
                attFront.put(1, players.get(8));
                attFront.put(2, players.get(4));
                attFront.put(3, players.get(7));
                // Across every row built in this constructor, special is true exactly when the row
                // holds two or four players and false when it holds one, three or five, as with
                // the four here and the pair below.
                mFormationRows.put(INDEX_ATTACKER_MIDFIELD, new FormationRow(true, attFront));

                SparseArray<Player> attBack = new SparseArray<Player>();
                attBack.put(1, players.get(9));
                attBack.put(2, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(true, attBack));

            } else if (formationString.equals("433")) {
                SparseArray<Player> midFront = new SparseArray<Player>();
                midFront.put(1, players.get(8));
                midFront.put(2, players.get(4));
                midFront.put(3, players.get(7));
                mFormationRows.put(INDEX_ATTACKER_MIDFIELD, new FormationRow(false, midFront));

                SparseArray<Player> attFront = new SparseArray<Player>();
                attFront.put(1, players.get(11));
                attFront.put(2, players.get(9));
                attFront.put(3, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(false, attFront));

            } else if (formationString.equals("451")) {
                SparseArray<Player> attFront = new SparseArray<Player>();
                attFront.put(0, players.get(11));
                attFront.put(1, players.get(8));
                attFront.put(2, players.get(10));
                attFront.put(3, players.get(4));
                attFront.put(4, players.get(7));
                mFormationRows.put(INDEX_ATTACKER_MIDFIELD, new FormationRow(false, attFront));
                SparseArray<Player> attBack = new SparseArray<Player>();
                attBack.put(2, players.get(9));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(false, attBack));

            } else if (formationString.equals("4411")) {
                // 4411 stacks three rows ahead of the defence: four midfielders at row 3, place 10
                // alone at row 1 and place 9 alone at row 0.
                SparseArray<Player> superMidFront = new SparseArray<Player>();
                superMidFront.put(0, players.get(11));
                superMidFront.put(1, players.get(8));
                superMidFront.put(2, players.get(4));
                superMidFront.put(3, players.get(7));
                mFormationRows.put(INDEX_DEFENDER_MIDFIELD, new FormationRow(true, superMidFront));

                SparseArray<Player> midFront = new SparseArray<Player>();
                midFront.put(2, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_BACK, new FormationRow(false, midFront));

                SparseArray<Player> attFront = new SparseArray<Player>();
                attFront.put(2, players.get(9));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(false, attFront));

            } else if (formationString.equals("4141")) {

                SparseArray<Player> mid = new SparseArray<Player>();
                mid.put(2, players.get(4));
                mFormationRows.put(INDEX_DEFENDER_MIDFIELD, new FormationRow(false, mid));

                SparseArray<Player> supermidFront = new SparseArray<Player>();
                supermidFront.put(0, players.get(11));
                supermidFront.put(1, players.get(10));
                supermidFront.put(2, players.get(8));
                supermidFront.put(3, players.get(7));
                mFormationRows.put(INDEX_ATTACKER_BACK, new FormationRow(true, supermidFront));

                SparseArray<Player> superATTFront = new SparseArray<Player>();
                superATTFront.put(2, players.get(9));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(false, superATTFront));

            } else if (formationString.equals("4231")) {
                // 4231 and the two codes after it follow the same pattern of rows 3, 1 and 0,
                // differing only in which places fill each row.
                SparseArray<Player> midBack = new SparseArray<Player>();
                midBack.put(1, players.get(4));
                midBack.put(2, players.get(8));
                mFormationRows.put(INDEX_DEFENDER_MIDFIELD, new FormationRow(true, midBack));

                SparseArray<Player> midFront = new SparseArray<Player>();
                midFront.put(1, players.get(11));
                midFront.put(2, players.get(10));
                midFront.put(3, players.get(7));
                mFormationRows.put(INDEX_ATTACKER_BACK, new FormationRow(false, midFront));

                SparseArray<Player> midFrontB = new SparseArray<Player>();
                midFrontB.put(2, players.get(9));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(false, midFrontB));

            } else if (formationString.equals("4321")) {
                SparseArray<Player> diamondMid = new SparseArray<Player>();
                diamondMid.put(1, players.get(7));
                diamondMid.put(2, players.get(4));
                diamondMid.put(3, players.get(8));
                mFormationRows.put(INDEX_DEFENDER_MIDFIELD, new FormationRow(false, diamondMid));

                SparseArray<Player> midFront = new SparseArray<Player>();
                midFront.put(1, players.get(11));
                midFront.put(2, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_BACK, new FormationRow(true, midFront));

                SparseArray<Player> midFrontB = new SparseArray<Player>();
                midFrontB.put(2, players.get(9));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(false, midFrontB));

            } else if (formationString.equals("4222")) {

                SparseArray<Player> sideDefenderFront = new SparseArray<Player>();
                sideDefenderFront.put(1, players.get(8));
                sideDefenderFront.put(2, players.get(4));
                mFormationRows.put(INDEX_DEFENDER_MIDFIELD, new FormationRow(true, sideDefenderFront));

                SparseArray<Player> sideDefenderBack = new SparseArray<Player>();
                sideDefenderBack.put(1, players.get(11));
                sideDefenderBack.put(2, players.get(7));
                mFormationRows.put(INDEX_ATTACKER_BACK, new FormationRow(true, sideDefenderBack));

                SparseArray<Player> superMidFront = new SparseArray<Player>();
                superMidFront.put(1, players.get(9));
                superMidFront.put(2, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(true, superMidFront));

            }

            SparseArray<Player> defensFront = new SparseArray<Player>();
            defensFront.put(0, players.get(3));
            defensFront.put(1, players.get(6));
            defensFront.put(2, players.get(5));
            defensFront.put(3, players.get(2));
            // Only 4411 sends the back four to row 5, which leaves row 4 empty for that code;
            // every other four-back code, including unmatched ones, uses row 4.
            mFormationRows.put(formationString.equals("4411") ? INDEX_DEFENDER_BACK : INDEX_DEFENDER_FRONT, new FormationRow(true, defensFront));

        } else if (formationString.startsWith("5")) {
            // Five-back codes: 532 and 541 each add a midfield row and an attack row, and the
            // shared back five is added after them.
            if (formationString.equals("532")) {
                SparseArray<Player> diamondMid = new SparseArray<Player>();
                diamondMid.put(1, players.get(11));
                diamondMid.put(2, players.get(8));
                diamondMid.put(3, players.get(7));
                mFormationRows.put(INDEX_ATTACKER_MIDFIELD, new FormationRow(false, diamondMid));

                SparseArray<Player> midFrontB = new SparseArray<Player>();
                midFrontB.put(1, players.get(9));
                midFrontB.put(2, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(true, midFrontB));

            } else if (formationString.equals("541")) {
                SparseArray<Player> mid = new SparseArray<Player>();
                mid.put(0, players.get(11));
                mid.put(1, players.get(10));
                mid.put(2, players.get(8));
                mid.put(3, players.get(7));
                mFormationRows.put(INDEX_ATTACKER_MIDFIELD, new FormationRow(true, mid));
                SparseArray<Player> midFront = new SparseArray<Player>();
                midFront.put(2, players.get(9));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(false, midFront));
            }

            // Back five across columns 0 to 4 in the order of places 3, 4, 5, 6, 2, so place 4 is
            // a defender here but a midfielder in the matched four-back codes.
            SparseArray<Player> defensFront = new SparseArray<Player>();
            defensFront.put(0, players.get(3));
            defensFront.put(1, players.get(4));
            defensFront.put(2, players.get(5));
            defensFront.put(3, players.get(6));
            defensFront.put(4, players.get(2));
            mFormationRows.put(INDEX_DEFENDER_FRONT, new FormationRow(false, defensFront));
        } else if (formationString.startsWith("3")) {
            // Three-back codes: the exact code adds its attack rows, the second digit then picks a
            // shared midfield row, and the back three is added last.
            if (formationString.equals("352")) {

                SparseArray<Player> midFrontB = new SparseArray<Player>();
                midFrontB.put(1, players.get(9));
                midFrontB.put(2, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(true, midFrontB));
            } else if (formationString.equals("343")) {
                SparseArray<Player> midFront = new SparseArray<Player>();
                midFront.put(1, players.get(11));
                midFront.put(2, players.get(9));
                midFront.put(3, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(false, midFront));
            } else if (formationString.equals("3511")) {

                SparseArray<Player> midFrontB = new SparseArray<Player>();
                // 3511 puts place 9 at row 0 and place 10 at row 1, each alone in column 3, with
                // the five-man midfield added below.
                midFrontB.put(3, players.get(9));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(false, midFrontB));

                SparseArray<Player> superFront = new SparseArray<Player>();
                superFront.put(3, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_BACK, new FormationRow(false, superFront));
            } else if (formationString.equals("3421")) {

                SparseArray<Player> midFrontB = new SparseArray<Player>();
                midFrontB.put(3, players.get(9));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(false, midFrontB));

                SparseArray<Player> superFront = new SparseArray<Player>();
                superFront.put(1, players.get(11));
                superFront.put(2, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_BACK, new FormationRow(true, superFront));

            } else if (formationString.equals("3412")) {

                SparseArray<Player> superFrontB10 = new SparseArray<Player>();
                superFrontB10.put(1, players.get(11));
                superFrontB10.put(2, players.get(10));
                mFormationRows.put(INDEX_ATTACKER_FRONT, new FormationRow(true, superFrontB10));

                SparseArray<Player> superFront = new SparseArray<Player>();
                superFront.put(3, players.get(9));
                mFormationRows.put(INDEX_ATTACKER_BACK, new FormationRow(false, superFront));
            }

            // Codes starting 34, including 343, 3421 and 3412, share a midfield four of places 3,
            // 8, 7, 2; only 343 stores it at row 2, and the others store it at row 3.
            if (formationString.startsWith("34")) {
                SparseArray<Player> midFront = new SparseArray<Player>();
                midFront.put(0, players.get(3));
                midFront.put(1, players.get(8));
                midFront.put(2, players.get(7));
                midFront.put(3, players.get(2));
                mFormationRows.put(formationString.equals("343") ? INDEX_ATTACKER_MIDFIELD : INDEX_DEFENDER_MIDFIELD, new FormationRow(true, midFront));
            } else if (formationString.startsWith("35")) {
                // Codes starting 35 share a midfield five of places 3, 8, 11, 7, 2 in row 2, so
                // places 2 and 3 sit in midfield rather than defence.
                SparseArray<Player> sideMidFront = new SparseArray<Player>();
                sideMidFront.put(0, players.get(3));
                sideMidFront.put(1, players.get(8));
                sideMidFront.put(2, players.get(11));
                sideMidFront.put(3, players.get(7));
                sideMidFront.put(4, players.get(2));
                mFormationRows.put(INDEX_ATTACKER_MIDFIELD, new FormationRow(false, sideMidFront));
            }

            // Back three of places 4, 5, 6 in columns 1 to 3, added for every code starting with
            // 3.
            SparseArray<Player> defensFront = new SparseArray<Player>();
            defensFront.put(1, players.get(4));
            defensFront.put(2, players.get(5));
            defensFront.put(3, players.get(6));
            mFormationRows.put(INDEX_DEFENDER_FRONT, new FormationRow(false, defensFront));
        }

        // The keeper row, place 1 in column 2, is added for any non-empty lineup whatever the
        // code, and its slot is null when no entry used place 1. An empty lineup gets no keeper
        // row, though the code's outfield rows are still built, filled with nulls.
        if (lineup.length > 0) {
            SparseArray<Player> defenseBack = new SparseArray<Player>();
            defenseBack.put(2, players.get(1));
            mFormationRows.put(INDEX_KEEPER, new FormationRow(false, defenseBack));
        }
    }

    /**
     * Returns the internal array itself, so changes a caller makes show up in this object.
     */
    public SparseArray<FormationRow> getFormationRows() {
        return mFormationRows;
    }

    /**
     * Counts distinct formation places seen, not players. Eleven entries with one repeated place
     * give ten and return false, and twelve entries for places 1 to 12 give twelve and also return
     * false.
     */
    public boolean isFormationComplete() {
        return players.size() == 11;
    }

    /**
     * Inner, non-static class, so every row keeps a reference to its TeamFormation. It pairs a
     * column-keyed set of players with the special flag.
     */
    public class FormationRow {
        private boolean special = false;
        private SparseArray<Player> mPlayers = new SparseArray<Player>();

        public FormationRow(boolean special, SparseArray<Player> players) {
            this.special = special;
            this.mPlayers = players;
        }

        public boolean isSpecial() {
            return special;
        }

        public SparseArray<Player> getPlayers() {
            return mPlayers;
        }
    }


}
