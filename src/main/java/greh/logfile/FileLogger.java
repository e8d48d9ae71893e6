/*
 * Sends Log output into a file. install saves the current Log.fileLog and puts this logger in its
 * place; restore puts the saved logger back and closes the stream, so install and restore calls
 * must nest in order. All three steps do nothing while Log.enabled is false.
 */
package greh.logfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import greh.log.Log;

public class FileLogger {
	private FileOutputStream stream;
	private FileLogger previousLog;

	public FileLogger(File file) {
		if (!Log.enabled) {
			return;
		}
		try {
			// If the file cannot be opened, stream stays null and write drops all data.
			stream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void write(String data) {
		if (data == null) {
			return;
		}
		if (stream != null) {
			try {
				stream.write(data.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void install() {
		if (!Log.enabled) {
			return;
		}
		previousLog = Log.fileLog;
		Log.fileLog = this;
	}

	public void restore() {
		if (!Log.enabled) {
			return;
		}
		Log.fileLog = previousLog;
		try {
			if (stream != null) stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
