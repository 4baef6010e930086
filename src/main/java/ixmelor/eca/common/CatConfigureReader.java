/*
 * Parses a line-based configure text in which each line holds either a plain entry or a "value :
 * key" pair, optionally followed by a "#" comment, while lines starting with "#" are skipped.
 * Every reader splits the text on newlines, cleans each line with wash, then sorts entries by the
 * ECR.toNumber value of their value part: above 0 marks an ID, the first being the workflow and
 * later ones nodes, and exactly 0 marks a field. setIndex writes matching "#Workflow/#Node/#Field
 * [n]" labels, so the index a reader takes is the number in that label. allCCKVs returns every
 * pair whatever its kind.
 */
package ixmelor.eca.common;

import ixmelor.eca.carry.CCKV;
import ixmelor.ecp.common.ECR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatConfigureReader
{

    // Cuts off a trailing "#" comment and a leading comma
    public static String wash(String t)
    {
        // The leading comma is dropped only when the line holds a "#": ", 12 # x" becomes "12",
        // while ", 12" comes back unchanged.
        if (t.indexOf("#") < 0) {return t.trim();}
        String s = t.trim();
        s = s.substring(0, s.indexOf("#"));
        if (s.startsWith(",")) {
            s = s.substring(1).trim();
        }
        else {
            s = s.trim();
        }
        return s;
    }

    /**
     * Gives the same result as readNodeID_String(text, 0): the first positive plain entry, which
     * setIndex labels #Workflow [0], or null if there is none.
     */
    public static String readWorkFlowID(String configureText)
    {
        String[] ss = configureText.split("\n");
        String s;

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") > -1) {continue;}
            if (ECR.toNumber(s, int.class) <= 0) {continue;}
            return s;
        }
        return null;
    }

    public static String readNodeID_String(String configureText, int index)
    {
        String[] ss = configureText.split("\n");
        int n = 0;
        String s;

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") > -1) {continue;}
            if (ECR.toNumber(s, int.class) <= 0) {continue;}
            // The index is 0-based and counts the workflow ID too, so with entries 101, 5, 7 index
            // 1 gives "5" (#Node [1]) and index 3 gives null; a negative index returns the first
            // entry.
            if (n >= index) {
                return s;
            }
            n++;
        }
        return null;
    }

    public static String readNodeID_String(String configureText, String key)
    {
        String[] ss = configureText.split("\n");
        String s;
        String[] vk;

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") < 0) {continue;}
            // A pair needs text after the colon, or vk[1] is out of range; any further
            // colon-separated parts are ignored, and the key match below ignores case.
            vk = s.split(":");
            if (ECR.toNumber(vk[0].trim(), int.class) <= 0) {continue;}
            if (!vk[1].trim().toLowerCase().equals(key.toLowerCase())) {continue;}
            return vk[0].trim();
        }
        return null;
    }

    /**
     * Collects the positive plain entries in file order, workflow ID first, so element i equals
     * readNodeID_String(text, i).
     */
    public static List<String> readIDs(String configureText)
    {
        String[] ss = configureText.split("\n");
        String s;
        List<String> l = new ArrayList<String>();

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") > -1) {continue;}
            if (ECR.toNumber(s, int.class) <= 0) {continue;}
            l.add(s);
        }
        return l;
    }

    public static int readNodeID_Number(String configureText, int index)
    {
        String[] ss = configureText.split("\n");
        int n = 0;
        String s;

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") > -1) {continue;}
            if (ECR.toNumber(s, int.class) <= 0) {continue;}
            if (n >= index) {
                return ECR.toNumber(s, int.class);
            }
            n++;
        }
        // Only values above 0 are accepted, so 0 cannot be a found ID and signals that nothing
        // matched.
        return 0;
    }

    /**
     * Performs the same lookup as readNodeID_String by key, converted to int, with 0 meaning not
     * found.
     */
    public static int readNodeID_Number(String configureText, String key)
    {
        String[] ss = configureText.split("\n");
        String s;
        String[] vk;

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") < 0) {continue;}
            vk = s.split(":");
            if (ECR.toNumber(vk[0].trim(), int.class) <= 0) {continue;}
            if (!vk[1].trim().toLowerCase().equals(key.toLowerCase())) {continue;}
            return ECR.toNumber(vk[0].trim(), int.class);
        }
        return 0;
    }

    public static Map<String, String> readIDMap(String configureText)
    {
        String[] ss = configureText.split("\n");
        String s;
        String[] vk;
        Map<String, String> m = new HashMap<String, String>();

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") < 0) {continue;}
            vk = s.split(":");
            if (ECR.toNumber(vk[0].trim(), int.class) <= 0) {continue;}
            // Keys are stored as written, not lower-cased, and a later duplicate key overwrites an
            // earlier one, whereas the lookups by key ignore case.
            m.put(vk[1].trim(), vk[0].trim());
        }
        return m;
    }

    public static String readField(String configureText, int index)
    {
        String[] ss = configureText.split("\n");
        int n = 0;
        String s;

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") > -1) {continue;}
            // Fields are plain entries whose toNumber value is exactly 0; negative entries belong
            // to neither IDs nor fields. The index counts fields only, matching #Field [n] from
            // setIndex.
            if (ECR.toNumber(s, int.class) != 0) {continue;}
            if (n >= index) {
                return s;
            }
            n++;
        }
        return null;
    }

    public static String readField(String configureText, String key)
    {
        // A null key returns null before the text is scanned.
        if (key == null) {return null;}

        String[] ss = configureText.split("\n");
        String s;
        String[] vk;

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") < 0) {continue;}
            vk = s.split(":");
            if (ECR.toNumber(vk[0].trim(), int.class) != 0) {continue;}
            if (!vk[1].trim().toLowerCase().equals(key.toLowerCase())) {continue;}
            return vk[0].trim();
        }
        return null;
    }

    /**
     * Returns field names in file order, so element i equals readField(text, i).
     */
    public static List<String> readFields(String configureText)
    {
        String[] ss = configureText.split("\n");
        String s;
        List<String> l = new ArrayList<String>();

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") > -1) {continue;}
            if (ECR.toNumber(s, int.class) != 0) {continue;}
            l.add(s);
        }
        return l;
    }

    public static Map<String, String> readFieldMap(String configureText)
    {
        String[] ss = configureText.split("\n");
        String s;
        String[] vk;
        Map<String, String> m = new HashMap<String, String>();

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") < 0) {continue;}
            vk = s.split(":");
            // Uses the same overwrite and case rules as readIDMap, applied to zero-valued pairs.
            if (ECR.toNumber(vk[0].trim(), int.class) != 0) {continue;}
            m.put(vk[1].trim(), vk[0].trim());
        }
        return m;
    }

    // Rewrites the index annotations (#Workflow / #Node / #Field [n]) of every plain entry
    public static String setIndex(String configureText)
    {
        // Old labels are first reduced to a bare "#" across the whole text so that a re-run does
        // not stack labels: "12 #Node [3] approve" becomes "12 # approve" before indexing.
        String[] configureRows = configureText.replaceAll("#Field \\[[^\\]]+]", "#").
                replaceAll("#Node \\[[^\\]]+]", "#").
                replaceAll("#Workflow \\[[^\\]]+]", "#").
                split("\n");
        // ni numbers the workflow and the nodes together, so the first positive entry gets
        // #Workflow [0] and the next #Node [1], while fi numbers fields from 0.
        int ni = 0, fi = 0;
        StringBuilder text = new StringBuilder();
        String s;

        for (String row : configureRows) {
            // Comment, blank, pair and negative rows are copied verbatim and take no index.
            if (row.trim().startsWith("#")) {
                text.append(row).append("\n");
                continue;
            }

            s = wash(row);
            if ("".equals(s)) {
                text.append(row).append("\n");
                continue;
            }

            if (s.indexOf(":") > -1) {
                text.append(row).append("\n");
                continue;
            }

            if (ECR.toNumber(s, int.class) < 0) {
                text.append(row).append("\n");
                continue;
            }

            if (ECR.toNumber(s, int.class) > 0) {
                if (ni == 0) {
                    text.append(" ").append(s).append(" #Workflow [").append(ni++).append("] ");
                }
                else {
                    text.append(" ").append(s).append(" #Node [").append(ni++).append("] ");
                }
            }
            else {
                text.append(" ").append(s).append(" #Field [").append(fi++).append("] ");
            }

            // The row's own text after its first "#" is kept behind the label: "12 # approve" as
            // the first ID becomes " 12 #Workflow [0]  approve". A leading comma removed by wash
            // is not written back.
            if (row.indexOf("#") > -1) {
                text.append(row.substring(row.indexOf("#") + 1));
            }

            // Each row written ends with a newline, the last row included.
            text.append("\n");
        }
        return text.toString();
    }

    public static List<CCKV> allCCKVs(String configureText)
    {
        List<CCKV> kvs = new ArrayList<CCKV>();
        String[] ss = configureText.split("\n");
        String s;
        String[] vk;

        for (String t : ss) {
            if (t.trim().startsWith("#")) {continue;}
            s = wash(t);
            if ("".equals(s)) {continue;}
            if (s.indexOf(":") < 0) {continue;}
            // No number check is made here, so every pair becomes a CCKV in file order, with the
            // value taken from the left of the colon, the key from the right, and duplicates kept.
            vk = s.split(":");

            CCKV kv = new CCKV();
            kvs.add(kv);

            kv.setKey(vk[1].trim());
            kv.setValue(vk[0].trim());
        }
        return kvs;
    }
}
