import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build-time helper (JDK source launcher: java AaptV1Compat.java ...), run by maven-antrun-plugin.
 *
 * fix-res MACROS_FILE DIR...
 *                     rewrites resource folders written for aapt2 so that Debian's aapt (v1) takes them:
 *                     <id name=x/> -> <item type="id">, <dimen>30%</dimen> -> fraction item, drops format= on android: attrs in declare-styleable,
 *                     "@id/x" -> "@+id/x" outside values (forward references), expands aapt2 <macro>s.
 * nav-r R_JAVA NAV_DIR
 *                     aapt v1 has no "navigation" type: the build copies res/navigation/*.xml into res/xml/ (and fix-res
 *                     turns @navigation/ into @xml/); this adds R.navigation with the ids that aapt gave R.xml.
 * framework-ext ANDROID_ALL_JAR FRAMEWORK_RES_APK OUT_DIR
 *                     writes OUT_DIR/AndroidManifest.xml + OUT_DIR/res/values/public.xml: a package "android"
 *                     that declares the public framework resources newer than framework-res.apk (API 29),
 *                     with their real ids (read from android.R$* in android-all); build it with aapt -x and
 *                     pass it as a second -I, so that android:lStar etc. link.
 */
public class AaptV1Compat {
    public static void main(String[] args) throws Exception {
        // With no arguments, args[0] throws ArrayIndexOutOfBoundsException. An unknown command
        // name throws IllegalArgumentException carrying that name.
        switch (args[0]) {
            case "fix-res" -> fixRes(Path.of(args[1]), List.of(args).subList(2, args.length));
            case "nav-r" -> navR(Path.of(args[1]), Path.of(args[2]));
            case "framework-ext" -> frameworkExt(Path.of(args[1]), args[2], Path.of(args[3]));
            default -> throw new IllegalArgumentException(args[0]);
        }
    }

