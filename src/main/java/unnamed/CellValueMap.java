/*
 * Accumulates integer counts keyed by cell names of the form c<column>r<row>, then writes them
 * into a workbook by parsing each key back into a column number and a row number.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import ru.medsoftpro.util.ToupleTwo;

public class CellValueMap {
        
    /**
     * Public; clear replaces the map rather than emptying it, so a reference taken earlier keeps
     * the old entries.
     */
    public Map<String, Integer> counts = new HashMap<>();
    
    public void clear() {
        counts = new HashMap<>();
    }

    public void writeTo(ExcelWorkbook table) {
        for (String key : counts.keySet()) {
            ToupleTwo<String, String> xy = splitCellName(key);
            // Throws NumberFormatException when a part of the key is not numeric.
            int column = Integer.parseInt(xy.first);
            int row = Integer.parseInt(xy.second);
            table.writeNonZeroNumber(column, row, counts.get(key));
        }
    }

    /**
     * A new name starts at value; the int sum wraps on overflow.
     */
    public void add(String name, int value) {
        if (counts.containsKey(name)) {
            Integer current = counts.get(name);
            current += value;
            counts.put(name, current);
        } else {
            counts.put(name, value);
        }
    }
    public void increment(String name) {
        if (counts.containsKey(name)) {
            Integer current = counts.get(name);
            current++;
            counts.put(name, current);
            
        } else {
            counts.put(name, 1);
        }
    }
    
    /**
     * Absent names read as 0, the same as a name that was never counted.
     */
    public int get(String name){
        if (counts.containsKey(name)){
            return counts.get(name);
        } else{
            return 0;
        }
    }
    
    // имя ячейки вида "c<столбец>r<строка>"
    private ToupleTwo<String, String> splitCellName(String cellName) {
        // For "c3r5": cIndex is 0 and rIndex is 2, so the column is substring(1, 2) = "3" and the
        // row is "5".
        int cIndex = cellName.indexOf("c");
        int rIndex = cellName.indexOf("r");
        return new ToupleTwo<>(
                cellName.substring(cIndex + 1, rIndex - cIndex),
                cellName.substring(rIndex + 1, cellName.length())
        );
    }
    
    
}
