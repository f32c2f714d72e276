/*
 * Places blocks of a given size onto a growing list of pages and turns each page's grid placement
 * into pixel coordinates. allocate asks each BlockPlacer in order for a spot and appends a fresh
 * page only when every existing page returns null. Grid positions become pixels through the static
 * offset fields, which are public and mutable and so shared by every allocator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import ru.medsoftpro.util.ToupleThree;
import ru.medsoftpro.util.ToupleTwo;

/**
 * Аллокатор блоков по страницам
 */
public class PageAllocator {
    public static int topY0 = 0;
    public static int topY1 = 188; // 188
    public static int altY = 282;
    public static int bottomY = 376;
    public static int leftX = 0;
    public static int midX = 270;
    public static int rightX = 540;

    private List<BlockPlacer> pages = new ArrayList<BlockPlacer>();

    /**
     * Starting with one page means the loop in allocate has a page to try on the first call.
     */
    public PageAllocator() {
        pages.add(new BlockPlacer());
    }

    /**
     * Найти место для нового блока указанного размера
     *
     * @param blockSize размер блока
     * @return Тройка (индекс страницы, x, y)
     */
    public ToupleThree<Integer, Integer, Integer> allocate(int blockSize) {
        int index = 0;
        for (BlockPlacer page : pages) {
            ToupleTwo<Integer, Integer> tt = page.nextPlacement(blockSize);
            if (tt != null) {
                ToupleTwo<Integer, Integer> real = toPixel(blockSize, tt.first, tt.second);
                return new ToupleThree<Integer, Integer, Integer>(index, real.first, real.second);
            }
            // index follows the page position, so after the loop it equals the list size, which is
            // the index the new page gets once appended.
            index++;
        }
        BlockPlacer page = new BlockPlacer();
        ToupleTwo<Integer, Integer> tt = page.nextPlacement(blockSize);
        pages.add(page);
        ToupleTwo<Integer, Integer> real = toPixel(blockSize, tt.first, tt.second);
        return new ToupleThree<Integer, Integer, Integer>(index, real.first, real.second);
    }

    private ToupleTwo<Integer, Integer> toPixel(int blockSize, int x, int y) {
        switch (blockSize) {
            case 0:
                return new ToupleTwo(columnOffset(x), rowOffset(y));
            case 1:
                // Size 1 uses the alternative rows: grid (2, 2) becomes (270, 282), while size 0
                // or 2 at (2, 2) gives (270, 188).
                return new ToupleTwo(columnOffset(x), altRowOffset(y));
            case 2:
                return new ToupleTwo(columnOffset(x), rowOffset(y));
        }
        // Sizes other than 0, 1 and 2 yield null.
        return null;
    }

    private int rowOffset(int y) {
        switch (y) {
            case 1: return topY0;
            case 2: return topY1;
            case 3: return bottomY;
        }
        return 0;
    }

    private int altRowOffset(int y) {
        switch (y) {
            case 1: return topY0;
            case 2: return altY;
        }
        return 0;
    }

    private int columnOffset(int x) {
        switch(x) {
            case 1: return leftX;
            case 2: return midX;
            case 3: return rightX;
        }
        return 0;
    }
}