    // ---------------------------------------------------------------- fix-res
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * This catches the open-and-close form <id name="x"></id>, which ID_TAG's self-closing pattern
     * misses. Both forms become the same id item.
     */
    static final Pattern ID_TAG2 = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>");
    /**
     * The two attr patterns cover format written before name and after it. Each matches only when
     * those two attributes are adjacent, so <attr format="color" name="android:textColor"/>
     * becomes <attr name="android:textColor"/>.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");
    static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"");
    /**
     * The value must end in % or %p, so <dimen name="w">30%</dimen> turns into a fraction item,
     * while 30dp is left alone.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    static final Pattern FONT_ALIAS = Pattern.compile("<font\\s+name=\"([^\"]+)\"\\s*>([^<]*)</font>");
    /**
     * DOTALL lets a macro body span lines. The lazy group stops at the nearest closing tag. The
     * leading \s* removes the indentation along with the definition when it is replaced.
     */
    static final Pattern MACRO = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    static void fixRes(Path macroFile, List<String> dirs) throws IOException {
        List<Path> values = new ArrayList<>(), others = new ArrayList<>();
        for (String d : dirs) {
            Path dir = Path.of(d);
            // Arguments that are not existing directories are skipped without error.
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.walk(dir)) {
                // Files go by the name of their parent folder: res/values-v21/styles.xml counts as
                // values, res/layout/main.xml as other.
                s.filter(p -> p.toString().endsWith(".xml")).forEach(p ->
                        (p.getParent().getFileName().toString().startsWith("values") ? values : others).add(p));
            }
        }
        // macros are removed from the AAR files the first time; keep them for later runs (app res is re-copied)
        Map<String, String> macros = new LinkedHashMap<>();
        // The macro file holds one name, a tab, then the value per line. Lines with no tab, or
        // with a tab in first place, are ignored, and a later line overwrites an earlier one with
        // the same name.
        if (Files.exists(macroFile)) {
            for (String line : Files.readAllLines(macroFile, StandardCharsets.UTF_8)) {
                int i = line.indexOf('\t');
                if (i > 0) macros.put(line.substring(0, i), line.substring(i + 1));
            }
        }
        // This keeps rewritten text per file in walk order. Disk is left untouched until the macro
        // table is complete.
        Map<Path, String> text = new LinkedHashMap<>();
        for (Path p : values) {
            String t = read(p);
            String u = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
            u = ID_TAG2.matcher(u).replaceAll("<item type=\"id\" name=\"$1\"/>");
            u = ANDROID_ATTR_FORMAT.matcher(u).replaceAll("<attr name=\"$1\"");
            u = ANDROID_ATTR_FORMAT2.matcher(u).replaceAll("<attr name=\"$1\"");
            u = FRACTION_DIMEN.matcher(u).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            Matcher m = MACRO.matcher(u);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            u = FONT_ALIAS.matcher(u).replaceAll("<item type=\"font\" name=\"$1\">$2</item>");
            u = MACRO.matcher(u).replaceAll("").replace("@navigation/", "@xml/");
            text.put(p, u);
        }
        // Outside values, only references that start right after a quote, as in
        // android:id="@id/x", gain the plus.
        for (Path p : others) text.put(p, read(p).replace("\"@id/", "\"@+id/").replace("@navigation/", "@xml/"));
        // macros may refer to macros
        for (int i = 0; i < 10; i++) macros.replaceAll((k, v) -> expand(v, macros));
        StringBuilder mf = new StringBuilder();
        // Newlines become spaces so that each macro stays on one line, as the reader above
        // requires.
        macros.forEach((k, v) -> mf.append(k).append('\t').append(v.replace('\n', ' ')).append('\n'));
        // toAbsolutePath keeps getParent non-null when the macro file is given as a bare file
        // name.
        Files.createDirectories(macroFile.toAbsolutePath().getParent());
        Files.writeString(macroFile, mf, StandardCharsets.UTF_8);
        int changed = 0;
        for (Map.Entry<Path, String> e : text.entrySet()) {
            // Expansion applies to every collected file, not only values. A file is written only
            // when its text differs from disk, so unchanged files keep their timestamps.
            String u = expand(e.getValue(), macros);
            if (!u.equals(read(e.getKey()))) { Files.writeString(e.getKey(), u, StandardCharsets.UTF_8); changed++; }
        }
        System.out.println("AaptV1Compat fix-res: " + text.size() + " files, " + changed + " rewritten, " + macros.size() + " macros");
    }

    static void navR(Path rJava, Path navDir) throws IOException {
        // A missing navigation folder, or an R.java with no xml class, leaves R.java as it was.
        if (!Files.isDirectory(navDir)) return;
        String r = read(rJava);
        int xml = r.indexOf("public static final class xml {");
        if (xml < 0) return;
        // The xml class body is taken to run up to its first closing brace.
        String xmlClass = r.substring(xml, r.indexOf('}', xml));
        StringBuilder nav = new StringBuilder("    public static final class navigation {\n");
        try (Stream<Path> s = Files.list(navDir)) {
            // Sorting gives a stable order of navigation fields between builds.
            for (Path p : s.sorted().toList()) {
                String name = p.getFileName().toString().replaceFirst("\\.xml$", "");
                // This needs the exact form "int name=0x…;" with no spaces and lowercase hex. For
                // example, main_graph.xml copies "int main_graph=0x7f150000;" from R.xml. A name
                // with no match is left out.
                Matcher m = Pattern.compile("int " + Pattern.quote(name) + "=(0x[0-9a-f]+);").matcher(xmlClass);
                if (m.find()) nav.append("        public static final int ").append(name).append("=").append(m.group(1)).append(";\n");
            }
        }
        nav.append("    }\n");
        // The last brace closes the outer R class, so navigation is inserted as a nested class of
        // R. It is inserted even when it is empty.
        int end = r.lastIndexOf('}');
        Files.writeString(rJava, r.substring(0, end) + nav + r.substring(end), StandardCharsets.UTF_8);
    }

    static String expand(String t, Map<String, String> macros) {
        // Text without references is returned as the same string, with no regex work.
        if (!t.contains("@macro/")) return t;
        Matcher m = MACRO_REF.matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String v = macros.get(m.group(1));
            // quoteReplacement keeps $ and \ in macro values literal. An unknown name is replaced
            // by its own reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String read(Path p) {
        // An IOException is rethrown as UncheckedIOException, so callers need no handler.
        try { return Files.readString(p, StandardCharsets.UTF_8); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    // ---------------------------------------------------------------- framework-ext
    /** resource types we can declare with a dummy value; styles are left out (their R names lose the dots). */
    static final Map<String, String> DUMMY = new LinkedHashMap<>();
    static {
        // Every template takes the name as its first %s. Only attr uses the second, which carries
        // the optional format attribute. Map order sets output order.
        DUMMY.put("attr", "<attr name=\"%s\"%s/>");
        DUMMY.put("color", "<color name=\"%s\">#00000000</color>");
        DUMMY.put("dimen", "<dimen name=\"%s\">0dp</dimen>");
        DUMMY.put("integer", "<integer name=\"%s\">0</integer>");
        DUMMY.put("bool", "<bool name=\"%s\">false</bool>");
        DUMMY.put("string", "<string name=\"%s\"></string>");
        DUMMY.put("drawable", "<drawable name=\"%s\">#00000000</drawable>");
        DUMMY.put("id", "<item type=\"id\" name=\"%s\"/>");
    }
    /** formats for attrs that libraries give values to (aapt v1 type-checks values against the format). */
    static final Map<String, String> ATTR_FORMAT = Map.of("lStar", "float");

    static void frameworkExt(Path androidAll, String frameworkRes, Path out) throws Exception {
        Set<String> known = new HashSet<>();
        // aapt must be on the PATH. stderr is merged into the output, so an error message only
        // fails to match the spec pattern.
        Process pr = new ProcessBuilder("aapt", "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        // A line such as "spec resource 0x01010000 android:attr/theme: …" adds attr/theme. The
        // lazy \S+? stops at the colon.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/(\\S+?):");
        try (InputStream in = pr.getInputStream()) {
            // The whole output is read before waitFor, so aapt cannot stall on a full pipe.
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                Matcher m = spec.matcher(line);
                if (m.find()) known.add(m.group(1) + "/" + m.group(2));
            }
        }
        pr.waitFor();
        // An empty set, as after an aapt error, stops the build here rather than declaring every
        // framework resource.
        if (known.isEmpty()) throw new IllegalStateException("aapt dump resources " + frameworkRes + " gave nothing");
        StringBuilder defs = new StringBuilder(), pub = new StringBuilder();
        int n = 0;
        // A null parent lets the loader see only the jar and bootstrap classes, not any android.R
        // on this tool's own classpath.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : DUMMY.keySet()) {
                Class<?> c;
                try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
                Map<Integer, String> byId = new TreeMap<>();
                // Only static int fields count. The TreeMap orders them by id, so its first key is
                // the smallest.
                for (Field f : c.getFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) byId.put(f.getInt(null), f.getName());
                }
                if (byId.isEmpty()) continue;
                // The type code is bits 16 to 23. 0x01010000 >> 16 is 0x0101, and & 0xff gives
                // 0x01.
                int typeCode = (byId.keySet().iterator().next() >> 16) & 0xff;   // of the oldest id
                for (Map.Entry<Integer, String> e : byId.entrySet()) {
                    String name = e.getValue();
                    // Anything aapt listed for framework-res.apk is already known and is not
                    // declared again.
                    if (known.contains(type + "/" + name)) continue;
                    // aapt v1 allows one type code per type: skip the finalized "staged" ids (0x01b7.... etc.)
                    if (((e.getKey() >> 16) & 0xff) != typeCode) continue;
                    // Only attrs named in ATTR_FORMAT get a format. lStar yields <attr
                    // name="lStar" format="float"/>, and other attrs get none.
                    String fmt = type.equals("attr") && ATTR_FORMAT.containsKey(name) ? " format=\"" + ATTR_FORMAT.get(name) + "\"" : "";
                    defs.append("  ").append(String.format(DUMMY.get(type), name, fmt)).append('\n');
                    // %08x pads the real id to eight hex digits, and %n ends the line.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, e.getKey()));
                    n++;
                }
            }
        }
        Files.createDirectories(out.resolve("res/values"));
        // Declaring package android makes these resources link as android: references.
        Files.writeString(out.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // Definitions come before the public declarations, inside one resources element.
        Files.writeString(out.resolve("res/values/public.xml"),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + defs + pub + "</resources>\n");
        System.out.println("AaptV1Compat framework-ext: " + n + " resources newer than " + frameworkRes);
    }
}
