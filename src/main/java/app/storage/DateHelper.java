package app.storage;

/**
 * The issues and messages store under the name the conversation handlers use.
 */
public class DateHelper extends IssueDatabase {
}
