/*
 * Entries are held in memory as bytes and converted only on add and peek, so each peek decodes a
 * fresh object. Every public method is synchronized on the queue. Each change rewrites the whole
 * file, so its cost grows with the queue's length. Listeners are called after the file has been
 * written, while the lock is still held.
 */
package kr.co.cyviro.insight.lib.squareup.tape;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A queue kept in a file: a count, then each entry as its length and the bytes its Converter
 * wrote. The whole file is rewritten on each change, so what was added survives a restart. One
 * thread may add while another peeks and removes.
 */
public class FileObjectQueue<T> implements ObjectQueue<T> {
  private final File file;
  private final Converter<T> converter;
  /**
   * The head of the queue is at index 0.
   */
  private final List<byte[]> entries = new ArrayList<byte[]>();
  private Listener<T> listener;

  public FileObjectQueue(File file, Converter<T> converter) throws IOException {
    this.file = file;
    this.converter = converter;
    // A missing file means an empty queue; the first write creates the file.
    if (file.exists()) {
      DataInputStream in = new DataInputStream(new FileInputStream(file));
      try {
        // For example, a count of 2, then length 3 with three bytes, then length 1 with one byte,
        // reads as two entries. A shorter file makes the constructor throw.
        for (int n = in.readInt(); n > 0; n--) {
          byte[] entry = new byte[in.readInt()];
          in.readFully(entry);
          entries.add(entry);
        }
      } finally {
        in.close();
      }
    }
  }

  @Override public synchronized int size() {
    return entries.size();
  }

  @Override public synchronized void add(T entry) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      converter.toStream(entry, bytes);
      // The entry is stored as bytes, so later changes to the object do not reach the queue.
      entries.add(bytes.toByteArray());
      // If the write fails, the entry stays in memory but not on disk, and the caller gets a
      // RuntimeException.
      write();
    } catch (IOException e) {
      throw new RuntimeException("Failed to add entry.", e);
    }
    if (listener != null) {
      listener.onAdd(this, entry);
    }
  }

  @Override public synchronized T peek() {
    try {
      // An empty queue returns null instead of throwing, which lets callers loop until null.
      return entries.isEmpty() ? null : converter.from(entries.get(0));
    } catch (IOException e) {
      throw new RuntimeException("Failed to peek.", e);
    }
  }

  @Override public synchronized void remove() {
    // On an empty queue this throws IndexOutOfBoundsException before the file is touched.
    entries.remove(0);
    try {
      write();
    } catch (IOException e) {
      throw new RuntimeException("Failed to remove.", e);
    }
    if (listener != null) {
      listener.onRemove(this);
    }
  }

  @Override public synchronized void setListener(Listener<T> listener) {
    this.listener = listener;
  }

  private void write() throws IOException {
    // Opening the stream truncates the file. The count is written first, matching the order in
    // which the constructor reads.
    DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
    try {
      out.writeInt(entries.size());
      for (byte[] entry : entries) {
        out.writeInt(entry.length);
        out.write(entry);
      }
    } finally {
      out.close();
    }
  }

  /** Turns an entry into bytes and back. */
  public interface Converter<T> {
    T from(byte[] bytes) throws IOException;

    void toStream(T o, OutputStream bytes) throws IOException;
  }
}
