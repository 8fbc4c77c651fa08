/*
 * Declares an empty utility class with no members.
 */
package com.lanvitor.matador.utils;

public class DeviceUtil {
}
