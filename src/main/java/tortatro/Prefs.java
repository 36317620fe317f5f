/*
 * Holds one shared option byte as a static field.
 */
package tortatro;

public final class Prefs {
	
	public static byte option;
}
