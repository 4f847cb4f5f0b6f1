/*
 * Final class with no members, so it holds no state and cannot be subclassed.
 */
package com.zalmevex.commons;

public final class CommonsHolder {
}
