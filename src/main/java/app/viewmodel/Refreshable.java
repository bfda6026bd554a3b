/*
 * Declares a single refresh() call for objects that can be asked to refresh.
 */
package app.viewmodel;

public interface Refreshable {
    void refresh();
}
