/*
 * Renders an HTML element as text from a tag name, an inner body, a CSS class, a style map and an
 * attribute map, which subclasses and callers fill through chained setters. toString asks the
 * subclass for name() and innerHTML() and briefly merges the class and styles into the attribute
 * map. It then writes each attribute with an escaped, double-quoted value and restores the map. A
 * null body yields a self-closing tag, and a hidden object renders as an empty string.
 */
package ixmelor.ecp.carry.html;

import ixmelor.ecp.common.ECR;
import ixmelor.ecp.exception.WrongDocumentObject;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>HTML Action.</h1>
 * DO-DocumentObject,
 * 文档对象
 */
public abstract class DO {

    public static final String ExceptionString_CellsOver = "Cells Over.";

    /**
     * DocumentObject Parse Exception > Cells Over
     * @param docStr
     * 错误时文档对象的文本化字段
     * @return
     */
    public static final WrongDocumentObject Exception_CellsOver(final String docStr) {
        // The message is the fixed text, a newline, then the given text, so a null docStr appears
        // as "null".
        return new WrongDocumentObject(ExceptionString_CellsOver + "\n" + docStr);
    }

    /**
     * Must not return null, since toString throws WrongDocumentObject when it does.
     */
    protected abstract String name();

    /**
     * A null result closes the tag as "/>", while any other value, even an empty one, is wrapped
     * in an opening and a closing tag.
     */
    protected abstract String innerHTML();

    /**
     * When false, toString still builds the markup but returns an empty string.
     */
    private boolean show = true;

    /**
     * @return the show
     */
    public boolean isShow() {
        return show;
    }

    /**
     * @param show the show to set
     */
    public DO setShow(boolean show) {
        this.show = show;
        return this;
    }

    private String cssClass;

    /**
     * @return the cssClass
     */
    public String getCssClass() {
        return cssClass;
    }

    /**
     * @param cssClass the cssClass to set
     */
    public DO setCssClass(String cssClass) {
        this.cssClass = cssClass;
        return this;
    }

    /**
     * Rendered in HashMap iteration order, so the order of attributes in the output is not fixed.
     */
    private Map<String, String> attrs = new HashMap<String, String>();

    /**
     * @return the attrs
     */
    public Map<String, String> getAttrs() {
        return attrs;
    }

    /**
     * @param attrs the attrs to set
     */
    public DO setAttrs(Map<String, String> attrs) {
        // Keeps the given map itself, so later changes to it show in rendering; a null map makes
        // the other attribute methods and toString throw NullPointerException.
        this.attrs = attrs;
        return this;
    }

    public String getAttr(final String key) {
        return attrs.get(key);
    }

    public DO addAttr(final String key, final String value) {
        attrs.put(key, value);
        return this;
    }

    public DO addAttr(final String key, final int value) {
        // The number is stored as decimal text, so 12 renders as "12".
        attrs.put(key, "" + value);
        return this;
    }

    private Map<String, String> styleMap = new HashMap<String, String>();

    /**
     * @return the styleMap
     */
    public Map<String, String> getStyleMap() {
        return styleMap;
    }

    /**
     * @param styleMap the styleMap to set
     */
    public DO setStyleMap(Map<String, String> styleMap) {
        this.styleMap = styleMap;
        return this;
    }

    public String getStyle(final String key) {
        return styleMap.get(key);
    }

    public DO addStyle(final String key, final String value) {
        styleMap.put(key, value);
        return this;
    }

    @Override
    public String toString() {

        String name;
        {
            String t;
            t = (this.name());
            if (t == null) {
                throw new WrongDocumentObject("Document Object Name Is Null.");
            }
            name = t;
        }

        // class and style are bound for this render only, so a later change of either shows.
        boolean bindClass = !attrs.containsKey("class"), bindStyle = !attrs.containsKey("style");
        //bind class
        if (bindClass) {
            // A class set directly with addAttr takes precedence, and cssClass is only used when
            // no "class" key exists.
            if (ECR.hasCondition(cssClass)) {
                addAttr("class", cssClass);
            }
        }
        //bind style
        if (bindStyle) {
            // Joins the usable entries as "name : value;", so {color=red} gives "color : red;";
            // entries whose value ECR.hasCondition rejects are left out.
            if (styleMap.size() > 0) {
                StringBuilder tStr = new StringBuilder();
                for (String styleName : styleMap.keySet()) {
                    String v = styleMap.get(styleName);
                    if (!ECR.hasCondition(v)) {
                        continue;
                    }
                    tStr.append(styleName).append(" : ").append(v).append(";");
                }
                addAttr("style", tStr.toString());
            }
        }
        StringBuilder tStr = new StringBuilder();
        tStr.append("<").append(name);
        for (String attrName : attrs.keySet()) {
            String v = attrs.get(attrName);

            if (!ECR.hasCondition(v)) {
                continue;
            }
            // Each kept attribute becomes name="value", with the value passed through attr, which
            // quotes and escapes it.
            tStr.append(" ").append(attrName).append("=").append(attr(v));
        }
        // Drops only the entries added above, so the map again holds just what callers put there
        // and the next render rebuilds class and style from current values.
        if (bindClass) attrs.remove("class");
        if (bindStyle) attrs.remove("style");
        String innerHTML = this.innerHTML();
        if (innerHTML == null) {
            tStr.append("/>");
        } else {
            tStr.append(">").append(innerHTML).append("</").append(name).append(">");
        }
        return isShow() ? tStr.toString() : "";
    }

    public static String attr(String s) {
        return "\"" + escapeAttr(ECR.ns(s)) + "\"";
    }

    private static String escapeAttr(final String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

}
