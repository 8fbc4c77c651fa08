/*
 * Converts between URL query strings and nested maps and lists, and writes such trees back out as
 * form strings or JSON text. parse splits a string into name/value pairs with toNamesAndValues,
 * turns each bracketed name such as a[b][] into a path, optionally URL-decodes the value, and
 * hands the path to putNestedValue. putNestedValue builds or walks LinkedHashMaps and ArrayLists,
 * so insertion order is kept. toFormString walks the tree the other way, sharing one mutable path
 * list across its map and list overloads and rebuilding each leaf name with joinPath.
 */
package com.lanvitor.android.router.core;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QueryString {
    /**
     * Always throws, so the class is used only through its static methods.
     */
    public QueryString() {
        throw new UnsupportedOperationException();
    }

    /**
     * Copies any array into a list through reflection, so primitive elements come back boxed;
     * Array.getLength throws IllegalArgumentException when the argument is not an array.
     */
    public static List<Object> arrayToList(Object array) {
        int arrayLength = Array.getLength(array);
        List<Object> newList = new ArrayList<>(arrayLength);
        for (int j = 0; j < arrayLength; j += 1) {
            newList.add(Array.get(array, j));
        }
        return newList;
    }

    /**
     * Returns true for an empty sequence, since the loop finds no non-digit; putNestedValue relies
     * on this so that an empty segment, as in a[], asks for a list.
     */
    public static boolean isDigits(CharSequence charSequence) {
        int length = charSequence.length();
        for (int i = 0; i < length; i += 1) {
            char c = charSequence.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    public static List<Object> newList() {
        return new ArrayList<>();
    }

    public static Map<String, Object> newMap() {
        return new LinkedHashMap<>();
    }

    /**
     * Stores value at the end of a path of keys and list indexes, creating containers as it goes.
     * Each inner segment is looked up in the current container. When it is missing, the following
     * segment decides the new container: a list if it is digits or empty, otherwise a map. The
     * last segment names a map key, or must be empty to append to a list. For the path [a,b,""]
     * and value x, an empty map becomes {a:{b:[x]}}.
     */
    @SuppressWarnings("unchecked")
    public static void putNestedValue(Map<String, Object> map, List<String> paths, @Nullable String value) {
        Object parent = map; // may be Map or List only
        int i = 0;
        // n excludes the last segment, which is handled after the loop; a single-segment path
        // skips the loop and puts straight into map.
        int n = paths.size() - 1;
        for (; i < n; i += 1) {
            Object result = null;
            String key = paths.get(i);
            if (parent instanceof Map) {
                Map<String, Object> parentMap = (Map<String, Object>) parent;
                if (parentMap.containsKey(paths.get(i))) {
                    result = parentMap.get(key);
                    // A key that is present with a null value cannot be descended into, so it is
                    // rejected rather than replaced.
                    if (result == null) {
                        throw new IllegalArgumentException();
                    }
                } else {
                    if (isDigits(paths.get(i + 1))) {
                        result = newList();
                    } else {
                        result = newMap();
                    }
                    parentMap.put(key, result);
                }
            } else if (parent instanceof List) {
                List<Object> parentList = (List<Object>) parent;
                // Inside a list a segment must be a decimal index; the emptiness check follows
                // because isDigits accepts the empty string. Integer.valueOf throws
                // NumberFormatException for a digit run too large for an int.
                if (!isDigits(key)) {
                    throw new IllegalArgumentException("it's an array");
                }
                if (key.isEmpty()) {
                    throw new IllegalArgumentException("path cannot be empty");
                }
                int index = Integer.valueOf(key);
                // An index below the size reuses the element, one equal to the size appends a new
                // container, and anything larger is refused, so a[0][x] must come before a[1][x].
                if (index < parentList.size()) {
                    result = parentList.get(index);
                    if (result == null) {
                        throw new IllegalArgumentException();
                    }
                } else if (index == parentList.size()) {
                    if (isDigits(paths.get(i + 1))) {
                        result = newList();
                    } else {
                        result = newMap();
                    }
                    parentList.add(result);
                } else {
                    throw new IllegalArgumentException("you must create array element one by one");
                }
            } else {
                // Reached when an earlier segment led to a leaf value, such as a String, rather
                // than a container.
                throw new IllegalArgumentException("not a supported Collection");
            }
            parent = result;
        }
        String key = paths.get(paths.size() - 1);
        if (parent instanceof Map) {
            Map<String, Object> parentMap = (Map<String, Object>) parent;
            // Map keys overwrite, so a repeated name such as a=1&a=2 keeps the last value.
            if (key.isEmpty()) {
                throw new IllegalArgumentException("map must specify a name of key");
            }
            parentMap.put(key, value);
        } else if (parent instanceof List) {
            List<Object> parentList = (List<Object>) parent;
            // The final segment under a list must be empty, so a[]=x appends while a[0]=x is
            // rejected here.
            if (!key.isEmpty()) {
                throw new IllegalArgumentException("list cannot specify name");
            }
            parentList.add(value);
        } else {
            throw new UnsupportedOperationException("cannot override this value");
        }
    }

    /**
     * Writes the first segment bare and the rest in brackets: [a,1,b] gives a[1][b], and an empty
     * segment gives [].
     */
    public static String joinPath(List<String> list) {
        StringBuilder builder = new StringBuilder(0x21);
        for (int i = 0, n = list.size(); i < n; i += 1) {
            if (i == 0) {
                builder.append(list.get(i));
            } else {
                builder.append('[');
                builder.append(list.get(i));
                builder.append(']');
            }
        }
        return builder.toString();
    }

    public static Map<String, Object> listToMap(List list) {
        Map<String, Object> map = newMap();
        for (int i = 0, n = list.size(); i < n; i += 1) {
            map.put(String.valueOf(i), list.get(i));
        }
        return map;
    }

    public static Map<String, Object> parse(String queryString, boolean decode) {
        return parse(toNamesAndValues(queryString), decode);
    }

    public static Map<String, Object> parse(List<String> nameAndValueList, boolean decode) {
        // Entries come in name, value order, so an odd count cannot pair up.
        if ((nameAndValueList.size() & 1) != 0) {
            throw new IllegalArgumentException("nameAndValues.size() must be even");
        }
        Map<String, Object> result = QueryString.newMap();
        for (int i = 0, n = nameAndValueList.size(); i < n; i += 2) {
            // convert to trimmed strings
            String name = nameAndValueList.get(i).trim();
            // A bare name has a null value, which stays null through trimming and decoding; names
            // are trimmed but never URL-decoded.
            String value = nameAndValueList.get(i + 1);
            if (value != null) {
                value = value.trim();
            }
            // parse nested paths like "a[b][0]"
            List<String> paths = new ArrayList<>();
            int close;
            // Each '[' is paired with the next ']'. Text before the first '[' becomes the first
            // segment, and text between a ']' and the next '[' is dropped. For a[b][0] the paths
            // are [a,b,0].
            for (int j = name.indexOf('['); j >= 0; j = name.indexOf('[', close + 1)) {
                close = name.indexOf(']', j + 1);
                // close is -1 when no ']' follows; it cannot be 0, because the search starts at j
                // + 1.
                if (close <= 0) {
                    throw new IllegalArgumentException("bracket not in couples");
                }
                if (paths.size() == 0) {
                    paths.add(name.substring(0, j));
                }
                paths.add(name.substring(j + 1, close));
            }
            // A name without brackets is a single top-level key.
            if (paths.size() == 0) {
                paths.add(name);
            }
            // decode
            String decodedValue = null;
            if (value != null) {
                // Trimming happens before decoding, so spaces written as + or %20 at either end
                // survive.
                if (decode) {
                    decodedValue = urlDecode(value);
                } else {
                    decodedValue = value;
                }
            }
            // set result
            QueryString.putNestedValue(result, paths, decodedValue);
        }
        return result;
    }

    /**
     * Builds name=value pieces joined by '&' without encoding anything. parentPaths is shared with
     * the recursive calls: each entry adds its key, writes or recurses, then removes it, so the
     * list ends at the size it started. A null value writes just the name, and arrays are treated
     * as lists.
     */
    public static String toFormString(Map<String, Object> map, @Nullable List<String> parentPaths) {
        if (parentPaths == null) {
            parentPaths = new ArrayList<>();
        }
        StringBuilder builder = new StringBuilder(0x21);
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            List<String> paths = parentPaths;
            paths.add(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof String) {
                builder.append(joinPath(paths));
                builder.append('=');
                builder.append((String) value);
            } else if (value instanceof List) {
                builder.append(toFormString((List) value, paths));
            } else if (value instanceof Map) {
                builder.append(toFormString((Map) value, paths));
            } else if (value == null) {
                builder.append(joinPath(paths));
            } else if (value.getClass().isArray()) {
                builder.append(toFormString(arrayToList(value), paths));
            } else {
                builder.append(joinPath(paths));
                builder.append('=');
                builder.append(value.toString());
            }
            paths.remove(paths.size() - 1);
            builder.append('&');
        }
        // Drops the '&' appended after the last entry; an empty map returns an empty string.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Leaf elements get an empty segment so they read back by appending, while nested containers
     * get their index so putNestedValue can find them again. For example, {a:[x,{b:y}]} gives
     * a[]=x&a[1][b]=y, which parse turns back into the same tree.
     */
    public static String toFormString(List<Object> list, @Nullable List<String> parentPaths) {
        if (parentPaths == null) {
            parentPaths = new ArrayList<>();
        }
        StringBuilder builder = new StringBuilder(0x21);
        for (int i = 0, n = list.size(); i < n; i += 1) {
            List<String> paths = parentPaths;
            Object value = list.get(i);
            if (value instanceof String) {
                paths.add("");
                builder.append(joinPath(paths));
                builder.append('=');
                builder.append((String) value);
            } else if (value instanceof List) {
                paths.add(String.valueOf(i));
                builder.append(toFormString((List) value, paths));
            } else if (value instanceof Map) {
                paths.add(String.valueOf(i));
                builder.append(toFormString((Map) value, paths));
            } else if (value == null) {
                paths.add("");
                builder.append(joinPath(paths));
            } else if (value.getClass().isArray()) {
                paths.add(String.valueOf(i));
                builder.append(toFormString(arrayToList(value), paths));
            } else {
                paths.add("");
                builder.append(joinPath(paths));
                builder.append('=');
                builder.append(value.toString());
            }
            paths.remove(paths.size() - 1);
            builder.append('&');
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 只支持一部分 Java Type：Number、Boolean、Map、List、String。
     */
    public static String toJsonString(Map<String, Object> map) {
        StringBuilder builder = new StringBuilder(0x21);
        builder.append("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            builder.append('"');
            builder.append(escapeJson(entry.getKey()));
            builder.append("\":");
            Object value = entry.getValue();
            if (value instanceof String) {
                builder.append('"');
                builder.append(escapeJson((String) value));
                builder.append('"');
            } else if (value instanceof List) { // list
                builder.append(toJsonString((List) value));
            } else if (value instanceof Map) { // object
                builder.append(toJsonString((Map) value));
            } else if (value instanceof Number || value instanceof Boolean) { // number or bool
                builder.append(value.toString());
            } else if (value == null) { // null
                builder.append("null");
            } else { // any other object, written as a quoted string
                builder.append('"');
                builder.append(escapeJson(value.toString()));
                builder.append('"');
            }
            builder.append(',');
        }
        // The check is against 1 because the builder already holds the opening brace, so only a
        // trailing comma is removed.
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.append("}").toString();
    }

    /**
     * 只支持一部分 Java Type：Number、Boolean、Map、List、String。
     */
    public static String toJsonString(List<Object> list) {
        StringBuilder builder = new StringBuilder(0x21);
        builder.append("[");
        for (Object entry : list) {
            if (entry instanceof String) {
                builder.append('"');
                builder.append(escapeJson((String) entry));
                builder.append('"');
            } else if (entry instanceof List) { // list
                builder.append(toJsonString((List) entry));
            } else if (entry instanceof Map) { // object
                builder.append(toJsonString((Map) entry));
            } else if (entry instanceof Number || entry instanceof Boolean) { // number or bool
                builder.append(entry.toString());
            } else if (entry == null) { // null
                builder.append("null");
            } else { // any other object, written as a quoted string
                builder.append('"');
                builder.append(escapeJson(entry.toString()));
                builder.append('"');
            }
            builder.append(',');
        }
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.append("]").toString();
    }

    /**
     * Escapes quotes and backslashes with a preceding backslash, and each control character below
     * 0x20 as backslash, u and four lowercase hex digits; other characters, non-ASCII included,
     * pass through unchanged.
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

    /**
     * "a=1&b&c=" gives [a,"1",b,null,c,""]. Empty pieces, as after a trailing "&" or between "&&",
     * are skipped.
     */
    public static List<String> toNamesAndValues(String queryString) {
        List<String> result = new ArrayList<>();
        // An empty input has no pairs.
        if (queryString.length() == 0) {
            return result;
        }
        // pos may reach the length itself so that a trailing piece is read; at that point indexOf
        // finds no '&', the offset equals pos and the loop steps past the end.
        for (int pos = 0; pos <= queryString.length(); ) {
            int ampersandOffset = queryString.indexOf('&', pos);
            if (ampersandOffset == -1) {
                ampersandOffset = queryString.length();
            }
            if (ampersandOffset == pos) {
                pos++;
                continue;
            }
            int equalsOffset = queryString.indexOf('=', pos);
            // Only the first '=' within the piece splits it, so a=b=c gives name a and value b=c;
            // an '=' that lies after the next '&' belongs to a later piece.
            if (equalsOffset == -1 || equalsOffset > ampersandOffset) {
                result.add(queryString.substring(pos, ampersandOffset));
                result.add(null); // No value for this name.
            } else {
                result.add(queryString.substring(pos, equalsOffset));
                result.add(queryString.substring(equalsOffset + 1, ampersandOffset));
            }
            pos = ampersandOffset + 1;
        }
        return result;
    }

    /**
     * URLDecoder turns + into a space and percent escapes into UTF-8 characters, and throws
     * IllegalArgumentException on a malformed escape. Every Java platform must support UTF-8, so
     * the checked exception is handled only to satisfy the compiler.
     */
    public static String urlDecode(String encoded) {
        try {
            return URLDecoder.decode(encoded, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("never happens");
        }
    }
}
