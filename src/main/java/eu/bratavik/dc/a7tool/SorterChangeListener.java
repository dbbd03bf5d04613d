/*
 * Tells the header model that all its data changed whenever the data table's sorter changes, so
 * header rows are recounted and redrawn after sorting or filtering.
 */
package eu.bratavik.dc.a7tool;

import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;

final class SorterChangeListener implements RowSorterListener {
    private RowHeaderTableDemo owner;

    SorterChangeListener(RowHeaderTableDemo owner) {
        this.owner = owner;
    }

    public final void sorterChanged(RowSorterEvent e) {
        owner.model.fireTableDataChanged();
    }
}
