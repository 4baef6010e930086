/*
 * Supplies a general element with any tag name and any object as its body, rendered through that
 * object's toString. Static factories build common tags, inline scripts and style presets on top
 * of it. They chain the DO setters, which return DO, so results are cast back to X where an X is
 * returned. Several helpers produce JavaScript text, either as script elements or as plain
 * strings, and some take an existing DO and add styles or attributes to it in place.
 */
package ixmelor.ecp.carry.html;

import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.carry.html.div.Span;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.exception.WrongDocumentObject;

/**
 * <h1>基础文档对象</h1>
 *
 * 几乎所有的文档对象都可以用X来完成。
 *
 * <h2>快捷常量</h2>
 *
 * X.Span_Requird(xx)<br/>
 * X.Img_Requird()<br/>
 *
 * X.JavaSctipt(xx)<br/>
 * X.JavaSctiptLink(xx)<br/>
 *
 * X.TimeBack(xx)<br/>
 * X.TimeForword(xx)<br/>
 * X.Browser8Value(xx)<br/>
 *
 * X.CssLink(xx)<br/>
 */
public class X extends DO {
    private String name;

    /**
     * Leaves the name null, so rendering throws WrongDocumentObject unless a subclass overrides
     * name().
     */
    protected X() {
    }

    public X(final String name, final Object innerHTML) {
        // Checking here makes a missing tag name fail at construction rather than later at render
        // time.
        if (name == null) {
            throw new WrongDocumentObject("Name Lost.");
        }
        this.name = name;
        inner = innerHTML;
    }

    @Override
    protected String name() {
        return name;
    }

    /**
     * May be any object; it is turned to text with toString at each render, so a nested X is
     * rendered fresh every time.
     */
    protected Object inner;

    @Override
    protected String innerHTML() {
        return inner == null ? null : inner.toString();
    }

    public String getName() {
        return name;
    }

    public X setInner(final Object inner) {
        this.inner = inner;
        return this;
    }

    public Object getInner() {
        return inner;
    }

    /**
     * Returns null for no body and the body when it is an X; any other body makes this throw
     * WrongDocumentObject naming its class.
     */
    public X getXInner() {
        if (inner == null) {
            return null;
        }
        if (inner instanceof X) {
            return ((X) inner);
        } else {
            throw new WrongDocumentObject("The Inner Is Not Document Object > " + inner.getClass().getName());
        }
    }

    public static final X JavaSctipt(final String script) {
        X x = new X("script", ECR.ns(script));
        x.addAttr("type", "text/javascript");
        return x;
    }

    public static final X JavaSctiptLink(final String url) {
        // An empty body rather than null forces an explicit closing script tag instead of a
        // self-closing one.
        X x = new X("script", "");
        x.addAttr("type", "text/javascript");
        x.addAttr("src", url);
        return x;
    }

    public static final X Span_Requird(final String key) {
        return Span_Requird(key, true);
    }

    public static final X Span_Requird(final String key, final boolean isShow) {
        // The span's name and id are the key plus "_t", so key "amount" gives "amount_t"; when
        // isShow is false it also gets display none.
        X x = new X("span", Img_Requird());
        x.addAttr("name", key + "_t");
        x.addAttr("id", key + "_t");
        return isShow ? x : (X) x.addStyle("display", "none");
    }

    public static final DO hide(DO o) {
        return o.addStyle("display", "none");
    }

    public static final DO show(DO o) {
        // Stores a null display value, replacing any earlier display entry such as the "none" set
        // by hide.
        return o.addStyle("display", null);
    }

    public static final X Img(final String src) {
        // A null body makes this render as a self-closing img tag.
        return (X) new X("img", null).addAttr("src", src);
    }

    public static final X Img_Requird() {
        X x = new X("img", null);
        // The image path depends on whether ECPExecuter.ep("EcologyVersion") returns exactly "8";
        // any other value, null included, selects the second path.
        x.addAttr("src",
                "8".equals(ECPExecuter.ep("EcologyVersion"))
                        ? "/images/BacoError_wev8.gif" : "/images/BacoError.gif");
        x.addAttr("align", "absMiddle");
        return x;
    }

    public static final X A(final String text, final String href, final String target) {
        X x = new X("a", ECR.ns(text));
        x.addAttr("href", href).addAttr("target", target);
        return x;
    }

    public static final X A(final String text, final String scriptMethod) {
        // The href is an empty javascript: URL, so the action comes from the onclick attribute.
        return (X) new X("a", ECR.ns(text)).addAttr("href", "javascript:").addAttr("onclick", scriptMethod);
    }

    public static final X A_EcologyRequest(final String text, final String requestID) {
        // Opens the request view page in a new window, with requestID appended as the requestid
        // query value.
        return A(text,
                "/workflow/request/ViewRequest.jsp?isovertime=0&requestid=" + requestID,
                "_blank");
    }

