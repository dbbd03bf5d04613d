package eu.bratavik.dc.a7tool;

import javax.swing.table.DefaultTableModel;

final class RowHeaderTableModel extends DefaultTableModel {

    private RowHeaderTableDemo owner;

    RowHeaderTableModel(RowHeaderTableDemo owner) {
        this.owner = owner;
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
        return owner.dataTable.getRowCount();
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
