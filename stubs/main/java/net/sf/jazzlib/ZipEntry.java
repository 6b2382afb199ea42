// Stands in for jazzlib's net.sf.jazzlib.ZipEntry (a pure-Java clone of java.util.zip): hands on to java.util.zip.
package net.sf.jazzlib;

public class ZipEntry extends java.util.zip.ZipEntry {
    public ZipEntry(String name) {
        super(name);
    }
}
