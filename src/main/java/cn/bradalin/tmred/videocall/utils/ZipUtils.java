/*
 * zip packs a file or directory tree into "<name>.zip" beside it, recursing through addEntry.
 * unzip extracts a zip's file entries into the zip's own directory and rejects any entry that
 * resolves outside it, checked by isInsideDir. Both wrap IOException in RuntimeException and close
 * streams through IOUtils.closeQuietly. If the source does not exist, zip returns null and unzip
 * does nothing.
 */
package cn.bradalin.tmred.videocall.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static File zip(final String src) {
        OutputStream out = null;
        ZipOutputStream zos = null;
        File dst = null;
        final File file = new File(src);
        if (file.exists()) {
            // For example, /sdcard/logs becomes /sdcard/logs.zip. An existing archive of that name
            // is deleted first.
            final String dstName = file.getName() + ".zip"; 
            dst = new File(file.getParent(), dstName);
            if (dst.exists()) {
                dst.delete();
            }

            try {
                out = new FileOutputStream(dst);
                zos = new ZipOutputStream(new BufferedOutputStream(out));
                // The base "/" gives entry names a leading slash, such as "/logs/a.txt".
                addEntry("/", file, zos);
                // Closing here writes the archive's trailing directory and surfaces any
                // IOException before the quiet close in finally runs.
                zos.close();
            } catch (final IOException e) {
                throw new RuntimeException(e);
            } finally {
                IOUtils.closeQuietly(zos, out);
            }
        }
        return dst;
    }

    private static void addEntry(final String base, final File source, final ZipOutputStream zos)
            throws IOException {
        // Only files become entries; directories just extend the path, so empty directories are
        // left out of the archive.
        final String entry = base + source.getName(); 
        if (source.isDirectory()) {
            final File[] files = source.listFiles();
            for (final File file : files) {
                addEntry(entry + "/", file, zos);
            }
        } else {
            InputStream in = null;
            BufferedInputStream bis = null;
            try {
                int count;
                // The 10240-byte buffer is used both for the copy loop and as the buffered
                // stream's size.
                final byte data[] = new byte[10240];
                in = new FileInputStream(source);
                bis = new BufferedInputStream(in, data.length);

                zos.putNextEntry(new ZipEntry(entry));
                while ((count = bis.read(data, 0, data.length)) != -1) {
                    zos.write(data, 0, count);
                }
                zos.closeEntry();

            } finally {
                IOUtils.closeQuietly(bis, in);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
     * separator stops /data/app from matching /data/app2/x.
     */
    private static boolean isInsideDir(final File dir, final File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    public static void unzip(final String src) {
        ZipInputStream zis = null;
        OutputStream out = null;
        final File file = new File(src);

        if (file.exists()) {
            ZipEntry entry = null;
            try {
                zis = new ZipInputStream(new FileInputStream(file));
                // directory entries are skipped
                while ((entry = zis.getNextEntry()) != null) {
                    // Directories are created on demand from file paths below, so directory
                    // entries are not needed.
                    if (entry.isDirectory()) {
                        continue;
                    }

                    // The entry name is resolved against the directory holding the zip, not
                    // against the working directory.
                    final File dst = new File(file.getParent(), entry.getName());
                    if (!isInsideDir(file.getAbsoluteFile().getParentFile(), dst)) {
                        throw new IOException("Zip entry outside of target directory: " + entry.getName());
                    }
                    // Creates missing parent directories so that FileOutputStream can open the
                    // destination.
                    if (!dst.getParentFile().exists()) {
                        dst.getParentFile().mkdirs();
                    }
                    out = new BufferedOutputStream(new FileOutputStream(dst));

                    int count;
                    final byte data[] = new byte[10240];
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so the loop copies one file.
                    while ((count = zis.read(data, 0, data.length)) != -1) {
                        out.write(data, 0, count);
                    }
                    out.flush();
                }
                zis.closeEntry();
            } catch (final IOException e) {
                throw new RuntimeException(e);
            } finally {
                IOUtils.closeQuietly(zis, out);
            }
        }
    }
}
