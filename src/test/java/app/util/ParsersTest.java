package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

public class ParsersTest {

    @Test
    public void numbersFallBackToTheDefaultOnBadInput() {
        assertEquals(42, NumberParser.parseInt("42"));
        assertEquals(0, NumberParser.parseInt("4x2"));
        assertEquals(0, NumberParser.parseInt(null));
        assertEquals(-1, NumberParser.parseIntOrDefault("99999999999", -1));
        assertEquals(99999999999L, NumberParser.parseLong("99999999999"));
        assertEquals(7L, NumberParser.parseLongOrDefault("", 7L));
    }

    private static PlistParser parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        PlistParser handler = new PlistParser();
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        return handler;
    }

    @Test
    public void plistDictKeepsItsStringValuesAndDropsNumbers() throws Exception {
        Map<String, String> map = parse("<plist><dict><key>name</key><string>voice</string>"
                + "<key>rate</key><integer>3</integer><key>lang</key><string>zh</string></dict></plist>").getMap();
        assertEquals("voice", map.get("name"));
        assertEquals("zh", map.get("lang"));
        assertNull(map.get("rate"));
    }

    @Test
    public void plistArrayHoldsStringsAndNestedDicts() throws Exception {
        List<?> list = parse("<plist><array><string>a</string><dict><key>k</key><string>v</string></dict>"
                + "<string>b</string></array></plist>").getList();
        assertEquals(3, list.size());
        assertEquals("a", list.get(0));
        assertEquals("v", ((Map<?, ?>) list.get(1)).get("k"));
        assertEquals("b", list.get(2));
    }

    @Test
    public void md5IsLowerCaseHexAndNullForNull() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertNull(Md5Util.md5(null));
    }
}
