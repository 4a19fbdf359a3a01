/*
 * Holds two public, mutable string fields, set together by the constructor.
 */
package app.model;

public class StringPair {
  public String first, second;

  public StringPair(String first, String second) {
    this.first = first;
    this.second = second;
  }
}