    public static void main(String[] args) {
        // Prints a sample link built from placeholder text.
        System.out.println(A_EcologyRequest("[Text]", "[RequestID]"));
    }

    public static final X FontRed(final String s) {
        return (X) new X("font", s).addAttr("color", "#FF0000");
    }

    public static final X Font(final String s, final String color) {
        return (X) new X("font", s).addAttr("color", color);
    }

    public static final X cs(final String s, final String color, final boolean isBold) {
        // The color is always set, and font-weight bold is added only when isBold is true.
        Span x = new Span().setInner(s);
        x.addStyle("color", color);
        if (isBold) {
            x.addStyle("font-weight", "bold");
        }
        return x;
    }

    /**
     * Script that counts the hh:mm:ss text of the given element down by one second each second.
     */
    public static final X TimeBack(final String timeBox) {
        // Runs every 1000 ms and reads the element's text as h:m:s, stripping one leading zero
        // from each part before parseInt. It borrows across units, so 01:00:00 becomes 00:59:59
        // and 00:00:00 wraps to 23:59:59; parts under 10 are padded back to two digits.
        return JavaSctipt(
            "\n\twindow.setInterval(function(){"
                + "\n\t\tvar d = document.getElementById('" + timeBox + "');"
                + "\n\t\tvar t = d.innerHTML.split(':');"
                + "\n\t\tvar tn = function(s){"
                + "\n\t\t\tif ('0'==s.substring(0,1)){"
                + "\n\t\t\t\ts = s.substring(1);"
                + "\n\t\t\t}"
                + "\n\t\t\treturn window.parseInt(s);"
                + "\n\t\t};"
                + "\n\t\tvar h = tn(t[0]);"
                + "\n\t\tvar m = tn(t[1]);"
                + "\n\t\tvar s = tn(t[2]);"
                + "\n\t\tif (s > 0){"
                + "\n\t\t\ts --;"
                + "\n\t\t} else {"
                + "\n\t\t\ts = 59;"
                + "\n\t\t\tif (m > 0){"
                + "\n\t\t\t\tm --;"
                + "\n\t\t\t} else {"
                + "\n\t\t\t\tm = 59;"
                + "\n\t\t\t\tif (h > 0){"
                + "\n\t\t\t\t\th --;"
                + "\n\t\t\t\t} else {"
                + "\n\t\t\t\t\th = 23;"
                + "\n\t\t\t\t}"
                + "\n\t\t\t}"
                + "\n\t\t}"
                + "\n\t\tvar az = function(n){"
                + "\n\t\t\tif (n < 10){"
                + "\n\t\t\t\treturn '0'+n;"
                + "\n\t\t\t}"
                + "\n\t\t\treturn n;"
                + "\n\t\t};"
                + "\n\t\tt = az(h)+':'+az(m)+':'+az(s);"
                + "\n\t\td.innerHTML = t;"
                + "\n\t},1000);"
        );
    }

    /**
     * Script that counts the hh:mm:ss text of the given element up by one second each second.
     */
    public static final X TimeForword(final String timeBox) {
        // Same parsing and padding as TimeBack, but it carries upward, so 00:59:59 becomes
        // 01:00:00 and 23:59:59 wraps to 00:00:00.
        return JavaSctipt(
            "\n\twindow.setInterval(function(){"
                + "\n\t\tvar d = document.getElementById('" + timeBox + "');"
                + "\n\t\tvar t = d.innerHTML.split(':');"
                + "\n\t\tvar tn = function(s){"
                + "\n\t\t\tif ('0'==s.substring(0,1)){"
                + "\n\t\t\t\ts = s.substring(1);"
                + "\n\t\t\t}"
                + "\n\t\t\treturn window.parseInt(s);"
                + "\n\t\t};"
                + "\n\t\tvar h = tn(t[0]);"
                + "\n\t\tvar m = tn(t[1]);"
                + "\n\t\tvar s = tn(t[2]);"
                + "\n\t\tif (s < 59){"
                + "\n\t\t\ts ++;"
                + "\n\t\t} else {"
                + "\n\t\t\ts = 0;"
                + "\n\t\t\tif (m < 59){"
                + "\n\t\t\t\tm ++;"
                + "\n\t\t\t} else {"
                + "\n\t\t\t\tm = 0;"
                + "\n\t\t\t\tif (h < 23){"
                + "\n\t\t\t\t\th ++;"
                + "\n\t\t\t\t} else {"
                + "\n\t\t\t\t\th = 0;"
                + "\n\t\t\t\t}"
                + "\n\t\t\t}"
                + "\n\t\t}"
                + "\n\t\tvar az = function(n){"
                + "\n\t\t\tif (n < 10){"
                + "\n\t\t\t\treturn '0'+n;"
                + "\n\t\t\t}"
                + "\n\t\t\treturn n;"
                + "\n\t\t}"
                + "\n\t\tt = az(h)+':'+az(m)+':'+az(s);"
                + "\n\t\td.innerHTML = t;"
                + "\n\t},1000);"
        );
    }

