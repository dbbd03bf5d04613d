/*
 * Paints row numbers beside a JTable held in a JScrollPane. The constructor hooks one repainting
 * listener each onto the table model, the selection model and the vertical scroll bar, so the
 * numbers follow data changes, selection and scrolling. All drawing uses the table's current cell
 * rectangles.
 */
package toolbox.ui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class RowHeaderView extends JComponent {

    private boolean hexRowNumbers = false;

    private final JTable table;
    private final JScrollPane scrollPane;

    /**
     * Stops the table from showing row or cell selection, which also leaves no selected rows for
     * the header to highlight.
     */
    public final void disableSelection() {
        table.setRowSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
    }

    public RowHeaderView(JScrollPane scrollPane, JTable table, boolean hexRowNumbers) {
        this.hexRowNumbers = hexRowNumbers;
        this.scrollPane = scrollPane;
        this.table = table;
        this.table.getModel().addTableModelListener(new TableChangeRepainter(this));
        this.table.getSelectionModel().addListSelectionListener(new SelectionChangeRepainter(this));
        this.scrollPane.getVerticalScrollBar().addAdjustmentListener(new ScrollRepainter(this));
        // This is only a starting size; paintComponent raises the height to match the view.
        setPreferredSize(new Dimension(50, 100));
    }

    @Override
    protected final void paintComponent(Graphics g) {
        Point viewPosition = scrollPane.getViewport().getViewPosition();
        Dimension viewSize = scrollPane.getViewport().getViewSize();
        // Grows to the full view height so that rows far down still have room to be painted; the
        // height is never reduced here.
        if (getHeight() < viewSize.height) {
            Dimension size = getPreferredSize();
            size.height = viewSize.height;
            setSize(size);
            setPreferredSize(size);
        }
        super.paintComponent(g);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < table.getRowCount(); i++) {
            Rectangle r;
            r = table.getCellRect(i, 0, false);
            boolean isSelected;
            // Selected rows are filled in the table's selection colour across the whole header
            // width, even outside the range checked below.
            if (isSelected = table.isRowSelected(i)) {
                g.setColor(table.getSelectionBackground());
                g.fillRect(0, r.y, getWidth(), r.height);
            }
            // Draws only rows whose bottom is at or below the view position and whose top lies
            // above the view position plus the view height.
            if (r.y + r.height - viewPosition.y >= 0 && r.y < viewPosition.y + viewSize.height) {
                g.setColor(table.getGridColor());
                g.drawLine(0, r.y + r.height, getWidth(), r.y + r.height);
                g.setColor(isSelected ? table.getSelectionForeground() : getForeground());
                // Hex mode keeps the low 20 bits and pads to at least four digits: row 26 gives
                // 0x001A and row 70000 gives 0x11170.
                String s = hexRowNumbers ? "0x" + String.format("%04X", i & 0x000FFFFF) : i + "";
                // The number is right-aligned with an 8-pixel gap, and its baseline sits one
                // descent above the row's bottom line.
                g.drawString(s, getWidth() - fm.stringWidth(s) - 8, r.y + r.height - fm.getDescent());
            }
        }
        if (table.getShowVerticalLines()) {
            g.setColor(table.getGridColor());
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }

}
