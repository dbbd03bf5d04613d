package lannodor.editor;

import javax.swing.table.TableModel;

/**
 * Shows the AE table that was read in the editor's table view, on the UI thread.
 */
final class AeTableViewUpdater implements Runnable {

    private final LannoDorEditor editor;
    private final TableModel model;

    AeTableViewUpdater(LannoDorEditor editor, TableModel model) {
        this.editor = editor;
        this.model = model;
    }

    @Override
    public void run() {
        // Replacing the model drops every row of the previous load.
        editor.table.setModel(model);
    }
}
