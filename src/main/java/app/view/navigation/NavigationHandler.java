/*
 * Declares the single callback a screen supplies for its toolbar's up button.
 */
package app.view.navigation;

/**
 * Handles the toolbar's Home (up) button for the screen that holds it.
 */
public interface NavigationHandler {
    void navigateUp();
}
