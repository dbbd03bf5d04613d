/*
 * Repaints the owning RowHeaderView on every vertical scroll bar change, so the row numbers move
 * with the table.
 */
package toolbox.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollRepainter implements AdjustmentListener {

    private RowHeaderView owner;

    ScrollRepainter(RowHeaderView owner) {
        this.owner = owner;
    }

    @Override
    public final void adjustmentValueChanged(AdjustmentEvent e) {
        owner.repaint();
    }

}
