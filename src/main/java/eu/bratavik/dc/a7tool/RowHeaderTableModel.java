/*
 * Provides a single-column, read-only String model for the row-header table. Its row count follows
 * the owner's data table, so header rows stay aligned with data rows. getRowCount returns 0 while
 * owner is null, which is the case while the superclass constructor runs.
 */
package eu.bratavik.dc.a7tool;

import javax.swing.table.DefaultTableModel;

final class RowHeaderTableModel extends DefaultTableModel {

    private RowHeaderTableDemo owner;

    RowHeaderTableModel(RowHeaderTableDemo owner) {
        this.owner = owner;
        // DefaultTableModel() sized its rows before owner was set; this sizes them again from it
        setColumnCount(1);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }


    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }


    @Override
    public int getRowCount() {
        return owner == null ? 0 : owner.dataTable.getRowCount();
    }


    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
        }

        return super.getColumnClass(columnIndex);
    }

}
