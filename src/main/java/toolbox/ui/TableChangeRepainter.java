/*
 * Repaints the owning RowHeaderView on every table model change, so row numbers follow added or
 * removed rows.
 */
package toolbox.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeRepainter implements TableModelListener {

    private RowHeaderView owner;

    TableChangeRepainter(RowHeaderView owner) {
        this.owner = owner;
    }

    @Override
    public final void tableChanged(TableModelEvent e) {
        owner.repaint();
    }

}
