/*
 * Downloads an XML document from a URL and fills static string lists that other classes read:
 * titles, links, ranks and icon names for payment and promote entries, plus icon URLs built from
 * the icon names. Each readXML call first creates or empties all ten lists, so they hold only the
 * latest document's data, or whatever was added before a failure. Within each group the lists line
 * up by index only if the document gives each named array the same number of items in the same
 * order.
 */
package com.torlarex.wallpaper6;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {

	/**
	 * Used only to read the R.string.downloadimage prefix when building icon URLs.
	 */
	private Context context = null;
	
	/**
	 * Shared by every instance and left null until the first readXML call.
	 */
	public static ArrayList<String> paymentIcons = null;
	public static ArrayList<String> paymentTitles = null;
	public static ArrayList<String> paymentLinks = null;
	public static ArrayList<String> paymentRanks = null;
	public static ArrayList<String> paymentIconUrls = null;
	public static ArrayList<String> promoteIcons = null;
	public static ArrayList<String> promoteTitles = null;
	public static ArrayList<String> promoteLinks = null;
	public static ArrayList<String> promoteRanks = null;
	public static ArrayList<String> promoteIconUrls = null;
	
	public XmlParser(Context context) {
		this.context = context;
	}
	
	public void readXML(String stringUrl) throws Exception {

		// If any list is still null all ten are created fresh; otherwise all are cleared in place,
		// so callers holding a list reference see it emptied.
		if (paymentIcons == null || paymentTitles == null || 
			paymentLinks == null || paymentRanks == null ||
			paymentIconUrls == null || promoteIcons == null ||
			promoteTitles == null ||
			promoteLinks == null || promoteRanks == null ||
			promoteIconUrls == null) {
			
			paymentIcons = new ArrayList<String>();
			paymentTitles = new ArrayList<String>();
			paymentLinks = new ArrayList<String>();
			paymentRanks = new ArrayList<String>();
			paymentIconUrls = new ArrayList<String>();
			promoteIcons = new ArrayList<String>();
			promoteTitles = new ArrayList<String>();
			promoteLinks = new ArrayList<String>();
			promoteRanks = new ArrayList<String>();
			promoteIconUrls = new ArrayList<String>();
			
		} else {
			
			paymentIcons.clear();
			paymentTitles.clear();
			paymentLinks.clear();
			paymentRanks.clear();
			paymentIconUrls.clear();
			promoteIcons.clear();
			promoteTitles.clear();
			promoteLinks.clear();
			promoteRanks.clear();
			promoteIconUrls.clear();
			
		}

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// refuse DOCTYPE declarations so remote documents cannot pull in external entities
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature; continue with its defaults
		}
		DocumentBuilder builder = dbf.newDocumentBuilder();

		// Network and parse errors propagate to the caller, leaving the lists cleared.
		InputStream inStream = new URL(stringUrl).openStream();
		Document doc;
		try {
			doc = builder.parse(inStream);
		} finally {
			inStream.close();
		}
		Element root = doc.getDocumentElement();

		// getElementsByTagName matches array elements at any depth under the root, in document
		// order.
		NodeList nodes = root.getElementsByTagName("array");

		for (int i = 0; i < nodes.getLength(); i++) {
			
			Node node = nodes.item(i);
			// Every array element must carry a name attribute; without one getNamedItem returns
			// null and this line throws. Names not matched below are skipped.
			String arrayName = node.getAttributes().getNamedItem("name").getNodeValue();
			
			// Two arrays with the same name both append to the same list, in document order.
			if (arrayName.equals("paymentIcon")) {
				{
					NodeList childNodes = node.getChildNodes();

					for (int j = 0; j < childNodes.getLength(); j++) {
						
						Node tmpNode = childNodes.item(j);

						// Only direct item children count; whitespace text nodes and other
						// elements are skipped.
						if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {

							if ("item".equals(tmpNode.getNodeName())) {
								// Each item's value is the text of its first child, so an empty
								// item element has no child and throws, and an item whose first
								// child is a nested element adds null.
								paymentIcons.add(tmpNode.getFirstChild()
										.getNodeValue());
							}
						}
					}

				}
				continue;
			}

			if (arrayName.equals("paymentTitle")) {
				{
					NodeList childNodes = node.getChildNodes();

					for (int j = 0; j < childNodes.getLength(); j++) {
						Node tmpNode = childNodes.item(j);

						if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {

							if ("item".equals(tmpNode.getNodeName())) {
								paymentTitles.add(tmpNode.getFirstChild()
										.getNodeValue());
							}
						}
					}
				}
				continue;
			}

			if (arrayName.equals("paymentLink")) {
				{
					NodeList childNodes = node.getChildNodes();

					for (int j = 0; j < childNodes.getLength(); j++) {
						Node tmpNode = childNodes.item(j);

						if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {

							if ("item".equals(tmpNode.getNodeName())) {
								paymentLinks.add(tmpNode.getFirstChild()
										.getNodeValue());
							}
						}
					}

				}
				continue;
			}

			if (arrayName.equals("paymentRank")) {
				{
					NodeList childNodes = node.getChildNodes();

					for (int j = 0; j < childNodes.getLength(); j++) {
						Node tmpNode = childNodes.item(j);

						if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {

							if ("item".equals(tmpNode.getNodeName())) {
								paymentRanks.add(tmpNode.getFirstChild()
										.getNodeValue());
							}
						}
					}

				}
				continue;
			}

			if (arrayName.equals("promoteIcon")) {
				{
					NodeList childNodes = node.getChildNodes();

					for (int j = 0; j < childNodes.getLength(); j++) {
						Node tmpNode = childNodes.item(j);

						if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {

							if ("item".equals(tmpNode.getNodeName())) {
								promoteIcons.add(tmpNode.getFirstChild()
										.getNodeValue());
							}
						}
					}

				}
				continue;
			}

			if (arrayName.equals("promoteTitle")) {
				{
					NodeList childNodes = node.getChildNodes();

					for (int j = 0; j < childNodes.getLength(); j++) {
						Node tmpNode = childNodes.item(j);

						if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {

							if ("item".equals(tmpNode.getNodeName())) {
								promoteTitles.add(tmpNode.getFirstChild()
										.getNodeValue());
							}
						}
					}
				}
				continue;
			}

			if (arrayName.equals("promoteLink")) {
				{
					NodeList childNodes = node.getChildNodes();

					for (int j = 0; j < childNodes.getLength(); j++) {
						Node tmpNode = childNodes.item(j);

						if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {

							if ("item".equals(tmpNode.getNodeName())) {
								promoteLinks.add(tmpNode.getFirstChild()
										.getNodeValue());
							}
						}
					}

				}
				continue;
			}

			if (arrayName.equals("promoteRank")) {
				{
					NodeList childNodes = node.getChildNodes();

					for (int j = 0; j < childNodes.getLength(); j++) {
						Node tmpNode = childNodes.item(j);

						if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {

							if ("item".equals(tmpNode.getNodeName())) {
								promoteRanks.add(tmpNode.getFirstChild()
										.getNodeValue());
							}
						}
					}

				}
				continue;
			}

		}

		// Icon URLs are derived only after all arrays are read; for example an icon name of "abc"
		// gives the downloadimage prefix followed by "abc.png".
		for (int i = 0; i < paymentIcons.size(); i++) {
			String paymentIconUrl = context.getString(R.string.downloadimage) + paymentIcons.get(i) + ".png";
			paymentIconUrls.add(paymentIconUrl);
		}

		// Promote icon URLs follow the same rule, index for index with promoteIcons.
		for (int i = 0; i < promoteIcons.size(); i++) {
			String promoteIconUrl = context.getString(R.string.downloadimage) + promoteIcons.get(i) + ".png";
			promoteIconUrls.add(promoteIconUrl);
		}
	    
	}

}
