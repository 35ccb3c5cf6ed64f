// Makes the Kotlin Android Extensions compiler plugin (built for kotlin-compiler-embeddable) loadable by the plain
// kotlin-compiler that kotlin-maven-plugin runs: rewrites the relocated org.jetbrains.kotlin.com.intellij names back to
// com.intellij in each class file's constant pool and in service files. JDK only: `java Unshade.java in.jar out.jar`.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.zip.*;

public class Unshade {
    public static void main(String[] args) throws IOException {
        // Creates the output's parent folder first so the FileOutputStream can open.
        Files.createDirectories(Paths.get(args[1]).toAbsolutePath().getParent());
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                // Each entry is read whole because class rewriting needs every byte; the new entry
                // carries only the name, not the source entry's other metadata.
                byte[] data = in.readAllBytes();
                String name = e.getName();
                if (name.endsWith(".class")) data = rewriteClass(data);
                else if (name.startsWith("META-INF/services/")) data = rename(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                // Renaming the entry moves classes to paths matching their new names, e.g.
                // org/jetbrains/kotlin/com/intellij/psi/X.class becomes com/intellij/psi/X.class.
                out.putNextEntry(new ZipEntry(rename(name)));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static String rename(String s) {
        // The slash form matches internal names and descriptors such as
        // "Lorg/jetbrains/kotlin/com/intellij/psi/PsiElement;"; the dot form matches service-file
        // lines and dotted strings.
        return s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/").replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.");
    }

    static byte[] rewriteClass(byte[] c) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The magic number and the minor and major versions pass through unchanged, then the
        // constant pool count.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool slots run from 1 to count-1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF use the class file's two-byte length and modified UTF-8, so
                // a shortened string gets a correct new length; other entries refer by index,
                // which does not shift.
                case 1: out.writeUTF(rename(in.readUTF())); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // Long and Double take two pool slots, hence the extra i++.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                // A method handle holds a kind byte, then a two-byte reference index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        // Everything after the pool reaches it only by index, so it is copied verbatim.
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }
}
