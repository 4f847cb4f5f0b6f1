/*
 * Declares an empty final class with no fields or methods.
 */
package com.zalmevex.update;

public final class EmptyHolder {
}
