/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.solsatra.android2d.igp;

public final class IgpEmptyHolder
{
}
