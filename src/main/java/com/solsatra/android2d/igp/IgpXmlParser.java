package com.solsatra.android2d.igp;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses the IGP product list XML.
 */
public class IgpXmlParser {
	
	/** The parsing. */
	private static boolean parsing = false;

	/**
	 * Gets the element text.
	 *
	 * @param element the element
	 * @param tagName the tag name
	 * @return the element text
	 */
	public static String getElementText(Element element, String tagName) {
		// Only the first matching descendant is read; a missing tag yields "".
		return getNodeText(element.getElementsByTagName(tagName).item(0))
				.trim();
	}

	/**
	 * Gets the element text at.
	 *
	 * @param element the element
	 * @param tagName the tag name
	 * @param index the index
	 * @return the element text at
	 */
	public static String getElementTextAt(Element element, String tagName,
			int index) {
		NodeList list = element.getElementsByTagName(tagName);
		// An index past the last match yields "" rather than null.
		if (index < list.getLength()) {
			return getNodeText(list.item(index)).trim();
		} else {
			return "";
		}
	}

	/**
	 * Gets the node text.
	 *
	 * @param elem the elem
	 * @return the node text
	 */
	public static String getNodeText(Node elem) {
		String str = "";
		try {
			if (elem != null && elem.hasChildNodes()) {
				for (Node child = elem.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					// Returns the first text or CDATA child only; later text siblings are ignored.
					if (child.getNodeType() == Node.CDATA_SECTION_NODE
							|| child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue().trim();
					}
				}
			} else {
				str = "";
			}
		} catch (DOMException e) {
			str = "";
		}
		return str;
	}

	/**
	 * Parses the products.
	 *
	 * @param xml the xml
	 * @return the array list
	 */
	public static ArrayList parseProducts(String xml) {
		ArrayList appList = new ArrayList();
		// The shared flag makes a second call during a parse return an empty result; every return
		// path must reset it.
		if (parsing) {
			return appList;
		} else {
			parsing = true;
		}
		if (xml == null) {
			parsing = false;
			return appList;
		}
		// Object parse from xml (Document - Caller)
		Document doc = parseDocument(xml);
		if (doc == null) {
			parsing = false;
			return appList;
		}
		NodeList igpList = doc.getElementsByTagName("igp_list");
		if (igpList == null) {
			parsing = false;
			return appList;
		}
		int nList = igpList.getLength();
		for (int x = 0; x < nList; x++) {
			Element lst = (Element) igpList.item(x);
			NodeList nl = lst.getElementsByTagName("product");
			if (nl == null) {
				continue;
			}
			MixItem newProd;
			Element ple;
			int ln = nl.getLength();
			for (int i = 0; i < ln; i++) {
				ple = (Element) nl.item(i);
				if (ple == null) {
					continue;
				}
				newProd = new MixItem();
				String prodCode = ple.getAttribute("id");
				newProd.setLabel(prodCode);
				String isCompat = ple.getAttribute("compatible");
				if (isCompat != null && isCompat.equals("1")) {
					newProd.setVisible(true);
				} else {
					newProd.setVisible(false);
				}
				newProd.setName(getElementText(ple, "name"));
				newProd.setIgpCode(getElementText(ple, "igp"));
				String productType = getElementText(ple, "type");
				// getElementText never returns null here, so these checks only guard against
				// future changes.
				if(productType == null){
					productType = "";
				}
				// Any type other than "freemium", including a missing tag, becomes 1.
				newProd.setType(productType.equals("freemium")?0:1);
				String productList = getElementText(ple, "list");
				if(productList == null){
					productList = "";
				}
				// Any list value other than "normal" becomes 1.
				newProd.setState(productList.equals("normal")?0:1);
				NodeList pkgs = ple.getElementsByTagName("package_name");
				if (pkgs != null) {
					int lPkgs = pkgs.getLength();
					for (int y = 0; y < lPkgs; y++) {
						// getElementsByTagName also matches nested descendants, so package names
						// are gathered from the whole product subtree.
						newProd.addExtra(getElementTextAt(ple, "package_name", y));
					}
				}

				newProd.setPrimaryUrl(getElementText(ple, "logo"));
				newProd.setSecondaryUrl(getElementText(ple, "splash"));
				newProd.setTertiaryUrl(getElementText(ple, "screenshot"));
				appList.add(newProd);
				newProd = null;
			}
		}
		parsing = false;
		return appList;
	}
	
	/**
	 * Splits a comma-separated value list; null gives an empty array.
	 */
	public static String[] splitValues(String text) {
		if (text == null) {
			return new String[0];
		}
		return text.split(",");
	}

	public static String[] parseDisplayConfig(String xml) {
		String[] displayConfig = {"", "", ""};
		if (parsing) {
			return displayConfig;
		} else {
			parsing = true;
		}
		if (xml == null) {
			parsing = false;
			return displayConfig;
		}
		// Object parse from xml (Document - Caller)
		Document doc = parseDocument(xml);
		if (doc == null) {
			parsing = false;
			return displayConfig;
		}
		NodeList igpList = doc.getElementsByTagName("igp_list");
		if (igpList == null) {
			parsing = false;
			return displayConfig;
		}
		int nList = igpList.getLength();
		// When several igp_list elements exist, the last one's attributes win; missing attributes
		// give "".
		for (int x = 0; x < nList; x++) {
			Element lst = (Element) igpList.item(x);
			displayConfig[0] = lst.getAttribute("welcome_display");
			displayConfig[1] = lst.getAttribute("ads_interstitial_display");
			displayConfig[2] = lst.getAttribute("blank_display");
		}
		parsing = false;
		return displayConfig;
	}

	/**
	 * Parses the document.
	 *
	 * @param xml the xml
	 * @return the document
	 */
	private static Document parseDocument(String xml) {
        Document doc = null;
		DocumentBuilder db;
		DocumentBuilderFactory dbf = DocumentBuilderFactory
				.newInstance();
		// do not expand entity references from the downloaded XML
		dbf.setExpandEntityReferences(false);
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
		} catch (ParserConfigurationException e) {
			e.getMessage();
		} catch (SAXException e) {
			e.getMessage();
		} catch (IOException e) {
			e.getMessage();
		}
		// Any parse failure gives null, which callers treat as an empty result.
		return doc;
	}

}
