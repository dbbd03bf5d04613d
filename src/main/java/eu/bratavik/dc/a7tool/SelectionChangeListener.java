/*
 * Marks every row-header row as updated when the data table's selection changes, so
 * HeaderCellRenderer redraws the bold red marker for the new selection.
 */
package eu.bratavik.dc.a7tool;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener {

    private RowHeaderTableDemo owner;

    SelectionChangeListener(RowHeaderTableDemo owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e){
        owner.model.fireTableRowsUpdated( 0, owner.model.getRowCount() - 1 );
    }
}
