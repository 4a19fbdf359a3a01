/*
 * Declares an empty class with no fields or behavior.
 */
package app.reminder;

public class Placeholder {}
