// Stands in for jazzlib's net.sf.jazzlib.ZipInputStream (a pure-Java clone of java.util.zip): hands on to java.util.zip.
package net.sf.jazzlib;

import java.io.IOException;
import java.io.InputStream;

public class ZipInputStream extends java.util.zip.ZipInputStream {
    public ZipInputStream(InputStream in) {
        super(in);
    }

    @Override
    protected java.util.zip.ZipEntry createZipEntry(String name) {
        return new ZipEntry(name);
    }

    @Override
    public ZipEntry getNextEntry() throws IOException {
        return (ZipEntry) super.getNextEntry();
    }
}
