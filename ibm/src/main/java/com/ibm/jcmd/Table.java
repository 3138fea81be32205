/*
 * Buffers rows of text cells and prints them in aligned columns; the widths come from all rows, so
 * every row must be added before render.
 */
package com.ibm.jcmd;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of text printed in left-aligned columns, two spaces apart.
 */
class Table {

    private final List<String[]> rows = new ArrayList<String[]>();

    void row(String... cells) {
        rows.add(cells);
    }

    void render(PrintStream out) {
        // Each index's width is its longest cell, and rows of unequal length are allowed.
        List<Integer> widths = new ArrayList<Integer>();
        for (String[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                if (i == widths.size()) {
                    widths.add(0);
                }
                widths.set(i, Math.max(widths.get(i), row[i].length()));
            }
        }
        for (String[] row : rows) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < row.length; i++) {
                line.append(String.format("%-" + (widths.get(i) + 2) + "s", row[i]));
            }
            // trim drops the padding after the last cell, and any leading spaces of the first
            // cell.
            out.println(line.toString().trim());
        }
    }
}
