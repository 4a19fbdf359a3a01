package app.chat;

/**
 * Marks an object that carries request parameters.
 */
public interface ParamsProvider {
}
