/*
 * Declares an empty abstract subtype of GraphicsBase that adds no members of its own.
 */
package javax.microedition.canvas;

public abstract class AbstractGraphics extends GraphicsBase {
}
