package eu.bratavik.dc.a7tool;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * A 4x4 table whose row headers stay in step with its sorting, filtering and selection.
 */
public class RowHeaderTableDemo {
    private JFrame frame = new JFrame("JTable RowHeader");
    private JScrollPane scrollPane;
    //  Values accessed by renderers
    JTable dataTable;
    DefaultTableModel model;
    TableRowSorter sorter;
    private JTable rowHeaderTable;

    public RowHeaderTableDemo() {
        //  Create the main table

        dataTable = new JTable(4, 4);

        for (int i = 0; i < dataTable.getRowCount(); i++) {
            // EvenRowFilter casts column 0 to Number, so every row gets a value there: 0, 1, 2 and
            // 3.
            dataTable.setValueAt(i, i, 0);
        }

        //  Keep this object so we can use it to turn the filter on/off

        sorter = new TableRowSorter(dataTable.getModel());
        // Kept in a field so ToggleFilterAction can switch the filter.
        dataTable.setRowSorter(sorter);

        //  Custom row headers for the rows

        model = new RowHeaderTableModel(this);

        //  Create the table that displays the row header

        rowHeaderTable = new JTable(model);

        // The header model reads its row count from dataTable, so dataTable must exist first. The
        // labels read Row 1 to Row 4.
        for (int i = 0; i < dataTable.getRowCount(); i++) {
            rowHeaderTable.setValueAt("Row " + (i + 1), i, 0);
        }

        rowHeaderTable.setShowGrid(false);
        rowHeaderTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Matches the 50-pixel column width set below.
        rowHeaderTable.setPreferredScrollableViewportSize(new Dimension(50, 0));

        rowHeaderTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        rowHeaderTable.getColumnModel().getColumn(0).setCellRenderer(new HeaderCellRenderer(this));

        //  Add listeners so when sorting or selection changes repaint the header

        dataTable.getRowSorter().addRowSorterListener(new SorterChangeListener(this));
        // Both listeners make the header repaint when sorting or selection changes.
        dataTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));

        //  Set the viewport so when scrolling the row headers stay static

        scrollPane = new JScrollPane(dataTable);
        // The row header scrolls vertically with the data but stays put horizontally.
        scrollPane.setRowHeaderView(rowHeaderTable);

        dataTable.setPreferredScrollableViewportSize(dataTable.getPreferredSize());

        // Closing disposes only this window and leaves the application running.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(scrollPane);
        frame.add(new JButton(new ToggleFilterAction(this, "Toggle filter")), BorderLayout.SOUTH);
        frame.pack();
        frame.setLocation(150, 150);
        frame.setVisible(true);
    }

}
