/*
 * A public final class that declares no fields, methods or constructors.
 */
package com.zalmevex.share;

public final class EmptyMarker {

}
