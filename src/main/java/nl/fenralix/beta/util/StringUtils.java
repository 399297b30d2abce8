/*
 * Reports whether a string is null or has length zero; strings of only whitespace count as not
 * empty.
 */
package nl.fenralix.beta.util;

public class StringUtils {

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
