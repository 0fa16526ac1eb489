// Build step run by Maven (generate-sources): unpacks the library AARs that
// maven-dependency-plugin listed, puts their classes on the class paths, links the app's and
// the libraries' resources with Debian's aapt into R and a resource package, writes an R class
// for each library package, and writes Robolectric's test_config.properties.
// Usage: java tools/AarTool.java <project dir> <target dir>

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarTool {
    /**
     * Platform resource package passed to aapt with -I, so app and library resources can refer to
     * android: resources without being packaged themselves.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        Path aars = target.resolve("aars");
        List<Path> main = list(aars.resolve("main.txt")), test = list(aars.resolve("test.txt"));
        // An AAR on both lists is unpacked only into classes by the first loop, so the second loop
        // handles test-only libraries alone.
        test.removeAll(main);

        // With -m and -J, aapt writes the app's R.java under generated-sources/aapt;
        // --auto-add-overlay lets the library -S directories added below contribute new resources;
        // --output-text-symbols writes the R.txt into aars that writeLibraryRs reads.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", target.resolve("generated-sources/aapt").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", aars.toString(), "-S", base.resolve("src/main/res").toString()));
        // Keys join package and directory name, so two AARs that declare the same package keep
        // separate entries; insertion order follows main.txt.
        Map<String, Path> libraryRs = new LinkedHashMap<>();
        for (Path aar : main) {
            Path dir = unpack(aar, aars, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                command.add("-S");
                command.add(dir.resolve("res").toString());
            }
            Path r = dir.resolve("R.txt");
            // An absent or empty R.txt means the library has no symbols, so no R is written for
            // it.
            if (Files.exists(r) && Files.size(r) > 0) {
                libraryRs.put(packageOf(dir.resolve("AndroidManifest.xml")) + " " + dir.getFileName(), r);
            }
        }
        for (Path aar : test) {
            unpack(aar, aars, target.resolve("test-classes"));
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            command.add("-A");
            command.add(assets.toString());
        }
        // The -J directory is created before aapt runs.
        Files.createDirectories(target.resolve("generated-sources/aapt"));
        // inheritIO sends aapt's output and errors straight to the build log.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        String appPackage = packageOf(base.resolve("src/main/AndroidManifest.xml"));
        writeLibraryRs(appPackage, aars.resolve("R.txt"), libraryRs, target.resolve("generated-sources/aapt"));

        Path config = target.resolve("generated-test-resources/aapt/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The assets path is written even when that directory does not exist.
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_merged_assets=" + assets
                + "\nandroid_custom_package=" + appPackage + "\n");
    }

    /**
     * Reads one line of paths joined by the platform path separator; a missing file yields an
     * empty list, and an empty file yields only "" after trim, which is skipped.
     */
    static List<Path> list(Path file) throws IOException {
        List<Path> paths = new ArrayList<>();
        if (Files.exists(file)) {
            for (String p : Files.readString(file).trim().split(File.pathSeparator)) {
                if (!p.isEmpty()) paths.add(Paths.get(p));
            }
        }
        return paths;
    }

    /** Unpacks an AAR once, rewrites what aapt v1 can't read, and copies its classes into classesDir. */
    static Path unpack(Path aar, Path aars, Path classesDir) throws IOException {
        // foo-1.0.aar unpacks into aars/foo-1.0.
        Path dir = aars.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        // The .done marker is created only after extraction and every XML rewrite, so an
        // interrupted run unpacks again; extract keeps files already present and fills in the
        // rest.
        if (!Files.exists(dir.resolve(".done"))) {
            extract(Files.newInputStream(aar), dir, name -> true);
            if (Files.isDirectory(dir.resolve("res"))) {
                try (var files = Files.walk(dir.resolve("res"))) {
                    for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                        fixForAapt1(f);
                    }
                }
            }
            Files.createFile(dir.resolve(".done"));
        }
        // Classes are copied on every run, even from a cached directory; extract never overwrites,
        // so for a class found in several jars the first one copied stays.
        List<Path> jars = new ArrayList<>();
        jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (var libs = Files.list(dir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                extract(Files.newInputStream(jar), classesDir, name -> name.endsWith(".class"));
            }
        }
        return dir;
    }

    static void extract(InputStream in, Path dir, java.util.function.Predicate<String> wanted) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Skips directories, unwanted names, entries whose normalized path leaves dir
                // (such as ../x), and files already written.
                if (e.isDirectory() || !wanted.test(e.getName()) || !out.startsWith(dir) || Files.exists(out)) continue;
                // Parent directories are created here because an archive need not list directory
                // entries.
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes, leaving the zip stream at the next entry.
                Files.copy(zip, out);
            }
        }
    }

    /** aapt v1 lacks three aapt2 forms found in the libraries' resources. */
    static void fixForAapt1(Path f) throws IOException {
        String s = Files.readString(f, StandardCharsets.UTF_8), t = s;
        // <id name="x"/> becomes <item type="id" name="x"/>.
        t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Drops format from redeclared android: attrs in either attribute order: <attr
        // name="android:text" format="string"/> becomes <attr name="android:text"/>.
        t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        if (f.getParent().getFileName().toString().startsWith("layout")) {
            // Only in layout folders, references @id/x become declarations @+id/x.
            t = t.replace("\"@id/", "\"@+id/");
        }
        // The file is rewritten only when a replacement changed it.
        if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
    }

    static String packageOf(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** One R per library package with that library's symbols and the ids the app's R.txt gives them. */
    static void writeLibraryRs(String appPackage, Path appR, Map<String, Path> libraryRs, Path out) throws IOException {
        // R.txt lines read "type class name value", as in "int id title 0x7f080001" or "int[]
        // styleable Foo { 0x1, 0x2 }"; limit 4 keeps array values whole, and values is keyed by
        // "class name".
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appR)) {
            String[] p = line.split(" ", 4);
            values.put(p[1] + " " + p[2], line);
        }
        // Sorted maps and sets order packages, classes and fields, and drop identical fields when
        // two AARs share a package.
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        for (Map.Entry<String, Path> e : libraryRs.entrySet()) {
            String pkg = e.getKey().split(" ")[0];
            // The app package is skipped because aapt's own R.java already covers it.
            if (pkg.equals(appPackage)) continue;
            for (String line : Files.readAllLines(e.getValue())) {
                String[] p = line.split(" ", 4);
                String app = values.get(p[1] + " " + p[2]);
                // Library symbols missing from the app's R.txt are dropped.
                if (app == null) continue;
                String[] a = app.split(" ", 4);
                // "int[] styleable Foo { 0x1, 0x2 }" yields "public static int[] Foo = new int[] {
                // 0x1, 0x2 };", with the value taken from the app's line.
                String field = "public static " + a[0] + " " + a[2] + " = " + a[3].replace("{", "new int[] {") + ";";
                byPackage.computeIfAbsent(pkg, k -> new TreeMap<>()).computeIfAbsent(p[1], k -> new TreeSet<>()).add(field);
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPackage.entrySet()) {
            StringBuilder java = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> type : e.getValue().entrySet()) {
                java.append("    public static final class ").append(type.getKey()).append(" {\n");
                for (String field : type.getValue()) java.append("        ").append(field).append('\n');
                java.append("    }\n");
            }
            // Package com.example.lib is written to out/com/example/lib/R.java.
            Path file = out.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n").toString());
        }
    }
}