    public static final X Browser8Value(final String text) {
        // The body is a link with a javascript: href and an empty onclick, and the span gets the
        // two e8 name classes through cssClass.
        X x = new X("span", A(text, ""));
        x.setCssClass("e8_showNameClass e8_showNameClassPadding");
        return x;
    }

    public static final X Browser8Value(final String text, final String value) {
        // The body is a string made by rendering two elements right now: a link to "#" + value
        // whose click returns false, and a hidden "x" span whose id is value. Later renders of the
        // wrapper reuse that text and do not render them again.
        X x = new X("span", ""
            + new X("a", text).addAttr("href", "#" + value).addAttr("onclick", "return false;")
            + new X("span", "x")
            .addAttr("id", value)
            .addAttr("class", "e8_delClass")
            .addAttr("onclick", "__browserNamespace__.del(null,this,1,true,{});")
            .addStyle("visibility", "hidden")
            .addStyle("opacity", "1")
        );
        x.setCssClass("e8_showNameClass e8_showNameClassPadding");
        return x;
    }

    public static final X CssLink(final String url) {
        // A null body renders this as a self-closing link tag.
        X x = new X("link", null);
        x.addAttr("rel", "stylesheet");
        x.addAttr("type", "text/css");
        x.addAttr("href", url);
        return x;
    }

    public static final X br() {
        return new X("br", null);
    }

    /**
     * @param o
     * @param bgInit
     * @param bgHover
     * @return
     */
    public static final DO hoverBG(DO o, final String bgInit, final String bgHover) {
        // Changes and returns the given object: its background starts as bgInit, and the mouse
        // handlers switch it through jQuery, which the page must provide.
        return o.addStyle("background-color", bgInit)
            .addAttr("onmouseover", "jQuery(this).css('background-color','" + bgHover + "');")
            .addAttr("onmouseout", "jQuery(this).css('background-color','" + bgInit + "');");
    }

    /**
     * @return
     */
    public static final String openPage(final String url, final String title, final boolean isDialog, final int width, final int height) {

        // Returns script text, not an element. Strings go inside single quotes as given, while the
        // flag and sizes are written as JavaScript literals, so width 550 gives "width : 550".
        return "\n_E.e8o.open({"
            + "\n\turl : '" + url + "'"
            + "\n\t,title : '" + title + "'"
            + "\n\t,dialog : " + isDialog
            + "\n\t,width : " + width
            + "\n\t,height : " + height
            + "\n});";
    }

    public static final String openPage(final String url, final String title, final int width, final int height) {
        // The shorter overloads use a dialog, an empty title and a 550 by 550 size for whatever
        // they omit.
        return openPage(url, title, true, width, height);
    }

    public static final String openPage(final String url, final int width, final int height) {
        return openPage(url, "", true, width, height);
    }

    public static final String openPage(final String url, final String title) {
        return openPage(url, title, true, 550, 550);
    }

    public static final String openPage(final String url) {
        return openPage(url, "", true, 550, 550);
    }

    public static final void copy(DO from, DO to) {
        if (from == null || to == null) {
            return;
        }
        // Copies the class and hands over the same map objects, so later attribute or style
        // changes on either object show in both; a null argument makes this do nothing.
        to.setCssClass(from.getCssClass());
        to.setAttrs(from.getAttrs());
        to.setStyleMap(from.getStyleMap());
    }

    /**
     * @param o
     */
    public static final DO cutLongWord(DO o) {
        // Keeps the text on one line and cuts overflow with an ellipsis; the caller's object is
        // changed and returned.
        return o
            .addStyle("white-space", "nowrap")
            .addStyle("overflow", "hidden")
            .addStyle("text-overflow", "ellipsis")
            ;
    }

    /**
     * 提醒图标，带title属性
     * @return
     */
    public static final Span EcologyRemindImage(final String t) {
        // Wraps a remind image aligned absMiddle in a span whose title attribute is t.
        return (Span) new Span().setInner(X.Img("/images/remind_wev8.png").addAttr("align", "absMiddle")).addAttr("title", t);
    }

    /**
     * @return
     */
    public static X E8BtnStyle(final X x, final boolean isFirst) {
        // The first button gets class e8_btn_top_first, color #fff and a 23px line height, while
        // any other gets e8_btn_top and color #1098ff. Both then get margin-left 0px, and the
        // existing class is replaced rather than added to.
        return (X)(isFirst ? x
            .setCssClass("e8_btn_top_first")
            .addStyle("color", "#fff !important")
            .addStyle("line-height", "23px") : x
                .setCssClass("e8_btn_top")
                .addStyle("color", "#1098ff !important"))
                .addStyle("margin-left", "0px")
                ;
    }

}
