package com.tellelio.core.log;

/**
 * Stand-in for the platform's log: prints module, level and the message with each {} replaced by
 * the next argument.
 */
public class Trace {

	public static void log(String module, int level, String message, Object... args) {
		System.out.println("[" + module + "][" + level + "] " + format(message, args));
	}

	public static void logInfo(String module, String message, Object... args) {
		log(module, 1, message, args);
	}

	public static void logDebug(String module, String message, Object... args) {
		log(module, 0, message, args);
	}

	public static String format(String message, Object... args) {
		StringBuilder text = new StringBuilder();
		int from = 0;
		for (Object arg : args) {
			int at = message.indexOf("{}", from);
			if (at < 0) {
				break;
			}
			text.append(message, from, at).append(arg);
			from = at + 2;
		}
		return text.append(message.substring(from)).toString();
	}
}
