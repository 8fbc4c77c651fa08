/*
 * Reading goes through toNamesAndValues, which splits a raw query on '&' and '=' into a flat
 * name/value list. parse then cuts each name into bracket segments and hands them to
 * putNestedValue to grow the result tree. Writing walks such a tree: toFormString rebuilds bracket
 * keys with buildKeyPath and percent-encodes values, while toJsonString emits JSON through
 * escapeJson. Every member is static and no state is shared, and the LinkedHashMap containers from
 * newMap keep keys in first-seen order, so output follows input order.
 */
package com.lanvitor.android.jarvis.webview.bridge.util;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses query strings with bracket paths into nested maps and lists, and serializes them back
 * to form or JSON strings.
 */
public final class QueryString {

    /**
     * Names are split and trimmed but never URL-decoded; only values are decoded, and only when
     * decode is true.
     */
    public static Map<String, Object> parse(String query, boolean decode) {
        return parse(toNamesAndValues(query), decode);
    }

    public static Map<String, Object> parse(List<String> nameAndValues, boolean decode) {
        // The list alternates name and value; an odd size means a name without its value slot, so
        // it is rejected before anything is built.
        if ((nameAndValues.size() & 1) != 0) {
            throw new IllegalArgumentException("nameAndValues.size() must be even");
        }
        Map<String, Object> result = newMap();

        for (int i = 0, size = nameAndValues.size(); i < size; i += 2) {
            String name = nameAndValues.get(i).trim();
            String value = nameAndValues.get(i + 1);
            if (value != null) {
                value = value.trim();
            }

            List<String> paths = new ArrayList<>();
            // Text before the first '[' becomes the top key and each bracket pair adds one
            // segment, so "a[b][0]" gives [a, b, 0] and "a[]" gives [a, ""]; characters between or
            // after bracket pairs are dropped.
            int bracketLeftPosition = name.indexOf('[');
            while (bracketLeftPosition >= 0) {
                int bracketRightPosition = name.indexOf(']', bracketLeftPosition + 1);
                // The search starts past the '[', so the only failing result is -1; an unclosed
                // bracket as in "a[b" throws.
                if (bracketRightPosition <= 0) {
                    throw new IllegalArgumentException("bracket not in couples");
                }
                if (paths.size() == 0) {
                    paths.add(name.substring(0, bracketLeftPosition));
                }
                paths.add(name.substring(bracketLeftPosition + 1, bracketRightPosition));
                bracketLeftPosition = name.indexOf('[', bracketRightPosition + 1);
            }

            if (paths.size() == 0) {
                paths.add(name);
            }

            // Decoding runs after trimming, so an encoded space such as "%20" at either end of a
            // value survives as a space.
            if (value != null && decode) {
                value = urlDecode(value);
            }

            // Repeated plain names overwrite, so "a=1&a=2" keeps 2, while "a[]=1&a[]=2" appends
            // and gives {a=[1, 2]}.
            putNestedValue(result, paths, value);
        }
        return result;
    }

