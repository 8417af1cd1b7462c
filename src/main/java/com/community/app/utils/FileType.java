/*
 * Names two file kinds, IMAGE and BINARY, as an enum.
 */
package com.community.app.utils;

public enum FileType {

    IMAGE, BINARY;

}
