package app.dalnolor;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import app.firmware.LanguageCompiler;

import java.io.File;

final class BuildTask implements Runnable {

	private BuildAction owner;

	BuildTask(BuildAction owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		System.out.println("Compile modified strings.bin");
		File binFile = owner.owner.binFile;
		// Needs a loaded file and its table; the existing bin is deleted before the compiler
		// writes it anew.
		if (binFile == null || owner.owner.stringsData == null) {
			LannoDorEditor.reportMessage("Please load a strings.bin first", ErrorType.STRINGSEDITORFAIL);
			return;
		}
		binFile.delete();
		owner.owner.binBuilder = new LanguageCompiler(binFile, owner.owner.stringsData);
		owner.owner.binBuilder.run();
	}
}
