/*
 * Declares an empty marker type with no members to implement.
 */
package com.go.valdatix.model;

public interface IMappable {
}
