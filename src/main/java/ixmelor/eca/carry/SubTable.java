/*
 * Builds a column table in the inherited datas map, mapping each lower-cased column name to a list
 * of string values. The first constructor takes ready columns and throws WrongDataSetFormat unless
 * all of them have the same length. The other two take rows as maps and pivot them into columns,
 * taking the set of columns from the first row.
 */
package ixmelor.eca.carry;

import ixmelor.db.a.DataSet_AC;
import ixmelor.db.exception.WrongDataSetFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubTable extends DataSet_AC
{

    /**
     * Lists are stored as the same objects passed in, not copied, and the longest length is
     * tracked so that every shorter column can be reported after the loop.
     */
    public SubTable(Map<String, List<String>> datas)
    {
        StringBuilder tStr = null;
        int dataMaxSize = -1;
        Iterator<String> tKeys = datas.keySet().iterator();
        String tKey;

        while (tKeys.hasNext()) {
            tKey = tKeys.next();
            // The first column only sets the length; any later column of another size marks the
            // set as broken, but the loop still runs on to find the true maximum.
            if (dataMaxSize > -1 && datas.get(tKey).size() != dataMaxSize) {
                tStr = new StringBuilder("数据缺失;");
            }
            if (datas.get(tKey).size() > dataMaxSize) {
                dataMaxSize = datas.get(tKey).size();
            }
            this.datas.put(tKey.toLowerCase(), datas.get(tKey));
        }
        if (tStr != null) {
            for (String key : datas.keySet()) {
                if (datas.get(key).size() == dataMaxSize) {
                    continue;
                }

                // The figure is the column's size minus the maximum, so it is negative: a 3-value
                // column against a maximum of 5 shows as "[key] > -2".
                tStr.append("\n[").append(key).append("] > ").append((datas.get(key).size() - dataMaxSize));
            }
            throw new WrongDataSetFormat(tStr.toString());
        }
    }

    public SubTable(Map<String, String>... datas)
    {
        if (null == datas || datas.length < 1) {return;}
        List<String> tL;

        for (String key : datas[0].keySet()) {
            tL = new ArrayList<>();

            // A row lacking one of the first row's keys adds whatever get returns for it (null for
            // a standard map), so every column is as long as the row count; keys found only in
            // later rows are dropped.
            for (Map<String, String> data : datas) {
                tL.add(data.get(key));
            }

            this.datas.put(key.toLowerCase(), tL);
        }
    }

    public SubTable(List<Map<String, String>> datas)
    {
        if (datas == null || datas.size() < 1) {return;}
        List<String> tL;
        for (String key : datas.get(0).keySet()) {
            tL = new ArrayList<>();

            for (Map<String, String> data : datas) {
                tL.add(data.get(key));
            }

            this.datas.put(key.toLowerCase(), tL);
        }
    }
}
