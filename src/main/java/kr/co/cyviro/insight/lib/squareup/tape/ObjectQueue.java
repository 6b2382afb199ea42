package kr.co.cyviro.insight.lib.squareup.tape;

/**
 * A first-in, first-out queue of objects.
 */
public interface ObjectQueue<T> {

  int size();

  void add(T entry);

  /** The head of the queue, or null when it is empty. */
  T peek();

  /** Removes the head. */
  void remove();

  void setListener(Listener<T> listener);

  interface Listener<T> {
    void onAdd(ObjectQueue<T> queue, T entry);

    void onRemove(ObjectQueue<T> queue);
  }
}
