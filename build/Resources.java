// Build helper, run by the pom at generate-sources with `java build/Resources.java <basedir> <target>`:
// copies the classes of the AARs onto the class path, has Debian's aapt make R and the resource apk
// from src/main/res and the AARs' res/, and writes the file that tells Robolectric where they are.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Resources {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        // Path.resolve keeps an absolute args[1] as it is and puts a relative one under base, so
        // every path later written out is absolute.
        target = base.resolve(args[1]);
        List<String> runtime = aars("aars.txt"), test = aars("test-aars.txt");
        // An AAR listed in both files stays only in runtime, so it is unpacked once and its
        // classes land in classes, not test-classes.
        test.removeAll(runtime);
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>(), ids = new TreeSet<>();
        for (String aar : runtime) {
            Path dir = unpack(aar, target.resolve("classes"));
            String rTxt = read(dir.resolve("R.txt"));
            // Because read gives an empty string for a missing file, an AAR without an R.txt, or
            // with a blank one, adds no package and no ids.
            if (!rTxt.isBlank()) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
                // Multiline mode anchors ^ at every line, so each line starting with int id adds
                // its name, and the TreeSet keeps one sorted copy of names shared by several AARs.
                Matcher id = Pattern.compile("(?m)^int id (\\w+)").matcher(rTxt);
                while (id.find()) ids.add(id.group(1));
            }
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
        }
        // Test AARs contribute only classes, placed in test-classes; their resources and ids are
        // not used.
        for (String aar : test) unpack(aar, target.resolve("test-classes"));
        Path idDir = target.resolve("aapt1-ids/values");
        Files.createDirectories(idDir);
        // ids.xml declares every collected name as an item of type id, inside a values folder that
        // aapt reads as one more resource folder.
        Files.writeString(idDir.resolve("ids.xml"), "<resources>\n" + ids.stream()
                .map(i -> "<item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        // This runs after ids.xml exists, since the aapt1-ids folder is one of aapt's -S inputs.
        aapt(resDirs, packages);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.dorvazo.android\n");
    }

    static List<String> aars(String name) throws IOException {
        String text = read(target.resolve(name)).trim();
        // The list is split on the platform path separator. Copying it into an ArrayList lets
        // removeAll in main shrink it, which the fixed-size list from Arrays.asList cannot do, and
        // a blank file gives an empty list.
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(File.pathSeparator)));
    }

    static Path unpack(String aar, Path classes) throws IOException {
        Path dir = target.resolve("aars").resolve(Paths.get(aar).getFileName().toString());
        // The .done marker is created last, so a run that stopped midway leaves none, and the next
        // run deletes the partial folder and unpacks again.
        if (!Files.exists(dir.resolve(".done"))) {
            delete(dir);
            unzip(Files.newInputStream(Paths.get(aar)), dir, n -> true);
            if (Files.isDirectory(dir.resolve("res"))) rewriteValues(dir.resolve("res"));
            Files.createFile(dir.resolve(".done"));
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
            libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        // All jars merge into one folder, where a later file with the same path replaces an
        // earlier one; manifests, module-info.class files and entries under META-INF/versions are
        // left out.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classes, n -> !n.equals("META-INF/MANIFEST.MF")
                && !n.endsWith("module-info.class") && !n.startsWith("META-INF/versions/"));
        return dir;
    }

    /** aapt 1 reads neither <id name=""/> nor format= on android: attributes inside declare-styleable. */
    static void rewriteValues(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.getParent().getFileName().toString()
                    .startsWith("values") && p.toString().endsWith(".xml"))::iterator) {
                String text = read(file);
                // Both the self-closing id element and the open-and-close form with only
                // whitespace inside become an item element of type id with the same name.
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
                Matcher m = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(fixed);
                StringBuilder sb = new StringBuilder();
                // Only inside declare-styleable blocks, format is dropped from each attr named
                // with android:, whether it comes after or before the name; quoteReplacement keeps
                // any dollar sign or backslash literal.
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group()
                        .replaceAll("(<attr[^>]*name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("(<attr)\\s+format=\"[^\"]*\"([^>]*name=\"android:)", "$1$2")));
                m.appendTail(sb);
                if (!sb.toString().equals(text)) Files.writeString(file, sb.toString());
            }
        }
    }

    static void aapt(List<Path> resDirs, Set<String> packages) throws Exception {
        // -f overwrites existing output, -m creates package folders under the -J folder, and
        // --auto-add-overlay lets each later -S folder add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk"));
        if (Files.isDirectory(base.resolve("src/main/res"))) cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
        // The collected packages are joined by colons for --extra-packages, so aapt also writes an
        // R class for each of them; resources.ap_ is the file the properties point at.
        cmd.addAll(List.of("-S", target.resolve("aapt1-ids").toString(), "--extra-packages", String.join(":", packages),
                "-J", target.resolve("generated-sources/r").toString(), "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        Files.createDirectories(target.resolve("generated-sources/r"));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    static void unzip(InputStream in, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path out = to.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Files.copy reads the zip stream only to the end of the current entry, and
                // REPLACE_EXISTING lets a later entry or a rerun overwrite a file.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String read(Path file) throws IOException {
        return Files.exists(file) ? Files.readString(file) : "";
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts children before their parent folder, so each folder is already
            // empty when it is deleted.
            for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