    /**
     * Writes one key=value piece per leaf, joined by '&'. path holds the keys above content; each
     * entry pushes its key and pops it afterwards, so the caller's list ends as it began. Example:
     * {a=[x, y], b={c=1}} gives "a[]=x&a[]=y&b[c]=1". Keys are written raw and values go through
     * urlEncode.
     */
    @SuppressWarnings("unchecked")
    public static String toFormString(Map<String, Object> content, @Nullable List<String> path) {
        if (path == null) {
            path = new ArrayList<>();
        }
        StringBuilder builder = new StringBuilder(33);
        for (Map.Entry<String, Object> entry : content.entrySet()) {
            // Length before this entry, so an entry that wrote nothing, such as an empty nested
            // map or list, adds no '&'.
            int pathLength = builder.length();

            path.add(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof String) {
                builder.append(buildKeyPath(path)).append('=')
                        .append(urlEncode((String) value));
            } else if (value instanceof List) {
                builder.append(toFormString((List<Object>) value, path));
            } else if (value instanceof Map) {
                builder.append(toFormString((Map<String, Object>) value, path));
            } else if (value == null) {
                // A null leaf becomes the bare key with no '=', which toNamesAndValues reads back
                // as a null value.
                builder.append(buildKeyPath(path));
            } else if (value.getClass().isArray()) {
                builder.append(toFormString(arrayToList(value), path));
            } else {
                // Numbers, booleans and other objects go through toString, so parsing the result
                // back yields Strings.
                builder.append(buildKeyPath(path)).append('=')
                        .append(urlEncode(value.toString()));
            }

            path.remove(path.size() - 1);
            if (builder.length() > pathLength) {
                builder.append('&');
            }
        }
        // Every non-empty piece ends with '&', so the last character here is always a separator to
        // drop.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Strings, nulls and other leaves get an empty bracket segment, which parse turns into list
     * appends. Nested lists, maps and arrays get their index instead, so [x, {k=v}] under a
     * becomes "a[]=x&a[1][k]=v" and parses back to the same shape.
     */
    @SuppressWarnings("unchecked")
    public static String toFormString(List<Object> content, @Nullable List<String> path) {
        if (path == null) {
            path = new ArrayList<>();
        }
        StringBuilder builder = new StringBuilder(33);
        for (int i = 0, size = content.size(); i < size; i++) {
            int pathLength = builder.length();
            Object value = content.get(i);
            if (value instanceof String) {
                path.add("");
                builder.append(buildKeyPath(path)).append('=')
                        .append(urlEncode((String) value));
            } else if (value instanceof List) {
                path.add(String.valueOf(i));
                builder.append(toFormString((List<Object>) value, path));
            } else if (value instanceof Map) {
                path.add(String.valueOf(i));
                builder.append(toFormString((Map<String, Object>) value, path));
            } else if (value == null) {
                path.add("");
                builder.append(buildKeyPath(path));
            } else if (value.getClass().isArray()) {
                path.add(String.valueOf(i));
                builder.append(toFormString(arrayToList(value), path));
            } else {
                path.add("");
                builder.append(buildKeyPath(path)).append('=')
                        .append(urlEncode(value.toString()));
            }

            path.remove(path.size() - 1);
            if (builder.length() > pathLength) {
                builder.append('&');
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Keys and text values are quoted after escapeJson; Number and Boolean values are written
     * through toString, null as null, and any other object as its quoted toString. The trailing
     * ',' is removed only when the builder holds more than the opening brace, so an empty map
     * gives "{}".
     */
    @SuppressWarnings("unchecked")
    public static String toJsonString(Map<String, Object> content) {
        StringBuilder builder = new StringBuilder(33);
        builder.append("{");
        for (Map.Entry<String, Object> entry : content.entrySet()) {
            builder.append('"').append(escapeJson(entry.getKey())).append("\":");
            Object value = entry.getValue();
            if (value instanceof String) {
                builder.append('"').append(escapeJson((String) value)).append('"');
            } else if (value instanceof List) {
                builder.append(toJsonString((List<Object>) value));
            } else if (value instanceof Map) {
                builder.append(toJsonString((Map<String, Object>) value));
            } else if (value instanceof Number || value instanceof Boolean) {
                builder.append(value.toString());
            } else if (value == null) {
                builder.append("null");
            } else {
                builder.append('"').append(escapeJson(value.toString())).append('"');
            }
            builder.append(',');
        }
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.append("}").toString();
    }

    /**
     * Same value rules as the map form, producing a JSON array; an empty list gives "[]".
     */
    @SuppressWarnings("unchecked")
    public static String toJsonString(List<Object> content) {
        StringBuilder builder = new StringBuilder(33);
        builder.append("[");
        for (Object value : content) {
            if (value instanceof String) {
                builder.append('"').append(escapeJson((String) value)).append('"');
            } else if (value instanceof List) {
                builder.append(toJsonString((List<Object>) value));
            } else if (value instanceof Map) {
                builder.append(toJsonString((Map<String, Object>) value));
            } else if (value instanceof Number || value instanceof Boolean) {
                builder.append(value.toString());
            } else if (value == null) {
                builder.append("null");
            } else {
                builder.append('"').append(escapeJson(value.toString())).append('"');
            }
            builder.append(',');
        }
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.append("]").toString();
    }

    // Puts the value at a nested path such as "a[b][0][c]", creating maps and lists on the way.
    @SuppressWarnings("unchecked")
    public static void putNestedValue(Map<String, Object> content, List<String> path, @Nullable String value) {
        // The walk stops one short of the last segment: each earlier segment picks or creates the
        // container that the next segment indexes, and the last segment decides how the value is
        // stored.
        Object queryContainer = content;
        // go to deep
        for (int i = 0, last = path.size() - 1; i < last; i++) {
            String currentKey = path.get(i);
            if (queryContainer instanceof Map) {
                Map<String, Object> currentMap = (Map<String, Object>) queryContainer;
                // exist
                if (currentMap.containsKey(path.get(i))) {
                    // An existing key holding null, as left by a bare "a" with no '=', cannot be
                    // descended into and throws; an existing String leaf is rejected on the
                    // following step.
                    queryContainer = currentMap.get(currentKey);
                    if (queryContainer == null) {
                        throw new IllegalArgumentException();
                    }
                } else {
                    // The next segment picks the new container's kind: digits, or an empty segment
                    // since isDigits("") is true, create a list; anything else creates a map.
                    if (isDigits(path.get(i + 1))) {
                        queryContainer = newList();
                    } else {
                        queryContainer = newMap();
                    }
                    currentMap.put(currentKey, queryContainer);
                }
            } else if (queryContainer instanceof List) {
                List<Object> currentList = (List<Object>) queryContainer;
                if (!isDigits(currentKey)) {
                    throw new IllegalArgumentException("it's an array");
                }

                // An empty segment passes isDigits, so it is caught here before Integer.valueOf; a
                // digit string beyond int range, such as "99999999999", throws
                // NumberFormatException there.
                if (currentKey.isEmpty()) {
                    throw new IllegalArgumentException("path cannot be empty");
                }
                int index = Integer.valueOf(currentKey);

                // exist array
                if (index < currentList.size()) {
                    queryContainer = currentList.get(index);
                    if (queryContainer == null) {
                        throw new IllegalArgumentException();
                    }
                    continue;
                }
                // Only the index equal to the current size may create an element, so a[0] must
                // exist before a[1]; any larger index falls through to the throw.
                if (index == currentList.size()) {
                    if (isDigits(path.get(i + 1))) {
                        queryContainer = newList();
                    } else {
                        queryContainer = newMap();
                    }
                    currentList.add(queryContainer);
                    continue;
                }

                // now you can't create any element
                throw new IllegalArgumentException("you must create array element one by one");
            } else {
                throw new IllegalArgumentException("not a supported Collection");
            }
        }

        // On a map the last segment must name a key; on a list it must be empty and the value is
        // appended, so "a[0]=x" fails while "a[]=x" adds x.
        String lastKey = path.get(path.size() - 1);
        if (queryContainer instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) queryContainer;
            if (lastKey.isEmpty()) {
                throw new IllegalArgumentException("map must specify a name of key");
            }
            map.put(lastKey, value);
        } else if (queryContainer instanceof List) {
            List<Object> list = (List<Object>) queryContainer;
            if (lastKey.isEmpty()) {
                list.add(value);
            } else {
                throw new IllegalArgumentException("list cannot specify name");
            }
        } else {
            throw new UnsupportedOperationException("cannot override this value");
        }
    }

    /**
     * Escapes only the quote, the backslash and control characters below 0x20; a tab (0x09) is
     * written as a backslash, the letter u and the digits 0009, while non-ASCII characters pass
     * through unchanged.
     */
    private static String escapeJson(String text) {
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0, length = text.length(); i < length; i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public static Map<String, Object> newMap() {
        return new LinkedHashMap<>();
    }

    public static List<Object> newList() {
        return new ArrayList<>();
    }

    /**
     * Uses java.lang.reflect.Array, so primitive arrays work too: int[]{1, 2} becomes a list of
     * boxed Integers 1 and 2. A non-array argument makes Array.getLength throw
     * IllegalArgumentException.
     */
    public static List<Object> arrayToList(Object array) {
        int length = Array.getLength(array);
        List<Object> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            result.add(Array.get(array, i));
        }
        return result;
    }

    /**
     * Accepts only ASCII '0' to '9' and returns true for an empty sequence, which putNestedValue
     * relies on to treat "[]" as a list; "-1" and "1.5" give false.
     */
    public static boolean isDigits(CharSequence str) {
        for (int i = 0, length = str.length(); i < length; i++) {
            char cursor = str.charAt(i);
            if (cursor < '0' || cursor > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns alternating name and value entries without trimming or decoding. Only the first '='
     * of a piece splits it, so "a=b=c" gives a and b=c, and "a=1&&b" gives [a, 1, b, null].
     */
    public static List<String> toNamesAndValues(String query) {
        List<String> result = new ArrayList<>();
        if (query.length() == 0) {
            return result;
        }
        // Running to pos == length reaches the piece after a trailing '&'; empty pieces are skipped.
        for (int pos = 0; pos <= query.length(); ) {
            int ampPos = query.indexOf('&', pos);
            if (ampPos == -1) {
                ampPos = query.length();
            }
            if (ampPos == pos) {
                pos++;
                continue;
            }
            int eqPos = query.indexOf('=', pos);
            // An '=' beyond the next '&' belongs to a later piece, so this piece has no value.
            if (eqPos == -1 || eqPos > ampPos) {
                result.add(query.substring(pos, ampPos));
                result.add(null);
            } else {
                result.add(query.substring(pos, eqPos));
                result.add(query.substring(eqPos + 1, ampPos));
            }
            pos = ampPos + 1;
        }
        return result;
    }

    /**
     * The first segment is written bare and each later one in brackets, so [a, 0, ""] gives
     * "a[0][]" and an empty path gives "".
     */
    public static String buildKeyPath(List<String> path) {
        StringBuilder builder = new StringBuilder(33);
        for (int i = 0, size = path.size(); i < size; i++) {
            if (i == 0) {
                builder.append(path.get(i));
            } else {
                builder.append('[').append(path.get(i)).append(']');
            }
        }
        return builder.toString();
    }

    /**
     * URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed escape
     * such as "%zz"; every Java platform must support UTF-8, so the catch is not expected to run.
     */
    public static String urlDecode(String content) {
        try {
            return URLDecoder.decode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("never happens");
        }
    }

    /**
     * A space becomes '+' and '&' or '=' become percent escapes, so a value containing them is not
     * split when read back by toNamesAndValues.
     */
    public static String urlEncode(String content) {
        try {
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return content;
    }

    /**
     * Keys are list indices as Strings, in list order, so [x, y] gives {0=x, 1=y}; the elements
     * themselves are stored without copying.
     */
    public static Map<String, Object> listToMap(List<?> jsonList) {
        Map<String, Object> result = newMap();
        for (int i = 0, size = jsonList.size(); i < size; i++) {
            result.put(String.valueOf(i), jsonList.get(i));
        }
        return result;
    }

    /**
     * Always throws, so the public constructor never yields an instance; the class is used only
     * through its static methods.
     */
    public QueryString() {
        throw new UnsupportedOperationException();
    }
}
