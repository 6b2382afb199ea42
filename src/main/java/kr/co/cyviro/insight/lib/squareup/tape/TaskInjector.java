package kr.co.cyviro.insight.lib.squareup.tape;

/**
 * Gives a task read back from a queue what it does not store (its context, its URL, ...).
 */
public interface TaskInjector<T extends Task> {
  void injectMembers(T task);
}
