/*
 * Describes one tab of a tabbed page: its name, the link text shown, the URL it opens and a
 * navigation icon path. The URL is either given directly or taken from ECP.EU for an ECP class.
 * The icon paths are fixed constants, also offered as the Image enum. logoMap groups other header
 * images under the icon that stands in for them, and logo728 uses it to turn any image path into
 * one of the icon constants.
 */
package ixmelor.ecp.carry.eb;

import ixmelor.ecp.ECP;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TabPage {

	/**
	 * Leaves name, link text and URL null; only the icon starts set, to the default.
	 */
	@Deprecated
	public TabPage(){}
	
	/**
	 * Every constructor copies name into linkText unless a separate link text is given.
	 * Constructors without an image keep the field's default icon, because field initialisers run
	 * before the constructor body.
	 */
	public TabPage( String name, String url ) {
		this.name = name;
		this.linkText = name;
		this.url = url;
	}
	public TabPage( String name, String url, String image ) {
		this.name = name;
		this.linkText = name;
		this.url = url;
		this.image = image;
	}
	/**
	 * Stores only the enum's path string, so the image field holds a plain path however it was
	 * chosen.
	 */
	public TabPage( String name, String url, Image image ) {
		this.name = name;
		this.linkText = name;
		this.url = url;
		this.image = image.file;
	}
	/**
	 * The URL comes from ECP.EU for the given page class; the same holds for every constructor
	 * that takes a Class.
	 */
	public TabPage ( String name, Class<? extends ECP> ecp ){
		this.name = name;
		this.linkText = name;
		this.url = ECP.EU(ecp);
	}
	public TabPage( String name, String linkText, Class<? extends ECP> ecp ) {
		this.name = name;
		this.linkText = linkText;
		this.url = ECP.EU(ecp);
	}
	public TabPage ( String name, Class<? extends ECP> ecp, String image ) {
		this.name = name;
		this.linkText = name;
		this.url = ECP.EU(ecp);
		this.image = image;
	}
	public TabPage( String name, String linkText, Class<? extends ECP> ecp, String image ) {
		this.name = name;
		this.linkText = linkText;
		this.url = ECP.EU(ecp);
		this.image = image;
	}
	public TabPage ( String name, Class<? extends ECP> ecp, Image image ) {
		this.name = name;
		this.linkText = name;
		this.url = ECP.EU(ecp);
		this.image = image.file;
	}
	public TabPage( String name, String linkText, Class<? extends ECP> ecp, Image image ) {
		this.name = name;
		this.linkText = linkText;
		this.url = ECP.EU(ecp);
		this.image = image.file;
	}

	
	private String url;

	public String getUrl() {
		return url;
	}

	/**
	 * setUrl and setName return nothing, unlike setLinkText and setImage, which return this for
	 * chaining.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	private String linkText;

	public String getLinkText() {
		return linkText;
	}

	public TabPage setLinkText(String linkText) {
		this.linkText = linkText;
		return this;
	}
	
	/**
	 * Icon paths under the tab navigation image folder. Each one is a key of logoMap and the file
	 * of exactly one Image constant.
	 */
	public static final String ImageFile_Default = "/js/tabs/images/nav/default_wev8.png";
	public static final String ImageFile_Arrow = "/js/tabs/images/nav/mnav0_wev8.png";
	public static final String ImageFile_Book = "/js/tabs/images/nav/mnav1_wev8.png";
	public static final String ImageFile_Tree = "/js/tabs/images/nav/mnav2_wev8.png";
	public static final String ImageFile_Person = "/js/tabs/images/nav/mnav3_wev8.png";
	public static final String ImageFile_Document = "/js/tabs/images/nav/mnav4_wev8.png";
	public static final String ImageFile_Camera = "/js/tabs/images/nav/mnav5_wev8.png";
	public static final String ImageFile_MoneyPackage = "/js/tabs/images/nav/mnav6_wev8.png";
	public static final String ImageFile_Program = "/js/tabs/images/nav/mnav7_wev8.png";
	public static final String ImageFile_People = "/js/tabs/images/nav/mnav8_wev8.png";
	public static final String ImageFile_Write = "/js/tabs/images/nav/mnav9_wev8.png";
	public static final String ImageFile_Config = "/js/tabs/images/nav/mnav10_wev8.png";
	public static final String ImageFile_Card = "/js/tabs/images/nav/mnav11_wev8.png";
	public static final String ImageFile_Pile = "/js/tabs/images/nav/mnav12_wev8.png";
	public static final String ImageFile_Talk = "/js/tabs/images/nav/mnav13_wev8.png";
	public static final String ImageFile_HandStop = "/js/tabs/images/nav/mnav14_wev8.png";
	public static final String ImageFile_FileBox = "/js/tabs/images/nav/mnav15_wev8.png";
	public static final String ImageFile_Car = "/js/tabs/images/nav/mnav16_wev8.png";
	public static final String ImageFile_Letter = "/js/tabs/images/nav/mnav17_wev8.png";
	public static final String ImageFile_Search = "/js/tabs/images/nav/mnav18_wev8.png";
	public static final String ImageFile_Radio = "/js/tabs/images/nav/mnav19_wev8.png";
	public static final String ImageFile_Calendar = "/js/tabs/images/nav/mnav20_wev8.png";
	public static final String ImageFile_Picture = "/js/tabs/images/nav/mnav21_wev8.png";
	public static final String ImageFile_Check = "/js/tabs/images/nav/mnav22_wev8.png";
	public static final String ImageFile_ExtraFile = "/js/tabs/images/nav/mnav44_wev8.png";
	public static final String ImageFile_Note = "/js/tabs/images/nav/mnav56_wev8.png";
	public static final String ImageFile_House = "/js/tabs/images/nav/mnav57_wev8.png";
	
	/**
	 * Typed choice of icon; file holds the path that the Image-taking constructors store.
	 */
	public static enum Image{
		Default(ImageFile_Default),
		Arrow(ImageFile_Arrow),
		Book(ImageFile_Book),
		Tree(ImageFile_Tree),
		Person(ImageFile_Person),
		Document(ImageFile_Document),
		Camera(ImageFile_Camera),
		MoneyPackage(ImageFile_MoneyPackage),
		Program(ImageFile_Program),
		People(ImageFile_People),
		Write(ImageFile_Write),
		Config(ImageFile_Config),
		Card(ImageFile_Card),
		Pile(ImageFile_Pile),
		Talk(ImageFile_Talk),
		HandStop(ImageFile_HandStop),
		FileBox(ImageFile_FileBox),
		Car(ImageFile_Car),
		Letter(ImageFile_Letter),
		Search(ImageFile_Search),
		Radio(ImageFile_Radio),
		Calendar(ImageFile_Calendar),
		Picture(ImageFile_Picture),
		Check(ImageFile_Check),
		ExtraFile(ImageFile_ExtraFile),
		Note(ImageFile_Note),
		House(ImageFile_House);
		public final String file;
		private Image( String file ){
			this.file = file;
		}
	}
	/**
	 * Filled once when the class loads. Every icon path maps to a set of header image paths that
	 * logo728 replaces with that icon, and most of these sets are empty. No image path appears in
	 * more than one set, so the lookup does not depend on the map's iteration order.
	 */
	public static Map<String, Set<String>> logoMap = new HashMap<String, Set<String>>();
	static {
		logoMap.put(ImageFile_Default, new HashSet<String>());
		logoMap.put(ImageFile_Arrow, new HashSet<String>());
		logoMap.put(ImageFile_Book, new HashSet<String>());
		logoMap.put(ImageFile_Tree, new HashSet<String>());
		logoMap.get(ImageFile_Tree).add("/images/hdOrganization.gif");
		logoMap.put(ImageFile_Person, new HashSet<String>());
		logoMap.get(ImageFile_Person).add("/images/hdHRM.gif");
		logoMap.put(ImageFile_Document, new HashSet<String>());
		logoMap.get(ImageFile_Document).add("/images/hdDOC.gif");
		logoMap.get(ImageFile_Document).add("/images/hdReport.gif");
		logoMap.put(ImageFile_Camera, new HashSet<String>());
		logoMap.put(ImageFile_MoneyPackage, new HashSet<String>());
		logoMap.put(ImageFile_Program, new HashSet<String>());
		logoMap.put(ImageFile_People, new HashSet<String>());
		logoMap.put(ImageFile_Write, new HashSet<String>());
		logoMap.put(ImageFile_Config, new HashSet<String>());
		logoMap.get(ImageFile_Config).add("/images/hdSystem.gif");
		logoMap.get(ImageFile_Config).add("/images/hdMaintenance.gif");
		logoMap.put(ImageFile_Card, new HashSet<String>());
		logoMap.get(ImageFile_Card).add("/images/hdHRMCard.gif");
		logoMap.put(ImageFile_Pile, new HashSet<String>());
		logoMap.put(ImageFile_Talk, new HashSet<String>());
		logoMap.put(ImageFile_HandStop, new HashSet<String>());
		logoMap.put(ImageFile_FileBox, new HashSet<String>());
		logoMap.put(ImageFile_Car, new HashSet<String>());
		logoMap.put(ImageFile_Letter, new HashSet<String>());
		logoMap.get(ImageFile_Letter).add("/images/hdMail.gif");
		logoMap.put(ImageFile_Search, new HashSet<String>());
		logoMap.get(ImageFile_Search).add("/images/hdSearch.gif");
		logoMap.get(ImageFile_Search).add("/images/hdDOCSearch.gif");
		logoMap.get(ImageFile_Search).add("/images/hdHRMSearch.gif");
		logoMap.get(ImageFile_Search).add("/images/hdPRJSearch.gif");
		logoMap.put(ImageFile_Radio, new HashSet<String>());
		logoMap.put(ImageFile_Calendar, new HashSet<String>());
		logoMap.put(ImageFile_Picture, new HashSet<String>());
		logoMap.put(ImageFile_Check, new HashSet<String>());
		logoMap.put(ImageFile_ExtraFile, new HashSet<String>());
		logoMap.get(ImageFile_ExtraFile).add("/images/hdPRJ.gif");
		logoMap.put(ImageFile_Note, new HashSet<String>());
		logoMap.put(ImageFile_House, new HashSet<String>());
	}

	/**
	 * Resolves an image path to an icon constant in three steps. A path listed in
	 * TopTitle.allImages is searched for in the sets of logoMap, and the owning icon is returned;
	 * if listed, /images/hdMail.gif gives ImageFile_Letter. A path that is itself an icon constant
	 * comes back unchanged. Anything else, including a listed path found in no set, gives
	 * ImageFile_Default.
	 */
	public static final String logo728( String imageFile ) {
		if(TopTitle.allImages.contains(imageFile)){
			for(String logo : logoMap.keySet()){
				if(logoMap.get(logo).contains(imageFile)){
					return logo;
				}
			}
		}
		if(logoMap.containsKey(imageFile)){
			return imageFile;
		}
		return ImageFile_Default;
	}

	/**
	 * Starts as the default icon. setImage stores any string as given, without passing it through
	 * logo728.
	 */
	private String image = ImageFile_Default;
	public String getImage() {
		return image;
	}
	public TabPage setImage(String image) {
		this.image = image;
		return this;
	}
}
