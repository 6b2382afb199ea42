package kr.co.cyviro.insight.lib.squareup.tape;

import java.io.Serializable;

/**
 * A unit of work kept in a queue (serializable, so a FileObjectQueue can store it).
 */
public interface Task<T> extends Serializable {
  void execute(T callback);
}
