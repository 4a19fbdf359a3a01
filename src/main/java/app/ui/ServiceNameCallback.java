/*
 * Single-method callback that receives a resolved service name.
 */
package app.ui;

public interface ServiceNameCallback {
    void onNameResolved(String name);
}
