// Stand-in for the framework: text helpers.
package net.drasavel.core.util;

public final class StringUtils {
    // 1234567 gives "1 234 567".
    public static String toString(int number) {
        return String.format("%,d", number).replace(',', ' ');
    }

    public static String removeLast(String text, int count) {
        return text.substring(0, Math.max(0, text.length() - count));
    }
}
