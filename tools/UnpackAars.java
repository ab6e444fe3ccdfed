import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: Maven puts no AAR on a class path, so each AAR's classes.jar is unpacked into a
 * class output folder. Arguments come in pairs: a folder of AARs, then the folder to unpack into.
 */
public final class UnpackAars {
    public static void main(String[] args) throws IOException {
        for (int pair = 0; pair + 1 < args.length; pair += 2) {
            Path aars = Paths.get(args[pair]);
            Path target = Paths.get(args[pair + 1]);
            if (!Files.isDirectory(aars)) {
                continue;
            }
            try (DirectoryStream<Path> found = Files.newDirectoryStream(aars, "*.aar")) {
                for (Path aar : found) {
                    unpack(aar, target);
                }
            }
        }
    }

    private static void unpack(Path aar, Path target) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry classes = zip.getEntry("classes.jar");
            if (classes == null) {
                return;
            }
            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classes))) {
                for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                    Path out = target.resolve(entry.getName());
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    Files.createDirectories(out.getParent());
                    Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
