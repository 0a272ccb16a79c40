package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Myers' diff in linear space: splits the ranges at their middle snakes until they are equal or
 * one edit apart, and collects the matching lines in order; the lines between them are the
 * DiffBlocks, the regions where the sides differ.
 */
final class MyersDiff {
    private final RangeEquator equator;
    private final MiddleSnakeFinder snakeFinder;

    public MyersDiff(RangeEquator equator, MiddleSnakeFinder snakeFinder) {
        this.equator = equator;
        this.snakeFinder = snakeFinder;
    }

    /**
     * The blocks where the sides differ, ends inclusive, in order; one side of a block may be
     * empty (end = start - 1).
     */
    public List diffBlocks() throws ProgressException {
        List common = new ArrayList();
        // Ranges here are half-open, with an exclusive end, unlike the inclusive ends of
        // DiffBlock.
        diffRange(0, this.equator.getLengthA(), 0, this.equator.getLengthB(), common);
        List blocks = new ArrayList();
        int nextA = 0;
        int nextB = 0;
        for (Object run : common) {
            DiffBlock same = (DiffBlock) run;
            // A gap before a common run on either side is a block. For example, nextA=2, nextB=3
            // and a run starting at A5, B3 give A 2..4, B 3..2, an empty B side.
            if (same.getStart1() > nextA || same.getStart2() > nextB) {
                blocks.add(new DiffBlock(nextA, same.getStart1() - 1, nextB, same.getStart2() - 1));
            }
            nextA = same.getEnd1() + 1;
            nextB = same.getEnd2() + 1;
        }
        // Lines after the last common run form a final block; two empty inputs give no blocks at
        // all.
        if (nextA < this.equator.getLengthA() || nextB < this.equator.getLengthB()) {
            blocks.add(new DiffBlock(nextA, this.equator.getLengthA() - 1, nextB, this.equator.getLengthB() - 1));
        }
        return blocks;
    }

    private void diffRange(int startA, int endA, int startB, int endB, List blocks) throws ProgressException {
        // With one side empty there are no common lines; diffBlocks turns the rest of the other
        // side into a block.
        if (startA >= endA || startB >= endB) {
            return;
        }
        int cost = this.snakeFinder.find(startA, endA, startB, endB);
        // Cost 0 means the ranges match line by line, so A's length serves for both.
        if (cost == 0) {
            addCommon(startA, startB, endA - startA, blocks);
            return;
        }
        if (cost == 1) {
            // One line more on one side: the common prefix, that line, then the common rest.
            int prefix = 0;
            while (startA + prefix < endA && startB + prefix < endB && this.equator.matches(startA + prefix, startB + prefix)) {
                prefix++;
            }
            addCommon(startA, startB, prefix, blocks);
            // The longer side holds the extra line, which the +1 skips. For example, A=[x,y,z] and
            // B=[x,z] give prefix 1, then A2 common with B1 for length 1.
            if (endA - startA > endB - startB) {
                addCommon(startA + prefix + 1, startB + prefix, endB - startB - prefix, blocks);
            } else {
                addCommon(startA + prefix, startB + prefix + 1, endA - startA - prefix, blocks);
            }
            return;
        }
        // The snake fields are read right after find, before the recursive calls run find again
        // and overwrite them.
        int snakeStartA = this.snakeFinder.getSnakeStartA();
        int snakeStartB = this.snakeFinder.getSnakeStartB();
        int snakeEndA = this.snakeFinder.getSnakeEndA();
        int snakeEndB = this.snakeFinder.getSnakeEndB();
        diffRange(startA, snakeStartA, startB, snakeStartB, blocks);
        addCommon(snakeStartA, snakeStartB, snakeEndA - snakeStartA, blocks);
        diffRange(snakeEndA, endA, snakeEndB, endB, blocks);
    }

    private static void addCommon(int startA, int startB, int length, List blocks) {
        if (length <= 0) {
            return;
        }
        // A run that directly follows the last one on both sides is merged into it. This keeps
        // common runs maximal, so no empty block appears between them.
        if (!blocks.isEmpty()) {
            DiffBlock last = (DiffBlock) blocks.get(blocks.size() - 1);
            if (last.getEnd1() + 1 == startA && last.getEnd2() + 1 == startB) {
                blocks.set(blocks.size() - 1, new DiffBlock(last.getStart1(), startA + length - 1, last.getStart2(), startB + length - 1));
                return;
            }
        }
        blocks.add(new DiffBlock(startA, startA + length - 1, startB, startB + length - 1));
    }
}
