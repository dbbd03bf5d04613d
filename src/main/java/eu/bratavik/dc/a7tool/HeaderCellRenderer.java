/*
 * Draws the row-header cells of RowHeaderTableDemo with the data table's own header renderer, so
 * they look like column headers. Rows selected in the data table's selection model are drawn bold
 * and red, and the others are drawn plain.
 */
package eu.bratavik.dc.a7tool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

final class HeaderCellRenderer implements TableCellRenderer {
    private RowHeaderTableDemo owner;

    HeaderCellRenderer(RowHeaderTableDemo owner) {
        this.owner = owner;
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        boolean isRowSelected = owner.dataTable.getSelectionModel().isSelectedIndex(row);

        // Selection and focus are passed as false, so only the styling below marks a selected row.
        // The JLabel cast relies on the default header renderer returning a label.
        Component component = owner.dataTable.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(owner.dataTable, value, false, false, -1, -2);

        JLabel label = (JLabel) component;
        label.setHorizontalAlignment(SwingConstants.CENTER);

        if (isRowSelected) {
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            label.setForeground(Color.red);
        } else {
            label.setFont(label.getFont().deriveFont(Font.PLAIN));
        }

        return label;
    }
}
