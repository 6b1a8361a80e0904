/*
 * Reads each AAR given after the output directory, parses its R.txt line by line and gathers
 * generated field declarations per package and per resource type, then writes one R.java per
 * package under that directory. Plain int entries get new ids from id(). Each int[] entry goes to
 * styleable(), which also consumes the index entries that follow it and returns the line where
 * main resumes. The static maps ids, typeBytes and counts live for the whole run and are shared by
 * every AAR, so the order in which AARs and lines are read decides the generated ids.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/**
 * Build step: writes each Android library's R class from the R.txt in its AAR, since Debian's aapt
 * cannot link the libraries' own resources. Each (type, name) gets one id across all libraries,
 * with type bytes clear of the app's; styleable arrays stay sorted, their indices follow.
 * Usage: java LibraryR.java OUT_DIR AAR...
 */
public class LibraryR {
    /**
     * Takes the first package="..." attribute found in the manifest text.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Key is "type/name", so a resource named the same in two libraries gets one id.
     */
    private static final Map<String, Integer> ids = new HashMap<>();
    /**
     * Type name to its type byte, given in the order types are first seen.
     */
    private static final Map<String, Integer> typeBytes = new HashMap<>();
    /**
     * Number of ids issued so far for each type, so entry numbers start at 1.
     */
    private static final Map<String, Integer> counts = new HashMap<>();

    public static void main(String[] args) throws IOException {
        // package -> type -> field declarations
        Map<String, Map<String, StringBuilder>> classes = new TreeMap<>();
        // args[0] is the output directory, and every later argument is an AAR path.
        for (String aar : Arrays.copyOfRange(args, 1, args.length)) {
            try (ZipFile zip = new ZipFile(aar)) {
                // An AAR without R.txt has no resources to number and gets no R class.
                if (zip.getEntry("R.txt") == null) {
                    continue;
                }
                Matcher manifest = PACKAGE.matcher(new String(
                    zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8));
                manifest.find();
                String pkg = manifest.group(1);
                // Resolved against the working directory: a package that already has its own
                // R.java in the sources is skipped, so the build does not see two R classes.
                if (Files.exists(Path.of("src/main/java", pkg.replace('.', '/'), "R.java"))) {
                    continue;
                }
                // Two AARs with the same package fill one shared map. TreeMap keeps packages and
                // types in sorted order, so the output is stable between runs.
                Map<String, StringBuilder> fields = classes.computeIfAbsent(pkg, p -> new TreeMap<>());
                List<String> lines = new BufferedReader(new InputStreamReader(
                    zip.getInputStream(zip.getEntry("R.txt")), StandardCharsets.UTF_8)).lines().toList();
                for (int i = 0; i < lines.size(); i++) {
                    // The limit of 4 keeps an int[] value such as "{ a, b }" whole in parts[3],
                    // spaces and all.
                    String[] parts = lines.get(i).split(" ", 4);
                    StringBuilder out = fields.computeIfAbsent(parts[1], t -> new StringBuilder());
                    if (parts[0].equals("int[]")) {
                        // The styleable index lines are read inside styleable(), and i jumps to
                        // the last of them so the loop's i++ moves past them.
                        i = styleable(parts[2], parts[3], lines, i, out);
                    } else if (!parts[1].equals("styleable")) {
                        // The value in R.txt is dropped and a value from id() is written instead;
                        // int styleable lines not consumed after their array are skipped.
                        out.append(field("int", parts[2], Integer.toString(id(parts[1], parts[2]))));
                    }
                }
            }
        }
        for (Map.Entry<String, Map<String, StringBuilder>> c : classes.entrySet()) {
            StringBuilder java = new StringBuilder("package " + c.getKey() + ";\n\npublic final class R {\n");
            c.getValue().forEach((type, body) -> java.append("    public static final class " + type + " {\n" + body + "    }\n"));
            Path file = Path.of(args[0], c.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
        }
    }

    /** Writes one styleable array and the index fields that follow it; returns the last line read. */
    private static int styleable(String name, String values, List<String> lines, int at, StringBuilder out) {
        // "{ 0x1, 0x2 }" becomes ["0x1", "0x2"]. Each index line's own number points into this
        // array.
        String[] original = values.replaceAll("[{} ]", "").split(",");
        List<String> attrs = new ArrayList<>();
        List<Integer> attrIds = new ArrayList<>();
        while (at + 1 < lines.size() && lines.get(at + 1).startsWith("int styleable " + name + "_")) {
            String[] parts = lines.get(++at).split(" ");
            String attr = parts[2].substring(name.length() + 1);
            attrs.add(parts[2]);
            // android_ attributes keep the id listed in R.txt. Any other attribute takes the
            // shared attr id, which matches the attr field written for it.
            attrIds.add(attr.startsWith("android_")
                ? Integer.decode(original[Integer.parseInt(parts[3])]) : id("attr", attr));
        }
        int[] sorted = attrIds.stream().mapToInt(Integer::intValue).sorted().toArray();
        StringBuilder array = new StringBuilder();
        for (int value : sorted) {
            array.append(array.length() == 0 ? "" : ", ").append(value);
        }
        out.append(field("int[]", name, "{ " + array + " }"));
        for (int i = 0; i < attrs.size(); i++) {
            // Each index is the position of the attribute's id in the sorted array. For ids [50,
            // 20], sorted to [20, 50], the first attribute gets index 1 and the second gets 0.
            out.append(field("int", attrs.get(i), Integer.toString(Arrays.binarySearch(sorted, attrIds.get(i)))));
        }
        return at;
    }

    private static int id(String type, String name) {
        // size() is read before the new entry is added, so the first type gets 0x20 and the second
        // gets 0x21.
        int typeByte = typeBytes.computeIfAbsent(type, t -> 0x20 + typeBytes.size());
        // The count goes up only for a new key. The first name of type 0x20 is 0x7f200001, the
        // next is 0x7f200002, and asking again for the first returns 0x7f200001.
        return ids.computeIfAbsent(type + "/" + name,
            key -> 0x7f000000 | typeByte << 16 | counts.merge(type, 1, Integer::sum));
    }

    private static String field(String type, String name, String value) {
        // The eight spaces place the field inside the nested type class.
        return "        public static " + type + " " + name + " = " + value + ";\n";
    }
}
