/*
 * Stand-in support, not project code: reads stubs/standins.properties, the data every stand-in
 * in stubs/ serves (catalogues, users, folders) and the settings that point the code at local
 * stand-in servers. The file is named by the system property "standins" (default
 * stubs/standins.properties). Tests may override a value with set().
 */
package standins;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class Standins {
	private static Properties props;

	private Standins() {
	}

	private static synchronized Properties props() {
		if (props == null) {
			props = new Properties();
			try (InputStream in = new FileInputStream(System.getProperty("standins", "stubs/standins.properties"))) {
				props.load(in);
			} catch (IOException e) {
				System.err.println("standins: " + e);
			}
		}
		return props;
	}

	/** The value of key, or null when the settings have none (an empty value counts as none). */
	public static String get(String key) {
		String v = props().getProperty(key);
		return v == null || v.isEmpty() ? null : v.trim();
	}

	public static String get(String key, String def) {
		String v = get(key);
		return v == null ? def : v;
	}

	/** A comma-separated value as a list; empty when absent. */
	public static List<String> list(String key) {
		List<String> out = new ArrayList<>();
		String v = get(key);
		if (v != null)
			for (String s : v.split(","))
				if (!s.trim().isEmpty())
					out.add(s.trim());
		return out;
	}

	/** The keys that start with prefix, in no order. */
	public static List<String> keys(String prefix) {
		List<String> out = new ArrayList<>();
		for (String k : props().stringPropertyNames())
			if (k.startsWith(prefix))
				out.add(k);
		return out;
	}

	/** Sets (or with null removes) a value for this process; for tests and the start. */
	public static synchronized void set(String key, String value) {
		if (value == null)
			props().remove(key);
		else
			props().setProperty(key, value);
	}

	/** Drops set() overrides: the file is read again on the next get. */
	public static synchronized void reset() {
		props = null;
	}
}
