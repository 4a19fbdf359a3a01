/*
 * Declares a public class with no members.
 */
package app.storage;

public class ReportSchema {

}
