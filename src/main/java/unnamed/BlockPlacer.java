/*
 * Finds a free position for a form block of one of three sizes and marks the cells it covers as
 * occupied. Each column x is tracked on two boards at once: secondaryTable with rows 1 to 3 and
 * primaryTable with rows 1 and 2. A block marked on one board therefore also blocks the matching
 * cells of the other. nextPlacement chooses the board and the search by size, then hands the found
 * position to placeBlock, which updates both boards.
 */
package unnamed;

import ru.medsoftpro.util.ToupleTwo;

/**
 * Поиск свободных мест для блоков бланка с пометкой их занятыми
 */
class BlockPlacer {

    /**
     * Rows 1 and 2 per column; nextPlacement searches this board for double blocks.
     */
    private DoubleRowBoard primaryTable = new DoubleRowBoard();
    /**
     * Rows 1 to 3 per column; searched for single blocks and, through findEmptyPair, for large
     * ones.
     */
    private TripleRowBoard secondaryTable = new TripleRowBoard();

    /**
     * An unknown size, or a y outside the cases listed for that size, marks nothing on either
     * board.
     */
    private void placeBlock(int blockSize, int x, int y) {
        switch (blockSize) {
            // Secondary rows 1 and 3 map to primary rows 1 and 2; row 2 lies between them and
            // marks both primary rows.
            case 0:// одинарный
                switch (y) {
                    case 1:// первая
                        secondaryTable.markOccupied(x, 1);
                        primaryTable.markOccupied(x, 1);
                        break;
                    case 2:// вторая
                        secondaryTable.markOccupied(x, 2);
                        primaryTable.markOccupied(x, 1);
                        primaryTable.markOccupied(x, 2);
                        break;
                    case 3:// третья
                        secondaryTable.markOccupied(x, 3);
                        primaryTable.markOccupied(x, 2);
                        break;
                }
                break;
            // A double block at y covers secondary rows y and y+1 and primary row y; for example,
            // y=2 marks secondary rows 2 and 3 and primary row 2.
            case 1:// двойной
                switch (y) {
                    case 1:// первые
                        secondaryTable.markOccupied(x, 1);
                        secondaryTable.markOccupied(x, 2);
                        primaryTable.markOccupied(x, 1);
                        break;
                    case 2:// вторые
                        secondaryTable.markOccupied(x, 2);
                        secondaryTable.markOccupied(x, 3);
                        primaryTable.markOccupied(x, 2);
                        break;
                }
                break;
            // A large block covers the same two secondary rows as a double one, but it takes both
            // primary rows of the column.
            case 2:// большой
                switch (y) {
                    case 1:// первые
                        secondaryTable.markOccupied(x, 1);
                        secondaryTable.markOccupied(x, 2);
                        primaryTable.markOccupied(x, 1);
                        primaryTable.markOccupied(x, 2);
                        break;
                    case 2:// вторые
                        secondaryTable.markOccupied(x, 2);
                        secondaryTable.markOccupied(x, 3);
                        primaryTable.markOccupied(x, 1);
                        primaryTable.markOccupied(x, 2);
                        break;
                }
                break;
        }
    }

    /**
     * Возвращает свободное место в таблице бланка для размещения нового
     * блока и помечает его занятым
     *
     * @param blockSize - 0 - малый блок 1 - средний блок 2 - большой блок
     * @return место (x, y) или null, если свободного места нет
     */
    public ToupleTwo<Integer, Integer> nextPlacement(int blockSize) {
        // Stays null for an unknown size or when the search finds nothing, and in that case
        // nothing is marked.
        ToupleTwo<Integer, Integer> placement = null;
        switch (blockSize) {
            case 0:// одинарный
                placement = secondaryTable.findEmptySlot();
                if (placement != null) {
                    placeBlock(0, placement.first, placement.second);
                }
                break;
            case 1:// двойной
                placement = primaryTable.findEmptySlot();
                if (placement != null) {
                    placeBlock(1, placement.first, placement.second);
                }
                break;
            case 2:// большой
                placement = secondaryTable.findEmptyPair();
                if (placement != null) {
                    placeBlock(2, placement.first, placement.second);
                }
                break;
            default:
        }
        return placement;
    }
};
