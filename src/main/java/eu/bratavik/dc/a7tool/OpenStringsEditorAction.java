/*
 * Constructs a new EditorController on each menu click and does nothing else with it.
 */
package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.dalnolor.EditorController;

final class OpenStringsEditorAction implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent ae) {
        new EditorController();
    }

}
