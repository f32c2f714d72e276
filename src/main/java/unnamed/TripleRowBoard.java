/*
 * Tracks which cells of a grid of three slots by three rows are taken, using one map per row keyed
 * by slot. findEmptySlot finds a single free cell, and findEmptyPair finds a free cell whose cell
 * in the next row of the same slot is also free. Both return (slot, row), the argument order that
 * markOccupied and isOccupied take.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import ru.medsoftpro.util.ToupleTwo;

class TripleRowBoard {
    private Map<Integer, Boolean> rowOne = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> rowTwo = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> rowThree = new HashMap<Integer, Boolean>();
    
    public TripleRowBoard() {
        rowOne.put(1, false);
        rowOne.put(2, false);
        rowOne.put(3, false);
        rowTwo.put(1, false);
        rowTwo.put(2, false);
        rowTwo.put(3, false);
        rowThree.put(1, false);
        rowThree.put(2, false);
        rowThree.put(3, false);
    }

    public ToupleTwo<Integer,Integer> findEmptySlot() {
        for (int i = 1; i <= 9; i++) {
            ToupleTwo<Integer,Integer> tt = slotAt(i);
            if (!isOccupied(tt.first, tt.second)) {
                return tt;
            }
        }
        return null;
    }
    
    public ToupleTwo<Integer,Integer> findEmptyPair() {
        for (int i = 1; i <= 9; i++) {
            // Indexes 3, 6 and 9 map to row 3, which has no row below it, so skipping them keeps
            // row + 1 within the three maps. If slot 1 row 1 is taken, index 2 checks rows 2 and 3
            // of slot 1 and returns (1, 2).
            if (i != 3 && i != 6 && i != 9) {
                ToupleTwo<Integer,Integer> tt = slotAt(i);
                if (!isOccupied(tt.first, tt.second) && 
                        !isOccupied(tt.first, tt.second + 1)) {
                    return tt;
                }
            }
        }
        return null;
    }
    
    /**
     * Index 5 becomes (2, 2), so scans cover every row of slot 1 before moving on to slot 2.
     */
    private ToupleTwo<Integer, Integer> slotAt(int index) {
        if (index <= 3) {
            return new ToupleTwo(1, index);
        } else if (index > 3 && index <= 6) {
            return new ToupleTwo(2, index - 3);
        } else {
            return new ToupleTwo(3, index - 6);
        }
    }
    
    public void markOccupied(int slot, int row) {
        switch (row) {
            case 1:
                rowOne.put(slot, true);
                break;
            case 2:
                rowTwo.put(slot, true);
                break;
            case 3:
                rowThree.put(slot, true);
                break;
                
        }
    }
    
    public Boolean isOccupied(int slot, int row) {
        switch (row) {
            case 1:
                return rowOne.get(slot);
            case 2:
                return rowTwo.get(slot);
            case 3:
                return rowThree.get(slot);
            default:
                return null;
        }
    }
}
