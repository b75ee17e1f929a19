// Stand-in for anet.channel.util.StringUtils (Alibaba's network library, from the Umeng push dependencies):
// blank tests of a string.
package anet.channel.util;

public class StringUtils {
    /** True for null and for a string of white space only. */
    public static boolean isBlank(String s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
