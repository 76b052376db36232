import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: Maven puts no AAR on a class path, so this extracts each AAR's classes.jar into a
 * classes folder. Arguments: pairs of (folder of AARs, classes folder). Every
 * META-INF/*.kotlin_module is kept under its AAR's name, as several AARs share one name.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        for (int i = 0; i + 1 < args.length; i += 2) {
            File[] aars = new File(args[i]).listFiles((dir, name) -> name.endsWith(".aar"));
            if (aars == null) continue;
            for (File aar : aars) unpack(aar, Path.of(args[i + 1]));
        }
    }

    private static void unpack(File aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry classes = zip.getEntry("classes.jar");
            if (classes == null) return;
            byte[] jar = zip.getInputStream(classes).readAllBytes();
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                    String name = e.getName();
                    if (name.endsWith(".kotlin_module")) {
                        name = "META-INF/" + aar.getName().replace(".aar", "") + "-"
                                + name.substring(name.lastIndexOf('/') + 1);
                    }
                    Path target = out.resolve(name);
                    Files.createDirectories(target.getParent());
                    copy(in, target);
                }
            }
        }
    }

    private static void copy(InputStream in, Path target) throws IOException {
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
    }
}
