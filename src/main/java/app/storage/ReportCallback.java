/*
 * Declares a public interface with no methods.
 */
package app.storage;

public interface ReportCallback {

}
