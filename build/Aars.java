/*
 * Turns the AARs named in a class path file into plain build inputs for a build that does not
 * understand AARs. The work runs in a fixed order. The main loop extracts each AAR, unpacks its
 * jars into target/classes, grows one aapt command with the AAR's res and records where its R.txt
 * lies. Then aapt runs once for the app and all libraries. Only after that does the library pass
 * read the app's linked R.txt, so that it can give each library symbol its final id.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: unpacks the classes of every AAR on the class path into target/classes, links
 * src/main/res with the AARs' res by aapt into the app's R and target/resources.ap_, and writes one
 * R per library package with the ids of the linked table.
 * Arguments: classpath-file target-dir manifest res-dir framework-res.apk
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[1]), classes = target.resolve("classes"), aars = target.resolve("aars");
        Path gen = target.resolve("generated-sources/r");
        // The command list grows across the loop: each AAR with a res directory adds its own -S,
        // in class path order, and the output flags are added only after the loop.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", args[2], "-I", args[4], "-S", args[3]));
        // Keyed by package plus extraction directory, so two AARs that declare one package both
        // keep their R.txt; they merge into one R later.
        Map<String, Path> libraries = new LinkedHashMap<>();
        // The file holds the entries joined by the platform path separator; an entry not ending in
        // .aar is skipped.
        for (String entry : Files.readString(Paths.get(args[0])).trim().split(File.pathSeparator)) {
            if (!entry.endsWith(".aar")) continue;
            Path dir = aars.resolve(Paths.get(entry).getFileName().toString().replace(".aar", ""));
            // An existing extraction directory is reused as it is, without reading the AAR again.
            if (!Files.isDirectory(dir)) unzip(Files.newInputStream(Paths.get(entry)), dir, name -> true);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) try (var s = Files.list(dir.resolve("libs"))) {
                // Jars under libs/ go into the same classes directory as classes.jar, and a later
                // file replaces an earlier one of the same name. The exclusion below maps a class
                // entry to its outer class's source, so a/b/C$D.class is checked as
                // stubs/a/b/C.java and is left out together with C.
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
            // A class that stubs/ replaces is left out, so the stand-in is the one on the class path.
            for (Path jar : jars) unzip(Files.newInputStream(jar), classes, name -> !name.equals("META-INF/MANIFEST.MF")
                    && !Files.exists(Paths.get("stubs", name.replaceAll("(\\$.*)?\\.class$", ".java"))));
            if (Files.isDirectory(dir.resolve("res"))) {
                aapt.add("-S");
                aapt.add(dir.resolve("res").toString());
            }
            // Only the first package attribute is taken. A library without a match or without
            // R.txt gets no R class, though its classes and res are still used.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find() && Files.exists(dir.resolve("R.txt"))) libraries.put(m.group(1) + " " + dir, dir.resolve("R.txt"));
        }
        // Assets are looked up beside the res directory, so src/main/res gives src/main/assets.
        Path assets = Paths.get(args[3]).resolveSibling("assets");
        if (Files.isDirectory(assets)) aapt.addAll(List.of("-A", assets.toString()));
        Files.createDirectories(gen);
        // -J writes the app's own R source into gen, and --output-text-symbols writes
        // target/R.txt, which the library pass below reads.
        aapt.addAll(List.of("-J", gen.toString(), "--output-text-symbols", target.toString(), "-F",
                target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        // A failed link stops the build before any library R is written, since their ids come only
        // from this run's R.txt.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> linked = symbols(target.resolve("R.txt"));
        // Sorted maps keep the packages and their keys in order. Because each key begins with the
        // class name, all symbols of one class such as id or attr are adjacent, which the open
        // tracking below relies on.
        Map<String, Map<String, String>> byPackage = new TreeMap<>();
        for (var e : libraries.entrySet()) {
            Map<String, String> ids = byPackage.computeIfAbsent(e.getKey().split(" ")[0], k -> new TreeMap<>());
            // Only symbols the linked table also has are kept, each with the linked value. So a
            // library line int id title 0x7f0a0001 whose linked entry is 0x7f0b0010 is written
            // with 0x7f0b0010.
            for (String key : symbols(e.getValue()).keySet()) if (linked.containsKey(key)) ids.put(key, linked.get(key));
        }
        for (var e : byPackage.entrySet()) {
            StringBuilder out = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            String open = null;
            for (var s : e.getValue().entrySet()) {
                String[] k = s.getKey().split(" ");
                // A new nested class opens whenever the class part of the key changes, and the
                // previous one is closed first.
                if (!k[0].equals(open)) {
                    if (open != null) out.append("  }\n");
                    out.append("  public static final class ").append(k[0]).append(" {\n");
                    open = k[0];
                }
                // k[2] is the type, int or int[], and the value is copied verbatim, so a
                // styleable's brace list becomes an array initializer.
                out.append("    public static final ").append(k[2]).append(' ').append(k[1]).append(" = ").append(s.getValue()).append(";\n");
            }
            if (open != null) out.append("  }\n");
            Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.append("}\n"));
        }
    }

    /** Reads "int[] styleable Name { 0x.. }" and "int id name 0x.." lines, keyed "class name type". */
    static Map<String, String> symbols(Path rTxt) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            // The limit of 4 keeps a styleable's whole brace list as one value; shorter lines are
            // ignored. For example, int id name 0x7f01 becomes key "id name int" with value
            // 0x7f01.
            if (parts.length == 4) map.put(parts[1] + " " + parts[2] + " " + parts[0], parts[3]);
        }
        return map;
    }

    interface Filter { boolean take(String name); }

    static void unzip(InputStream in, Path dir, Filter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside dir are skipped, as are directory
                // entries and names the filter rejects; parent directories are created from file
                // entries instead.
                if (e.isDirectory() || !out.startsWith(dir) || !filter.take(e.getName())) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry, because ZipInputStream stops reading at that
                // entry's end.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
