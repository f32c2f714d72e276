/*
 * Tracks which cells of a grid of three slots by two rows are taken. findEmptySlot scans the cells
 * in a fixed order, and markOccupied and isOccupied write and read one map per row keyed by slot,
 * taking arguments in the same (slot, row) order as the returned tuples.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import ru.medsoftpro.util.ToupleTwo;

class DoubleRowBoard {
    private Map<Integer, Boolean> firstRow = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> secondRow = new HashMap<Integer, Boolean>();
    
    public DoubleRowBoard() {
        firstRow.put(1, false);
        firstRow.put(2, false);
        firstRow.put(3, false);
        secondRow.put(1, false);
        secondRow.put(2, false);
        secondRow.put(3, false);
    }

    /**
     * Tries slot 1 rows 1 and 2, then slot 2, then slot 3, and returns the first free (slot, row),
     * or null when all six are taken.
     */
    public ToupleTwo<Integer,Integer> findEmptySlot() {
        for (int i = 1; i <= 6; i++) {
            ToupleTwo<Integer,Integer> tt = slotAt(i);
            if (!isOccupied(tt.first, tt.second)) {
                return tt;
            }
        }
        return null;
    }
    
    /**
     * Index 4 becomes slot 2, row 2.
     */
    private ToupleTwo<Integer, Integer> slotAt(int index) {
        if (index <= 2) {
            return new ToupleTwo(1, index);
        } else if (index > 2 && index <= 4) {
            return new ToupleTwo(2, index - 2);
        } else {
            return new ToupleTwo(3, index - 4);
        }
    }
    
    public void markOccupied(int slot, int row) {
        switch (row) {
            case 1:
                firstRow.put(slot, true);
                break;
            case 2:
                secondRow.put(slot, true);
                break;
            default:
                break;
        }
    }
    
    public Boolean isOccupied(int slot, int row ) {
        switch (row) {
            case 1:
                return firstRow.get(slot);
            case 2:
                return secondRow.get(slot);
            default:
                // Reached for any row other than 1 or 2, just as markOccupied silently ignores
                // such rows.
                return null;
        }
    }
}
