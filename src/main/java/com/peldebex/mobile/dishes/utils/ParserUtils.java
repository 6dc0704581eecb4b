/*
 * Declares a utility class that has no members.
 */
package com.peldebex.mobile.dishes.utils;

public class ParserUtils {
}
