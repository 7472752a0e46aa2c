package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of all stand-ins, from stubs.properties on the classpath; a -D system property of
 * the same key wins.
 */
public class Settings {

	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = Settings.class.getResourceAsStream("/stubs.properties")) {
			PROPERTIES.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("stubs.properties", e);
		}
	}

	public static String get(String key) {
		return System.getProperty(key, PROPERTIES.getProperty(key));
	}

	public static int getInt(String key) {
		return Integer.parseInt(get(key).trim());
	}
}
