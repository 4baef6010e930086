/*
 * Holds the settings for one page header: a display name, an icon path, enabled and help flags,
 * and an ordered list of header buttons. Every setter and addTopButton overload returns the same
 * instance, so a header can be built in one chained expression, e.g. new
 * TopTitle("x").setHelp(true).addTopButton("Save", "save()"). The static constants give icon paths
 * under /images/, and allImages gathers them into one set shared by all instances. Fields that a
 * constructor does not set keep their declared defaults.
 */
package ixmelor.ecp.carry.eb;

import ixmelor.ecp.carry.em.TopButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopTitle {

    //公共图标
    public static final String ImageFile_Crm = "/images/hdCRM.gif";// 客户管理 cm
    public static final String ImageFile_CrmAccount = "/images/hdCRMAccount.gif";// 客户管理\客户帐号
    public static final String ImageFile_CrmSearch = "/images/hdCRMSearch.gif";// 客户管理\客户综合查询
    public static final String ImageFile_Doc = "/images/hdDOC.gif";// 文档 dc
    public static final String ImageFile_DocSearch = "/images/hdDOCSearch.gif";// 文档\文档综合查询
    public static final String ImageFile_Error = "/images/hdError.gif";// 错误提示
    public static final String ImageFile_Fin = "/images/hdFIN.gif";// 帐务管理 fm
    public static final String ImageFile_FinSearch = "/images/hdFINSearch.gif";// 帐务管理\帐务综合查询
    public static final String ImageFile_Help = "/images/hdHelp.gif";// 系统帮助
    public static final String ImageFile_Hrm = "/images/hdHRM.gif";// 人力资源 hm
    public static final String ImageFile_HrmCard = "/images/hdHRMCard.gif";// 人力资源\证照提醒
    public static final String ImageFile_HrmSearch = "/images/hdHRMSearch.gif";// 人力资源\人力资源综合查询
    public static final String ImageFile_Log = "/images/hdLOG.gif";// 系统日志 sl
    public static final String ImageFile_LogSearch = "/images/hdLOGSearch.gif";// 系统日志\日志综合查询
    public static final String ImageFile_Mail = "/images/hdMail.gif";// 内部邮件 im
    public static final String ImageFile_Maintenance = "/images/hdMaintenance.gif";// 系统维护 sm
    public static final String ImageFile_NoAccess = "/images/hdNoAccess.gif";// 没有访问权限
    public static final String ImageFile_Organization = "/images/hdOrganization.gif";// 组织结构
    public static final String ImageFile_Prj = "/images/hdPRJ.gif";// 项目管理 pm
    public static final String ImageFile_PrjSearch = "/images/hdPRJSearch.gif";// 项目管理\项目综合查询
    public static final String ImageFile_PrjSpecific = "/images/hdPRJSpecific.gif";// 项目管理\项目特征
    public static final String ImageFile_Prm = "/images/hdPRM.gif";// 流程管理 em
    public static final String ImageFile_PrmWorkFlow = "/images/hdPRMWorkFlow.gif";// 流程管理\工作流浏览
    public static final String ImageFile_Report = "/images/hdReport.gif";// 数据分析 rm
    public static final String ImageFile_Search = "/images/hdSearch.gif";// 系统搜索 ss
    public static final String ImageFile_System = "/images/hdSystem.gif";// 系统管理 ym

    /**
     * Leaves name as the empty string, the icon as ImageFile_Maintenance, enable true and help
     * false.
     */
    public TopTitle() {}

    public TopTitle(String name) { this.name = name; }

    /**
     * A null imageFile is stored as given and replaces the maintenance default.
     */
    public TopTitle(String name, String imageFile) {
        this.name = name;
        this.imageFile = imageFile;
    }

    /**
     * Being a HashSet, it keeps each path once and has no order, so contains() only tells whether
     * a path is one of the listed icons. It is public and mutable, so anything added at run time
     * is seen by every caller.
     */
    public static final Set<String> allImages = new HashSet<>();
    static {
        allImages.add(ImageFile_Crm);
        allImages.add(ImageFile_Crm);
        allImages.add(ImageFile_CrmAccount);
        allImages.add(ImageFile_CrmSearch);
        allImages.add(ImageFile_Doc);
        allImages.add(ImageFile_DocSearch);
        allImages.add(ImageFile_Error);
        allImages.add(ImageFile_Fin);
        allImages.add(ImageFile_FinSearch);
        allImages.add(ImageFile_Help);
        allImages.add(ImageFile_Hrm);
        allImages.add(ImageFile_HrmCard);
        allImages.add(ImageFile_HrmSearch);
        allImages.add(ImageFile_Log);
        allImages.add(ImageFile_LogSearch);
        allImages.add(ImageFile_Mail);
        allImages.add(ImageFile_Maintenance);
        allImages.add(ImageFile_NoAccess);
        allImages.add(ImageFile_Organization);
        allImages.add(ImageFile_Prj);
        allImages.add(ImageFile_PrjSearch);
        allImages.add(ImageFile_PrjSpecific);
        allImages.add(ImageFile_Prm);
        allImages.add(ImageFile_PrmWorkFlow);
        allImages.add(ImageFile_Report);
        allImages.add(ImageFile_Search);
        allImages.add(ImageFile_System);
    }

    public boolean isEnable() { return enable; }

    public TopTitle setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    /**
     * Defaults to true, so a header stays enabled unless setEnable(false) is called.
     */
    private boolean enable = true;

    public String getName() { return name; }

    public TopTitle setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Starts as "" rather than null, so getName() returns an empty string until a name is set.
     */
    private String name = "";

    public String getImageFile() { return imageFile; }

    public TopTitle setImageFile(String imageFile) {
        this.imageFile = imageFile;
        return this;
    }

    /**
     * A header built without an icon shows the maintenance image.
     */
    private String imageFile = ImageFile_Maintenance;

    /**
     * 是否显示help
     *
     * @return 0/1
     */
    public String help() { return help ? "1" : "0"; }

    /**
     * help() reports this same flag as the text "1" or "0".
     */
    public boolean isHelp() { return help; }

    public TopTitle setHelp(boolean help) {
        this.help = help;
        return this;
    }

    private boolean help = false;

    /**
     * Returns the live list, not a copy, so changes made through it change this header's buttons.
     */
    public List<TopButton> getTopButtons() { return topButtons; }

    /**
     * Follows List.get, so an index outside 0..size-1 throws IndexOutOfBoundsException; with two
     * buttons, index 2 fails.
     */
    public TopButton getTopButton(int index) { return topButtons.get(index); }

    /**
     * Stores the given list itself, and later addTopButton calls append to that same list, so it
     * must be non-null and must allow add.
     */
    public TopTitle setTopButtons(List<TopButton> topButtons) {
        this.topButtons = topButtons;
        return this;
    }

    public TopTitle addTopButton(TopButton topButton) {
        this.topButtons.add(topButton);
        return this;
    }

    /**
     * Builds a new TopButton from the pair in (text, onclick) order and appends it after any
     * existing buttons.
     */
    public TopTitle addTopButton(String text, String onclick) {
        this.topButtons.add(new TopButton(text, onclick));
        return this;
    }

    public TopTitle addTopButton(MoreMenu menu) {
        // Uses the menu's name as the button text and its script method as the onclick value; a
        // null menu throws NullPointerException.
        this.topButtons.add(new TopButton(menu.getName(), menu.getScriptMethod()));
        return this;
    }

    /**
     * The list keeps buttons in the order they were added.
     */
    private List<TopButton> topButtons = new ArrayList<>();

}
