/*
 * Converts queue entries to and from bytes using Java object serialization. toStream writes one
 * object into the given stream, and from reads one object back from a byte array.
 */
package kr.co.cyviro.insight.lib.squareup.tape;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class SerializedConverter<T extends Serializable> implements FileObjectQueue.Converter<T> {
  @SuppressWarnings("unchecked")
  private T deserialize(InputStream in) throws IOException {
    ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(in, 1024));
    try {
      return (T) ois.readUnshared();
    } catch (ClassNotFoundException e) {
      // A class missing at read time is treated as impossible and raised as an Error rather than
      // an IOException.
      throw new AssertionError(e);
    }
  }

  @Override
  public T from(byte[] bytes) throws IOException {
    return deserialize(new ByteArrayInputStream(bytes));
  }

  @Override
  public void toStream(T object, OutputStream bytes) throws IOException {
    ObjectOutputStream oos = new ObjectOutputStream(bytes);
    oos.writeUnshared(object);
    // Closing the object stream also closes the caller's OutputStream.
    oos.close();
  }
}
