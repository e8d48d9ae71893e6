/*
 * Static logging switch: logTagged and logException do nothing unless enabled is true, while write
 * always prints to standard output and also sends the text to the installed FileLogger, if one is
 * set.
 */
package greh.log;

import greh.logfile.FileLogger;

public class Log {

	static public boolean enabled = false;
	static public FileLogger fileLog = null;

	static public void logTagged(Object obj, String message) {
		if (!enabled) {
			return;
		}
		write("GREH_LOG: " + obj + ": " + message + "\n");
	}

	static public void logException(Exception e) {
		if (!enabled) {
			return;
		}
		e.printStackTrace();
		write("GREH_LOG: Exception msg: " + e.getMessage() + "\n");
	}

	static public void write(String message) {
		// Read once into a local, so the null check and the call use the same logger.
		FileLogger log = fileLog;
		if (log != null) {
			try {
				log.write(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println(message);
	}

	static public void runSafely(Runnable task) {
		try {
			task.run();
		} catch (Exception e) {
			logException(e);
		}
	}
}
