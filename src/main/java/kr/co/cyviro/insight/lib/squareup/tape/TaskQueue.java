/*
 * Wraps another ObjectQueue of tasks and forwards size, add and remove to it unchanged. peek gives
 * each task to an optional TaskInjector before returning it. setListener wraps the listener so
 * callbacks report this queue rather than the inner one.
 */
package kr.co.cyviro.insight.lib.squareup.tape;

public class TaskQueue<T extends Task> implements ObjectQueue<T> {
  private final ObjectQueue<T> delegate;
  private final TaskInjector<T> taskInjector;

  /** Create a new task queue with a null injector */
  public TaskQueue(ObjectQueue<T> delegate) {
    // Without an injector, peek returns tasks exactly as the inner queue gives them.
    this(delegate, null);
  }
  
  public TaskQueue(ObjectQueue<T> delegate, TaskInjector<T> taskInjector) {
    this.delegate = delegate;
    this.taskInjector = taskInjector;
  }
  
  public T peek() {
    T task = delegate.peek();
    // Injection happens on every peek of a non-null task, so the same head task is injected again
    // each time it is peeked.
    if (task != null && taskInjector != null) {
      taskInjector.injectMembers(task);
    }
    return task;
  }

  public int size() {
    return delegate.size();
  }

  public void add(T entry) {
    delegate.add(entry);
  }

  public void remove() {
    delegate.remove();
  }

  public void setListener(final Listener<T> listener) {
    if (listener != null) {
      // The adapter replaces the inner queue argument with this wrapper, so listeners only ever
      // see the TaskQueue.
      delegate.setListener(new Listener<T>() {
        @Override public void onAdd(ObjectQueue<T> queue, T entry) {
          listener.onAdd(TaskQueue.this, entry);
        }

        @Override public void onRemove(ObjectQueue<T> queue) {
          listener.onRemove(TaskQueue.this);
        }
      });
    } else {
      // Passing null clears the listener on the inner queue.
      delegate.setListener(null);
    }
  }
}
