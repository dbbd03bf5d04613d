/*
 * Base for file jobs: holds the input file and a thread that runs the task.
 */
package app.firmware;

import java.io.File;

public abstract class FileTask implements Runnable {

  public File inputFile;
  public Thread thread;

  public FileTask(File inputFile) {
    this.inputFile = inputFile;
    this.thread = new Thread(this);
  }
}
