/*
 * Names the button that a dialog callback reports. Only POSITIVE exists.
 */
package unnamed;

public enum DialogButton {
    POSITIVE
}
