/*
 * Prepares Android resources and classes so the Maven build can compile and test against them,
 * driven by aapt2 as an external process. main explodes each collected AAR, compiles resource
 * directories to zip archives, then links twice: once to learn which resources exist and once with
 * stable ids taken from the committed R.java files. After checking that every pinned id landed, it
 * writes R classes for the other library packages from the final R.txt and writes a test config
 * naming the manifest, the linked resources.ap_ and APP. Both links overwrite the same
 * resources.ap_, so the config describes the second one.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin before compiling:
 * explodes the AARs that maven-dependency-plugin collected (their classes onto the class path),
 * compiles and links src/main/res with the AARs' resources through Debian's aapt2 while keeping every
 * id of the committed R classes, writes R classes for the library packages only, and points Robolectric
 * at the result (com/android/tools/test_config.properties).
 * Usage: java tools/AndroidBuild.java <project dir> <target dir> <framework-res.apk>
 */
public class AndroidBuild {
    static final String APP = "com.zenreno.beemessenger";
    /**
     * Packages whose R.java is checked in under src/main/java; they are the source of the pinned
     * ids and never get a generated R.
     */
    static final Set<String> COMMITTED = Set.of(APP, "com.bm.rtc", "androidx.recyclerview");
    static final Pattern CLASS = Pattern.compile("class (\\w+) \\{");
    /**
     * Matches a field in either hex or decimal form, both of which Integer.decode accepts.
     */
    static final Pattern FIELD = Pattern.compile("public static (?:final )?int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]), target = Paths.get(args[1]), out = target.resolve("android");
        String frameworkRes = args[2];
        Path compiled = out.resolve("compiled");
        Files.createDirectories(compiled);

        // AARs of the main class path, then those only the tests need.
        List<Path> mainAars = list(out.resolve("aars")), testAars = new ArrayList<>();
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // An AAR with the same file name in both folders is kept only as a main AAR, so its
        // classes go to classes and not also to test-classes.
        for (Path p : list(out.resolve("aars-test"))) if (!mainNames.contains(p.getFileName().toString())) testAars.add(p);

        List<String> resZips = new ArrayList<>();
        Map<String, List<Path>> libraryRTxt = new TreeMap<>();
        for (Path aar : concat(mainAars, testAars)) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = out.resolve("aar").resolve(name);
            // An already exploded AAR is reused as it is; deleting its folder under aar forces a
            // fresh unzip.
            if (!Files.isDirectory(dir)) unzip(aar, dir);
            boolean main = mainAars.contains(aar);
            Path classesOut = target.resolve(main ? "classes" : "test-classes");
            for (Path jar : concat(List.of(dir.resolve("classes.jar")), list(dir.resolve("libs"))))
                if (Files.isRegularFile(jar)) unzip(jar, classesOut);
            Path res = dir.resolve("res");
            // Resources of test-only AARs are never linked, and empty res folders are skipped.
            if (Files.isDirectory(res) && list(res).size() > 0 && main) {
                Path zip = compiled.resolve(name + ".zip");
                // Compiled library archives are cached by AAR name, while app.zip is deleted and
                // rebuilt on every run because the project's own resources change.
                if (!Files.exists(zip)) run("aapt2", "compile", "--dir", res.toString(), "-o", zip.toString());
                resZips.add(zip.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Several AARs declaring one package are grouped, so that package gets a single R
            // class built from all their R.txt files.
            if (main && Files.isRegularFile(rTxt) && pkg != null && !COMMITTED.contains(pkg))
                libraryRTxt.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rTxt);
        }
        Path appZip = compiled.resolve("app.zip");
        Files.deleteIfExists(appZip);
        run("aapt2", "compile", "--dir", project.resolve("src/main/res").toString(), "-o", appZip.toString());
        // Added last, so it is the last -R overlay in the link and the project's resources take
        // precedence over library ones.
        resZips.add(appZip.toString());

        // First link: learn which resources exist, so that only those are pinned.
        Path firstR = out.resolve("R-unpinned.txt");
        link(project, out, frameworkRes, resZips, null, firstR);
        Set<String> defined = readSymbols(firstR).keySet();
        Map<String, Integer> pins = committedIds(project.resolve("src/main/java"));
        // Committed ids for resources the first link no longer reports are dropped, so only
        // existing resources are pinned.
        pins.keySet().retainAll(defined);
        Path stableIds = out.resolve("stable-ids.txt");
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(stableIds))) {
            for (Map.Entry<String, Integer> e : pins.entrySet()) {
                String[] tn = e.getKey().split("/");
                // Style fields in R.java use underscores where the resource name has dots, so for
                // example style/Theme_App is written back as Theme.App.
                String name = tn[0].equals("style") ? tn[1].replace('_', '.') : tn[1];
                // For example a pin of 2131230720 is written as APP:string/app_name = 0x7f080000.
                w.printf("%s:%s/%s = 0x%08x%n", APP, tn[0], name, e.getValue());
            }
        }
        Path rTxt = out.resolve("R.txt");
        link(project, out, frameworkRes, resZips, stableIds, rTxt);
        Map<String, String> linked = readSymbols(rTxt);
        List<String> misses = new ArrayList<>();
        for (Map.Entry<String, Integer> e : pins.entrySet())
            if (Integer.decode(linked.get(e.getKey())) != e.getValue().intValue()) misses.add(e.getKey());
        if (!misses.isEmpty()) throw new IllegalStateException("Committed R ids that did not land: " + misses);

        Path gen = target.resolve("generated-sources/r");
        for (Map.Entry<String, List<Path>> e : libraryRTxt.entrySet()) writeR(gen, e.getKey(), e.getValue(), linked);

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + out.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_custom_package=" + APP + "\n");
    }

    /**
     * Builds one aapt2 link command; -0 mp3 stores mp3 assets uncompressed, and when stableIds is
     * null the link assigns ids freely.
     */
    static void link(Path project, Path out, String frameworkRes, List<String> zips, Path stableIds, Path rTxt) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "-o", out.resolve("resources.ap_").toString(),
                "--manifest", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "--min-sdk-version", "24", "--target-sdk-version", "34", "--auto-add-overlay",
                "-A", project.resolve("src/main/assets").toString(), "-0", "mp3", "--output-text-symbols", rTxt.toString()));
        for (String z : zips) { cmd.add("-R"); cmd.add(z); }
        if (stableIds != null) { cmd.add("--stable-ids"); cmd.add(stableIds.toString()); }
        run(cmd.toArray(new String[0]));
    }

    /** type/name -> value text ("0x7f..." or "{ ... }") of an aapt R.txt. */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // An R.txt line such as "int drawable icon 0x7f080000" splits into kind, type, name
            // and value; the limit of 4 keeps a styleable array value "{ 0x..., 0x... }" in one
            // piece.
            String[] p = line.split(" ", 4);
            if (p.length == 4) m.put(p[1] + "/" + p[2], p[3]);
        }
        return m;
    }

    /** type/name -> id, from the committed R.java files, which all share one resource table. */
    static Map<String, Integer> committedIds(Path src) throws IOException {
        Map<String, Integer> ids = new TreeMap<>();
        for (String pkg : COMMITTED) {
            String type = null;
            // A field's type is the nearest preceding nested class name; styleable fields are
            // skipped because they are arrays or indices, not ids.
            for (String line : Files.readAllLines(src.resolve(pkg.replace('.', '/')).resolve("R.java"))) {
                Matcher c = CLASS.matcher(line), f = FIELD.matcher(line);
                if (c.find()) type = c.group(1);
                else if (f.find() && !type.equals("styleable")) ids.put(type + "/" + f.group(1), Integer.decode(f.group(2)));
            }
        }
        return ids;
    }

    static void writeR(Path gen, String pkg, List<Path> libRTxts, Map<String, String> linked) throws IOException {
        Map<String, Set<String>> byType = new TreeMap<>();
        // Names come from each library R.txt but values from the app's linked table, so "int
        // string app_name 0x7f0f0001" becomes app_name with the final id; names absent from the
        // link are left out.
        for (Path libRTxt : libRTxts) for (String line : Files.readAllLines(libRTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String value = linked.get(p[1] + "/" + p[2]);
            if (value == null) continue;
            String decl = p[0].equals("int[]") ? "int[] " + p[2] + " = " + value : "int " + p[2] + " = " + value;
            // The TreeSet removes identical declarations repeated across R.txt files of one
            // package and sorts them.
            byType.computeIfAbsent(p[1], k -> new TreeSet<>()).add("    public static " + decl + ";");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> e : byType.entrySet())
            sb.append("  public static final class ").append(e.getKey()).append(" {\n")
              .append(String.join("\n", e.getValue())).append("\n  }\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.append("}\n").toString());
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.isRegularFile(manifest)) return null;
        // Takes the first package attribute in the text; null if the manifest has none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Extracts the files of zip into dir; a file already there (e.g. a class from an earlier jar) is kept. */
    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // MANIFEST.MF is skipped so jars extracted into one class folder do not clash on
                // it.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path f = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir are skipped, as are files already
                // present, so the first jar to provide a path wins.
                if (!f.startsWith(dir) || Files.exists(f)) continue;
                Files.createDirectories(f.getParent());
                // Copies only the current entry, since the stream ends at that entry's end.
                Files.copy(in, f);
            }
        }
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder counts as empty; results are sorted so AARs and jars are processed in a
        // stable order.
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static List<Path> concat(List<Path> a, List<Path> b) {
        List<Path> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    static void run(String... cmd) throws Exception {
        // Output of the tool goes to the build's own console; any non-zero exit stops the build
        // with the full command line.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }
}
