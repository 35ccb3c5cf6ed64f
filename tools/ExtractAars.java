// Unpacks the AAR dependencies: classes.jar and libs/*.jar into a classes dir; res/, AndroidManifest.xml and R.txt
// into <aars>/NNN-<name>/ (NNN = Maven's resolution order, which aapt's -S order follows). JDK only: `java ExtractAars.java`.
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public class ExtractAars {
    public static void main(String[] args) throws IOException {
        String list = new String(Files.readAllBytes(Paths.get(args[0]))).trim();
        Path aars = Paths.get(args[1]), classes = Paths.get(args[2]);
        int n = 0;
        for (String aar : list.split(File.pathSeparator)) {
            // Empty segments, such as one left by a doubled separator, are skipped before n is
            // bumped, so folder numbers stay contiguous.
            if (aar.isEmpty()) continue;
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            // For example, the third listed "foo-1.0.aar" lands in "002-foo-1.0"; the zero padding
            // keeps name order equal to list order up to 1000 archives.
            Path dir = aars.resolve(String.format("%03d-%s", n++, name));
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String p = e.getName();
                    if (e.isDirectory()) continue;
                    if (p.equals("classes.jar") || (p.startsWith("libs/") && p.endsWith(".jar"))) {
                        // The nested jar is read straight from the outer stream at this entry,
                        // with no temp file; every jar in every AAR merges into one classes dir,
                        // where a later same-named file replaces an earlier one.
                        unjar(new ZipInputStream(zip), classes);
                    } else if (p.startsWith("res/") || p.equals("AndroidManifest.xml") || p.equals("R.txt")) {
                        copy(zip, dir.resolve(p));
                    }
                }
            }
        }
    }

    static void unjar(ZipInputStream jar, Path out) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String p = e.getName();
            // Because && binds tighter than ||, the META-INF test guards only the signature
            // suffixes, while directories are always skipped.
            if (e.isDirectory() || p.startsWith("META-INF/") && (p.endsWith("MANIFEST.MF") || p.endsWith(".SF")
                    || p.endsWith(".RSA") || p.endsWith(".DSA"))) continue;
            copy(jar, out.resolve(p));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        // The no-op close wrapper keeps the enclosing zip stream open even if the copy closes its
        // input, so later entries stay readable.
        Files.copy(in instanceof ZipInputStream ? new FilterInputStream(in) { public void close() {} } : in, to,
                StandardCopyOption.REPLACE_EXISTING);
    }
}
