/*
 * Declares an empty final class with no members or behaviour.
 */
package com.galmevik.pbank;

public final class EmptyHolder {
}
