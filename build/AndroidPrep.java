/*
 * Works in two phases that share only the target directory. First it reads each AAR's manifest
 * package and whether the AAR has resources. It extracts jars and resources only when
 * target/aars.stamp is absent, then writes the stamp, so later runs reuse what was unpacked.
 * Second it builds one aapt command from the app's inputs and every AAR resource folder. That
 * command is skipped when the apk is at least as new as every app input and nothing was unpacked
 * this run.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step, run by Maven as a single-file Java program (java AndroidPrep.java target src/main
 * framework-res.apk). Unpacks every AAR in target/aars: its classes.jar and libs/*.jar go into
 * target/classes, its res/ into target/aar-res after the rewrites that Debian's aapt (v1) needs.
 * Then aapt links the app's resources and the libraries' into target/generated-sources/r (R.java
 * for the app and each library package) and target/resources.apk (for Robolectric).
 */
public class AndroidPrep {

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        Path main = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path aarRes = target.resolve("aar-res");
        Path stamp = target.resolve("aars.stamp");
        Path genDir = target.resolve("generated-sources/r");
        Path apk = target.resolve("resources.apk");

        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Sorting fixes the order of the -S folders and extra packages across runs, so the
            // link does not depend on directory listing order.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }

        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        boolean fresh = !Files.exists(stamp);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path resOut = aarRes.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                String pkg = manifestPackage(zip);
                ZipEntry rTxt = zip.getEntry("R.txt");
                boolean hasRes = zip.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
                // A library with a non-empty R.txt gets an R class under its package even without
                // res files; only libraries with res files add a -S folder.
                if (hasRes || (rTxt != null && rTxt.getSize() > 0)) {
                    packages.add(pkg);
                }
                if (hasRes) {
                    resDirs.add(resOut);
                }
                // The package and folder lists are rebuilt on every run, even when unpacking is
                // skipped, because the aapt command needs them whenever it relinks.
                if (!fresh) {
                    continue;
                }
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) {
                        continue;
                    }
                    if (e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e), classes);
                    } else if (e.getName().startsWith("res/")) {
                        // The resource type folder is the second path segment:
                        // res/values-v31/values.xml gives values-v31.
                        String dir = e.getName().split("/")[1];
                        if (tooNew(dir)) {
                            continue;
                        }
                        Path out = resOut.resolve(e.getName().substring(4));
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (e.getName().endsWith(".xml")) {
                            // Only XML is rewritten; values folders get the values rules, and
                            // every other folder gets the layout-style rules.
                            data = rewrite(new String(data, "UTF-8"), dir.startsWith("values")).getBytes("UTF-8");
                        }
                        Files.write(out, data);
                    }
                }
            }
        }
        if (fresh) {
            // Written only after every AAR unpacked without an exception, so a run that fails
            // midway unpacks again next time.
            Files.write(stamp, new byte[0]);
        }

        Path appRes = main.resolve("res");
        Path manifest = main.resolve("AndroidManifest.xml");
        // Newest modification time of any file or folder under the app inputs; a missing input
        // adds nothing.
        long newest = newest(appRes, manifest, main.resolve("assets"));
        // The skip needs both outputs, no unpacking this run, and an apk time at or after the
        // newest input.
        if (Files.exists(apk) && Files.exists(genDir) && !fresh
                && Files.getLastModifiedTime(apk).toMillis() >= newest) {
            return;
        }
        Files.createDirectories(genDir);
        // The app's res goes first; --auto-add-overlay lets later -S folders add resources the app
        // does not declare instead of failing.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-J", genDir.toString(),
                "-F", apk.toString(), "-S", appRes.toString()));
        if (Files.isDirectory(main.resolve("assets"))) {
            cmd.addAll(List.of("-A", main.resolve("assets").toString()));
        }
        for (Path dir : resDirs) {
            cmd.addAll(List.of("-S", dir.toString()));
        }
        // Packages are joined with colons; aapt writes one R.java per listed package under the -J
        // folder.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            // Removing the partial apk makes the next run's up-to-date check fail, so it links
            // again.
            Files.deleteIfExists(apk);
            throw new IllegalStateException("aapt failed: " + rc);
        }
        // Stamped with the newest input seen before linking, so that an edit made meanwhile relinks.
        Files.setLastModifiedTime(apk, java.nio.file.attribute.FileTime.fromMillis(newest));
    }

    // Resource folders qualified for an API level above the framework-res that aapt links against.
    static boolean tooNew(String dir) {
        // Finds the first -v followed by digits: values-v31 gives 31, above 29, so it is skipped;
        // drawable-v21 and values pass.
        Matcher m = Pattern.compile("-v(\\d+)").matcher(dir);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    static String rewrite(String xml, boolean values) {
        if (values) {
            // aapt v1 knows <item type="id">, not <id>.
            xml = xml.replaceAll("<id\\s+name=", "<item type=\"id\" name=").replace("</id>", "</item>");
            // A redeclared framework attribute may not carry a format.
            Matcher attr = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (attr.find()) {
                // quoteReplacement keeps any dollar sign or backslash in the tag literal when the
                // format attribute is cut out.
                attr.appendReplacement(sb, Matcher.quoteReplacement(attr.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            }
            xml = attr.appendTail(sb).toString();
            // android:lStar (API 31) is unknown to API 29: a local attribute keeps the styleable.
            xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
        } else {
            // aapt v1 wants ids that no values file declares to be created where used.
            xml = xml.replace("=\"@id/", "=\"@+id/");
            // Outside values folders the lStar attribute is removed from any element that sets it.
            xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        }
        return xml;
    }

    static String manifestPackage(ZipFile zip) throws IOException {
        String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8");
        // Takes the first package attribute anywhere in the manifest text; a manifest without one
        // stops the build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException("no package in " + zip.getName());
        }
        return m.group(1);
    }

    static void unpackJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // META-INF entries are left out, so the jars' manifests and signature files stay out
            // of target/classes.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                continue;
            }
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Copies the current entry up to its end; a later jar's class with the same name
            // replaces an earlier one.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static long newest(Path... roots) throws IOException {
        long newest = 0;
        for (Path root : roots) {
            if (!Files.exists(root)) {
                continue;
            }
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    newest = Math.max(newest, Files.getLastModifiedTime(p).toMillis());
                }
            }
        }
        return newest;
    }
}
