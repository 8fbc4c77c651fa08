package unnamed;

public final class CharTrimmer {

    /** Strips every leading and trailing {@code c}: trim("/a/b/", '/') gives "a/b". */
    public static String trim(String s, char c) {
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == c) {
            start++;
        }
        while (end > start && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(start, end);
    }
}
