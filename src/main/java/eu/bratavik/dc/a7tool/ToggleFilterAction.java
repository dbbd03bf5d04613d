/*
 * Switches the demo table's sorter between no filter and a single EvenRowFilter created in the
 * constructor. Each click reads the sorter's current filter, so repeated clicks alternate between
 * the two states.
 */
package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.RowFilter;

final class ToggleFilterAction extends AbstractAction {

    private RowFilter filter;
    private RowHeaderTableDemo owner;

    ToggleFilterAction(RowHeaderTableDemo owner, String text) {
        super(text);
        filter = new EvenRowFilter();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e){
        if (owner.sorter.getRowFilter() != null) {
            owner.sorter.setRowFilter( null );
        }

        else {
            owner.sorter.setRowFilter( filter );
        }
    }

}
