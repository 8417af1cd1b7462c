/*
 * Declares an empty public class with no fields or methods.
 */
package com.community.app.db;

public class DBUtils {
}
