/*
 * Builds the Android parts of the project without Gradle: main parses key=value arguments into the
 * static arg map, which libraryR also reads, then unpacks the two AAR lists, gathers assets, runs
 * aapt once over every resource folder and finally writes library R classes. The steps must run in
 * this order: aapt needs the res folders that unpack fills, and libraryR needs work/R.txt, which
 * exists only after aapt succeeds. Each AAR is unpacked into its own folder numbered by first
 * appearance, and aarDirs keeps that order for the aapt command.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by the pom (phase generate-sources) with the JDK's source launcher:
 * unpacks every AAR's classes (and libs/*.jar) into the class folders, its res/, assets and R.txt
 * into work/aar/, runs Debian's aapt over the app's and the libraries' resources to make the app's
 * R.java and the resource apk, and writes each library's R class from its R.txt with the app's ids.
 * Arguments: key=value (aarsMain, aarsTest, work, classes, testClasses, manifest, res, assets, gen, framework).
 */
public class AndroidPrep {
    /**
     * Filled once by main; a repeated key keeps its last value.
     */
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // Each argument must contain '='; only the first one splits, so a value may itself
            // contain '='.
            int i = a.indexOf('=');
            arg.put(a.substring(0, i), a.substring(i + 1));
        }
        Path work = Paths.get(arg.get("work"));
        Path gen = Paths.get(arg.get("gen"));
        Files.createDirectories(work);
        Files.createDirectories(gen);
        List<Path> aarDirs = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        int n = 0;
        for (String list : new String[]{"aarsMain", "aarsTest"}) {
            boolean test = list.equals("aarsTest");
            // A missing list file reads as "", which splits to one empty entry that the isEmpty
            // check skips.
            for (String aar : read(Paths.get(arg.get(list))).split(File.pathSeparator)) {
                aar = aar.trim();
                if (aar.isEmpty()) continue;
                // For example "/repo/core-1.2.0.aar" gives the name "core-1.2.0".
                String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
                if (!seen.add(name)) continue; // the test list repeats the main one
                // n counts only AARs not seen before, so the third new one named core gets
                // work/aar/003-core.
                Path dir = work.resolve("aar").resolve(String.format("%03d-%s", ++n, name));
                unpack(Paths.get(aar), dir, Paths.get(arg.get(test ? "testClasses" : "classes")));
                // the support library's classes serve AppsFlyer alone; its resources would clash with androidx
                if (!name.startsWith("support-")) aarDirs.add(dir);
            }
        }
        Path assets = work.resolve("assets");
        // Rebuilt on every run so files removed from a library or the app do not linger.
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Path d : aarDirs) copyTree(d.resolve("assets"), assets);
        // The app's assets are copied last, so they replace library files of the same name.
        copyTree(Paths.get(arg.get("assets")), assets);

        // -m writes R.java under package folders in the -J folder, and --auto-add-overlay lets
        // later -S folders add resources the first one lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", arg.get("manifest"), "-I", arg.get("framework")));
        // The app's res comes first, and aapt gives the leftmost -S folder precedence for a
        // resource defined more than once.
        if (Files.isDirectory(Paths.get(arg.get("res")))) cmd.addAll(Arrays.asList("-S", arg.get("res")));
        for (Path d : aarDirs) {
            if (Files.isDirectory(d.resolve("res"))) cmd.addAll(Arrays.asList("-S", d.resolve("res").toString()));
        }
        cmd.addAll(Arrays.asList("-A", assets.toString(), "-J", gen.toString(), "--output-text-symbols",
                work.toString(), "-F", work.resolve("resources.ap_").toString()));
        // Saved with line continuations so the failure message points to a command that can be
        // rerun by hand.
        Files.write(work.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd).getBytes(StandardCharsets.UTF_8));
        // inheritIO sends aapt's output and errors straight into the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: see " + work.resolve("aapt-command.txt"));
        libraryR(work.resolve("R.txt"), aarDirs, gen);
    }

    /** Unpacks one AAR once; its classes go to the given class folder (again if that was cleaned). */
    static void unpack(Path aar, Path dir, Path classes) throws IOException {
        Path stamp = dir.resolve(".unpacked");
        // Combines the AAR's modification time and the target class folder, so a new AAR or a
        // different target forces a fresh unpack.
        String mark = Files.getLastModifiedTime(aar) + " " + classes;
        // The empty .aar- marker lives in the class folder, so cleaning that folder also forces a
        // fresh unpack.
        if (Files.exists(stamp) && read(stamp).equals(mark) && Files.exists(classes.resolve(".aar-" + dir.getFileName()))) return;
        // Clearing the folder drops res files left by an older version of the same AAR.
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    // The entry is buffered first because closing the inner ZipInputStream in
                    // unjar would otherwise close zin as well.
                    unjar(new ByteArrayInputStream(readAll(zin)), classes);
                } else if (name.startsWith("res/") || name.startsWith("assets/") || name.equals("R.txt")
                        || name.equals("AndroidManifest.xml")) {
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    Files.write(out, readAll(zin));
                }
            }
        }
        Files.createDirectories(classes);
        // Markers are written only after every entry is done, so an unpack that throws leaves none
        // and runs again next time.
        Files.write(classes.resolve(".aar-" + dir.getFileName()), new byte[0]);
        Files.write(stamp, mark.getBytes(StandardCharsets.UTF_8));
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                String name = e.getName();
                // Module descriptors, multi-release folders and jar manifests are skipped because
                // every jar has its own and they would overwrite one another.
                if (e.isDirectory() || name.endsWith("module-info.class") || name.startsWith("META-INF/versions/")
                        || name.equals("META-INF/MANIFEST.MF")) continue;
                Path out = classes.resolve(name);
                Files.createDirectories(out.getParent());
                // Service files are appended so providers listed by several jars all stay; any
                // other file with the same path is overwritten.
                if (name.startsWith("META-INF/services/") && Files.exists(out)) {
                    Files.write(out, readAll(jar), StandardOpenOption.APPEND);
                } else {
                    Files.write(out, readAll(jar));
                }
            }
        }
    }

    /** Each library package gets an R with the symbols of its R.txt, valued from the app's R.txt. */
    static void libraryR(Path appR, List<Path> aarDirs, Path gen) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appR)) {
            // A line such as "int id title 0x7f080001" maps "id title" to "int 0x7f080001"; the
            // limit of 4 keeps a styleable array "{ 0x1, 0x2 }" whole in the last field.
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        // Sorted, and AARs that share one package merge into one symbol set and one R class.
        Map<String, Set<String>> symbolsByPackage = new TreeMap<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path d : aarDirs) {
            Path rtxt = d.resolve("R.txt");
            Path manifest = d.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(manifest)) continue;
            Matcher m = pkg.matcher(read(manifest));
            if (!m.find()) continue;
            Set<String> symbols = symbolsByPackage.computeIfAbsent(m.group(1), k -> new TreeSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) symbols.add(f[1] + " " + f[2]);
            }
        }
        String appPackage = null;
        Matcher am = pkg.matcher(read(Paths.get(arg.get("manifest"))));
        if (am.find()) appPackage = am.group(1);
        for (Map.Entry<String, Set<String>> e : symbolsByPackage.entrySet()) {
            // The app's own R.java was already written by aapt into gen.
            if (e.getKey().equals(appPackage) || e.getValue().isEmpty()) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String symbol : e.getValue()) {
                String value = values.get(symbol);
                if (value == null) continue; // a symbol of another version of a dependency
                String[] s = symbol.split(" ");
                String[] v = value.split(" ", 2);
                // Each symbol becomes a line like "public static int title = 0x7f080001;" inside
                // the nested class for its type.
                types.computeIfAbsent(s[0], k -> new StringBuilder())
                        .append("    public static ").append(v[0]).append(' ').append(s[1]).append(" = ")
                        .append(v[1]).append(";\n");
            }
            StringBuilder src = new StringBuilder("/* Generated by tools/AndroidPrep.java from the library's R.txt. */\n")
                    .append("package ").append(e.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            }
            src.append("}\n");
            // For example androidx.core goes to gen/androidx/core/R.java.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, src.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        // Reads up to the end of the current zip entry, where read returns -1.
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    static String read(Path p) throws IOException {
        // A missing file reads as ""; trim drops trailing whitespace so a stamp compares equal to
        // its mark.
        return Files.exists(p) ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8).trim() : "";
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(from)) {
            // Files.walk visits a folder before its contents, so each directory exists before its
            // files are copied.
            for (Path p : (Iterable<Path>) s::iterator) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(p)) {
            List<Path> all = new ArrayList<>();
            s.forEach(all::add);
            // Reversed so every file and subfolder is deleted before the folder holding it.
            Collections.reverse(all);
            for (Path x : all) Files.delete(x);
        }
    }
}
