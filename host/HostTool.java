/*
 * Builds OSGi bundle artifacts from the command line, dispatching on the first argument to one of
 * four commands. wrap packs plain jars under lib/ of a new jar whose manifest puts them on
 * Bundle-ClassPath and exports each package holding classes. reexport and fragment write
 * manifest-only jars, adding Require-Bundle with reexport visibility, or Fragment-Host plus
 * Require-Bundle. These three share base for the common headers, while configini scans a plugins
 * directory and writes an Equinox config.ini. Arguments are read by position.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Small helper run as a Java single-file program (java host/HostTool.java ...), so the host
 * needs nothing but a JDK:
 *   wrap OUT.jar BSN VERSION IMPORTS EXCLUDE_PKG_PREFIXES JAR...   wrapper bundle embedding plain jars
 *   reexport OUT.jar BSN VERSION REQUIRE_BUNDLE                     manifest-only bundle re-exporting another
 *   configini PLUGINS_DIR OUT_config.ini BSN@LEVEL[:start]...        Equinox config.ini listing every bundle
 *   fragment OUT.jar BSN VERSION HOST REQUIRE_BUNDLES                manifest-only fragment adding requirements to a host
 */
public class HostTool {
    public static void main(String[] a) throws Exception {
        switch (a[0]) {
            case "wrap": wrap(a); break;
            case "reexport": reexport(a); break;
            case "configini": configIni(a); break;
            case "fragment": fragment(a); break;
            default: throw new IllegalArgumentException(a[0]);
        }
    }

    static Manifest base(String bsn, String version) {
        Manifest m = new Manifest();
        Attributes at = m.getMainAttributes();
        at.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        at.putValue("Bundle-ManifestVersion", "2");
        at.putValue("Bundle-SymbolicName", bsn);
        at.putValue("Bundle-Version", version);
        at.putValue("Bundle-Name", bsn + " (wrapped from Maven Central jars)");
        return m;
    }

    static void wrap(String[] a) throws Exception {
        Path out = Paths.get(a[1]);
        Manifest m = base(a[2], a[3]);
        String imports = a[4];
        // An empty exclude argument splits into one empty string; it is filtered out, since every
        // package starts with "" and would otherwise be excluded.
        List<String> excl = Arrays.stream(a[5].split(",")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        List<Path> jars = Arrays.stream(a, 6, a.length).map(Paths::get).collect(Collectors.toList());
        TreeSet<String> pkgs = new TreeSet<>();
        // The class path begins with '.' for the bundle root, then one lib/NAME per jar, e.g.
        // .,lib/a.jar,lib/b.jar.
        StringBuilder cp = new StringBuilder(".");
        for (Path j : jars) {
            cp.append(",lib/").append(j.getFileName());
            try (ZipFile z = new ZipFile(j.toFile())) {
                // A class entry's package is its directory with dots, e.g. com/x/Y.class gives
                // com.x. Classes at the jar root, META-INF entries and excluded prefixes are
                // dropped, and the TreeSet sorts and removes duplicates across jars.
                z.stream().map(ZipEntry::getName).filter(n -> n.endsWith(".class") && n.contains("/"))
                        .map(n -> n.substring(0, n.lastIndexOf('/')).replace('/', '.'))
                        .filter(p -> !p.startsWith("META-INF") && excl.stream().noneMatch(p::startsWith))
                        .forEach(pkgs::add);
            }
        }
        Attributes at = m.getMainAttributes();
        at.putValue("Bundle-ClassPath", cp.toString());
        // Each package is exported at the bundle version, e.g. com.x;version="1.2".
        at.putValue("Export-Package", pkgs.stream().map(p -> p + ";version=\"" + a[3] + "\"").collect(Collectors.joining(",")));
        if (!imports.isEmpty()) at.putValue("Import-Package", imports);
        // A wildcard dynamic import lets the embedded classes load packages that Import-Package
        // does not declare.
        at.putValue("DynamicImport-Package", "*");
        try (JarOutputStream jo = new JarOutputStream(Files.newOutputStream(out), m)) {
            for (Path j : jars) {
                jo.putNextEntry(new JarEntry("lib/" + j.getFileName()));
                Files.copy(j, jo);
                jo.closeEntry();
            }
        }
    }

    static void reexport(String[] a) throws Exception {
        Manifest m = base(a[2], a[3]);
        m.getMainAttributes().putValue("Require-Bundle", a[4] + ";visibility:=reexport");
        // The empty body is enough: opening and closing the stream writes a jar holding only the
        // manifest.
        try (JarOutputStream jo = new JarOutputStream(Files.newOutputStream(Paths.get(a[1])), m)) { }
    }

    static void fragment(String[] a) throws Exception {
        Manifest m = base(a[2], a[3]);
        m.getMainAttributes().putValue("Fragment-Host", a[4]);
        m.getMainAttributes().putValue("Require-Bundle", a[5]);
        try (JarOutputStream jo = new JarOutputStream(Files.newOutputStream(Paths.get(a[1])), m)) { }
    }

    static void configIni(String[] a) throws Exception {
        Path dir = Paths.get(a[1]).toAbsolutePath();
        Map<String, String> spec = new HashMap<>();
        for (int i = 3; i < a.length; i++) {
            int at = a[i].indexOf('@');
            // The stored value keeps the '@': x.y@2:start maps x.y to "@2:start", which is
            // appended to that bundle's reference URL.
            spec.put(a[i].substring(0, at), a[i].substring(at));
        }
        List<String> entries = new ArrayList<>();
        String framework = null;
        try (Stream<Path> s = Files.list(dir)) {
            for (Path p : s.sorted().collect(Collectors.toList())) {
                if (!p.toString().endsWith(".jar")) continue;
                String bsn;
                try (JarFile jf = new JarFile(p.toFile())) {
                    Manifest mf = jf.getManifest();
                    bsn = mf == null ? null : mf.getMainAttributes().getValue("Bundle-SymbolicName");
                }
                if (bsn == null) { System.err.println("skip (not a bundle): " + p.getFileName()); continue; }
                // Directives such as ;singleton:=true are cut off so the name matches the spec
                // keys.
                bsn = bsn.split(";")[0].trim();
                // The framework jar becomes osgi.framework instead of an osgi.bundles entry.
                if (bsn.equals("org.eclipse.osgi")) { framework = p.toUri().toString(); continue; }
                entries.add("reference:" + p.toUri() + spec.getOrDefault(bsn, ""));
            }
        }
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(Paths.get(a[2])))) {
            w.println("# generated by HostTool configini");
            if (framework != null) w.println("osgi.framework=" + framework);
            w.println("osgi.bundles.defaultStartLevel=4");
            w.println("eclipse.ignoreApp=false");
            // Entries are joined by a comma, a backslash and an indented new line, which the
            // properties format reads as one continued value.
            w.println("osgi.bundles=" + String.join(",\\\n  ", entries));
        }
    }
}
