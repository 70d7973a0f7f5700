package javax.microedition.canvas;

/**
 * Only the type of ToastNotice.sentinel, which is always null.
 */
public class RedirectContinueListener {
}
