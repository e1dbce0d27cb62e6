/*
 * Checks that XmlParser.readXML reads the named arrays of a resources XML into its static lists,
 * ignores unknown names and builds icon URLs. It also checks that a second call empties the lists
 * the new file does not fill.
 */
package com.torlarex.wallpaper6;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	/**
	 * Wraps the array elements in a resources root inside a temp file and returns its file: URI,
	 * which readXML reads like a server URL.
	 */
	private static String write(String arrays) throws Exception {
		File file = File.createTempFile("promote", ".xml");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "<resources>" + arrays + "</resources>");
		return file.toURI().toString();
	}

	@Test
	public void fillsListsByNameAndReplacesEarlierCall() throws Exception {
		XmlParser parser = new XmlParser(RuntimeEnvironment.getApplication());
		// Prefix that readXML puts before each icon name to build its URL.
		String image = RuntimeEnvironment.getApplication().getString(R.string.downloadimage);

		// The "other" array matches no list and must be ignored; the space between items must not
		// become an entry.
		parser.readXML(write("<array name=\"paymentIcon\"><item>a</item> <item>b</item></array>"
				+ "<array name=\"other\"><item>x</item></array>"
				+ "<array name=\"promoteRank\"><item>rank2</item></array>"
				+ "<array name=\"promoteLink\"><item>http://l</item></array>"));
		assertEquals(Arrays.asList("a", "b"), XmlParser.paymentIcons);
		// Each URL is the prefix, the name, then .png: a gives image + "a.png".
		assertEquals(Arrays.asList(image + "a.png", image + "b.png"), XmlParser.paymentIconUrls);
		assertEquals(Arrays.asList("rank2"), XmlParser.promoteRanks);
		assertEquals(Arrays.asList("http://l"), XmlParser.promoteLinks);
		// An array absent from the file leaves its list empty.
		assertEquals(Collections.emptyList(), XmlParser.paymentTitles);

		parser.readXML(write("<array name=\"promoteIcon\"><item>c</item></array>"));
		// The second file has no payment arrays, yet the earlier values are gone, so each call
		// starts the lists empty.
		assertEquals(Collections.emptyList(), XmlParser.paymentIcons);
		assertEquals(Collections.emptyList(), XmlParser.paymentIconUrls);
		assertEquals(Collections.emptyList(), XmlParser.promoteRanks);
		assertEquals(Arrays.asList(image + "c.png"), XmlParser.promoteIconUrls);
	}
}
