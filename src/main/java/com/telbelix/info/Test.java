/*
 * Declares an empty class with no fields or methods.
 */
package com.telbelix.info;

public class Test {
}
