/*
 * Fills two tables of the main window from the controller's firmware partitions. The row-header
 * table lists the nine field names. The info table has one column per partition and one row per
 * field. Column names come from the layout list for the chosen chip model, values are shown as hex
 * or dotted numbers, and at the end the columns of optional partitions are removed from view.
 */
package eu.bratavik.dc.a7tool;

import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import layout.A2PartitionLayout;
import layout.A5PartitionLayout;
import layout.ChipModel;
import layout.HeaderFields;
import model.PartitionEntry;

final class UpdateInfoTableTask implements Runnable {

	private AppController controller;
	private final ChipModel mode;

	UpdateInfoTableTask(AppController controller, ChipModel mode) {
		this.controller = controller;
		this.mode = mode;
	}

	@Override public final void run() {
		// With no partitions, neither table is touched, so the old contents stay.
		if (controller.firmware.partitions.size() <= 0) {
			return;
		}

		String[] headers = { "Start", "End", "CRC32", "Version", "Date", "Length", "Memory", "Flag",
				"Magic" };

		JTable ct = controller.mainWindow.rowHeaderTable;
		// One column named "?" with one row per header, so nine rows.
		DefaultTableModel cm = new DefaultTableModel(new String[] { "?" }, headers.length);
		ct.setModel(cm);

		ct.getTableHeader().setReorderingAllowed(false);

		for (int i = 0; i < headers.length; i++) {
			// The HTML wrapper makes the label render in bold.
			cm.setValueAt("<html><b>" + headers[i] + "</b></html>", i, 0);
			DefaultTableCellRenderer h = new DefaultTableCellRenderer();
			h.setHorizontalAlignment(SwingConstants.RIGHT);

			TableColumn colh = ct.getColumnModel().getColumn(0);
			colh.setCellRenderer(h);
		}

		ct.setRowSelectionAllowed(false);

		int count = controller.firmware.partitions.size();
		// Entries never set stay null. These are optional partitions in A7 mode, and every entry
		// for a mode other than A7, A5 or A2.
		String[] names = new String[count];

		switch (mode) {
			default:
				break;

			case A7:
				// stubbed partitions get no column name
				for (int i = 0; i < count; i++) {
					if (!controller.firmware.partitions.get(i).optional) {
						// Indexes sectionNames by the partition position, so the list needs at
						// least count entries.
						names[i] = HeaderFields.sectionNames.get(i);
					}
				}
				break;

			case A5:
				for (int i = 0; i < count; i++) {
					names[i] = A5PartitionLayout.names.get(i);
				}
				break;

			case A2:
				for (int i = 0; i < count; i++) {
					names[i] = A2PartitionLayout.names.get(i);
				}
				break;
		}

		// Partitions become columns and fields become rows, the reverse of the usual layout.
		TableModel im = new DefaultTableModel(names, headers.length);
		DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
		cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);

		for (int i = 0; i < controller.firmware.partitions.size(); i++) {
			PartitionEntry e = controller.firmware.partitions.get(i);
			// %08X pads to eight upper-case hex digits, so a start of 0x1000 shows as 00001000.
			im.setValueAt(String.format("%08X", e.start), 0, i);
			im.setValueAt(String.format("%08X", e.end), 1, i);
			im.setValueAt(String.format("%08X", e.crc), 2, i);
			im.setValueAt(e.majorVersion + "." + e.minorVersion, 3, i);
			im.setValueAt(e.year + "." + e.month + "." + e.day, 4, i);
			im.setValueAt(String.format("%08X", e.length), 5, i);
			im.setValueAt(String.format("%08X", e.loadAddress), 6, i);
			// %02X gives at least two hex digits, so a flag of 5 shows as 05.
			im.setValueAt(String.format("%02X", e.flag), 7, i);
			im.setValueAt(String.format("%02X", e.magic), 8, i);
		}

		controller.mainWindow.infoTable.setModel(im);

		JTable it = controller.mainWindow.infoTable;

		it.setEnabled(false); // Prevent editing by user
		it.setFont(new Font("Courier New", Font.PLAIN, 12));

		for (int i = 0; i < it.getColumnCount(); i++) {
			it.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
		}

		System.out.println(controller.firmware);

		// remove columns of stubbed partitions, from the last one backwards
		for (int i = controller.firmware.partitions.size() - 1; i >= 0; i--) {
			PartitionEntry e = controller.firmware.partitions.get(i);
			if (e.optional) {
				System.out.println(String.valueOf(i) + "  " + e.name + " is stubbed.");
				it.removeColumn(it.getColumnModel().getColumn(i));
			}
		}
	}
}
