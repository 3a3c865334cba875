/*
 * Reads the int fields of the checked-in R.java, grouped by inner class, then scans the res
 * folders for the resources they define, and writes a public.xml that gives each defined resource
 * the id R.java holds for its name. main fills ids from args[0] and defined from args[1] first,
 * and only then writes args[2], so the two maps must be complete before output starts.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step: writes res/values/public.xml so that aapt gives every resource that res/ defines the id
 * that the checked-in R.java gives its name. Every id of R.java is declared too.
 * Usage: java tools/PublicIds.java R.java resDir out.xml
 */
public class PublicIds {
    public static void main(String[] args) throws Exception {
        Map<String, Map<String, String>> ids = new LinkedHashMap<>();
        String type = null;
        Pattern cls = Pattern.compile("class (\\w+) \\{");
        Pattern field = Pattern.compile("public static final int (\\w+) = (0x[0-9a-f]+);");
        // Lines are read one at a time: a class line switches the current type, and later fields
        // land under it; styleable fields are skipped.
        for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line), f = field.matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find() && !"styleable".equals(type))
                ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), f.group(2));
        }
        // Sorted keys keep the output order the same from run to run.
        Map<String, String> defined = new TreeMap<>(); // "type/name as in xml" -> type
        File[] dirs = new File(args[1]).listFiles();
        if (dirs != null) for (File dir : dirs) {
            // Qualifiers are dropped, so "drawable-hdpi" and "drawable" both give type "drawable"
            // and the same name collapses into one key.
            String dirType = dir.getName().split("-")[0];
            File[] files = dir.listFiles();
            if (files == null) continue;
            for (File file : files) {
                String name = file.getName();
                if (!dirType.equals("values")) {
                    // A file resource is named by the part before its first dot, so "icon.9.png"
                    // gives "drawable/icon".
                    defined.put(dirType + "/" + name.substring(0, name.indexOf('.')), dirType);
                    continue;
                }
                if (!name.endsWith(".xml") || name.equals("public.xml")) continue;
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
                NodeList nodes = root.getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
                    Element e = (Element) nodes.item(i);
                    String tag = e.getTagName(), t;
                    // Attributes declared inside a styleable are attr resources too; ones with the
                    // "android:" prefix belong to the platform and get no entry.
                    if (tag.equals("declare-styleable")) {
                        NodeList attrs = e.getElementsByTagName("attr");
                        for (int j = 0; j < attrs.getLength(); j++) {
                            String n = ((Element) attrs.item(j)).getAttribute("name");
                            if (!n.startsWith("android:")) defined.put("attr/" + n, "attr");
                        }
                        continue;
                    }
                    // An item element takes its type attribute, and string-array or integer-array
                    // both map to "array".
                    if (tag.equals("item")) t = e.getAttribute("type");
                    else if (tag.endsWith("array")) t = "array";
                    else if (tag.equals("plurals")) t = "plurals";
                    else t = tag;
                    defined.put(t + "/" + e.getAttribute("name"), t);
                }
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each R.java id is declared as an item as well, so aapt has it even when no layout
        // creates it.
        for (Map.Entry<String, String> id : ids.getOrDefault("id", Map.of()).entrySet()) {
            out.append("  <item type=\"id\" name=\"").append(id.getKey()).append("\"/>\n");
            out.append("  <public type=\"id\" name=\"").append(id.getKey()).append("\" id=\"").append(id.getValue()).append("\"/>\n");
        }
        for (Map.Entry<String, String> d : defined.entrySet()) {
            String t = d.getValue(), name = d.getKey().substring(t.length() + 1);
            // R.java spells dots as underscores, so "Theme.App" is looked up as "Theme_App".
            String value = ids.getOrDefault(t, Map.of()).get(name.replace('.', '_'));
            // Ids were written above; a defined resource that R.java lacks gets no public entry.
            if (value != null && !t.equals("id"))
                out.append("  <public type=\"").append(t).append("\" name=\"").append(name).append("\" id=\"").append(value).append("\"/>\n");
        }
        out.append("</resources>\n");
        File target = new File(args[2]);
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        Files.write(target.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
