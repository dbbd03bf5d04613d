/*
 * Keeps only the rows whose first column holds an even number; that value must be a Number.
 */
package eu.bratavik.dc.a7tool;

import javax.swing.RowFilter;

final class EvenRowFilter extends RowFilter {

    @Override
    public final boolean include(Entry entry){

        int number = ((Number)entry.getValue(0)).intValue();

        if (number % 2 == 0) {
            return true;
        }

        return false;

    }
}
