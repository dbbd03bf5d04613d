/*
 * Opens the row header demo on the event thread and finds its window by title. It reaches the row
 * header table through the scroll pane in the center, and the toggle button in the south. It
 * checks the four header labels, then clicks the toggle twice, expecting the data and header
 * tables to go from 4 rows to 2 and back to 4.
 */
package eu.bratavik.dc.a7tool;

import static org.junit.Assert.assertEquals;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * The row header demo window, opened as a user would open it.
 */
public class RowHeaderTableDemoTest {

    @Test
    public void opensWithFourRowHeadersAndTheFilterHidesTheOddRows() throws Exception {
        RowHeaderTableDemo demo = Gui.onEdt(RowHeaderTableDemo::new);
        // get() fails the test if no showing frame has this title.
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && "JTable RowHeader".equals(f.getTitle())).findFirst().get();
        BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
        JTable headers = (JTable) ((JScrollPane) layout.getLayoutComponent(BorderLayout.CENTER)).getRowHeader().getView();
        JButton toggle = (JButton) layout.getLayoutComponent(BorderLayout.SOUTH);
        assertEquals("[Row 1, Row 2, Row 3, Row 4]", Gui.onEdt(() -> Arrays.toString(new Object[] { headers.getValueAt(0, 0), headers.getValueAt(1, 0), headers.getValueAt(2, 0), headers.getValueAt(3, 0) })));

        Gui.edt(toggle::doClick);
        // The header table's row count must follow the filtered data table.
        assertEquals(Arrays.asList(2, 2), Gui.onEdt(() -> Arrays.asList(demo.dataTable.getRowCount(), headers.getRowCount())));
        Gui.edt(toggle::doClick);
        assertEquals(Arrays.asList(4, 4), Gui.onEdt(() -> Arrays.asList(demo.dataTable.getRowCount(), headers.getRowCount())));
        // Disposing the frame keeps later title lookups from finding it.
        Gui.edt(frame::dispose);
    }
}
