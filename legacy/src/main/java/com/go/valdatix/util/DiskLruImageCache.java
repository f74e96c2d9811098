/*
 * Declares an empty class with no fields or methods.
 */
package com.go.valdatix.util;

public class DiskLruImageCache {

}
