// Stand-in for the maker's library: AssistenzaLogger, written from its callers in the first commit.
package it.zallavo.entrate.sfe.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Il registro dell'applicazione (java.util.logging, logger "assistenza"). */
public class AssistenzaLogger {

	private static final Logger LOG = Logger.getLogger("assistenza");

	public static void debug(String message) {
		LOG.fine(message);
	}

	public static void info(String message) {
		LOG.info(message);
	}

	public static void error(String message, Throwable t) {
		LOG.log(Level.SEVERE, message, t);
	}

	public static void warning(String message, Throwable t) {
		LOG.log(Level.WARNING, message, t);
	}
}
