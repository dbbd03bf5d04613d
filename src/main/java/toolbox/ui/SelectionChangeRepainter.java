/*
 * Repaints the owning RowHeaderView whenever the table's selection changes, so the highlighted row
 * numbers match the selection.
 */
package toolbox.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeRepainter implements ListSelectionListener {

    private RowHeaderView owner;

    SelectionChangeRepainter(RowHeaderView owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        owner.repaint();
    }

}
