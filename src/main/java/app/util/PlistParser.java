/*
 * Builds Java collections from plist XML as a SAX handler: dict becomes a HashMap, array becomes
 * an ArrayList, and string, true and false become values. stack holds the open containers with the
 * innermost at index 0. startElement pushes on dict and array, and endElement pops them into
 * result, so after parsing result holds the root, which is read with getList or getMap depending
 * on its kind. textBuffer collects character data since the latest start tag, and the text of each
 * key element becomes currentKey for the next value placed in a map. Other elements such as
 * integer or real add nothing.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlistParser extends DefaultHandler {

	@SuppressWarnings("rawtypes")
	private Object result;
	private LinkedList<Object> stack = new LinkedList<Object>();
	/**
	 * True from the plist tag until the first dict or array, which becomes the root and is not
	 * added to any parent.
	 */
	private boolean expectingRoot = false;
	private boolean readingKey = false;// 标识当前是否在key节点内
	private String currentKey; // 存放获取到的字符串key
	private StringBuffer textBuffer = new StringBuffer();
	private boolean readingString = false; // 标识string节点的开始

	@SuppressWarnings("rawtypes")
	public List getList() {
		return (List) result;
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getMap() {
		return (Map<String, String>) result;
	}

	@Override
	public void characters(char[] chars, int start, int length)
			throws SAXException {
		if (length > 0) {
			textBuffer.append(chars, start, length);
		}
	}

	/**
	 * 为节点设置值
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// Key text is captured when its element closes; the next value placed in a map uses it.
		if (readingKey) {
			currentKey = textBuffer.toString();
		}
		// A string's text is stored when its element closes: put under currentKey if the innermost
		// container is a map, appended if it is a list.
		if (readingString) {
			if (HashMap.class.equals(stack.get(0).getClass())) {
				((HashMap<String, String>) stack.get(0)).put(currentKey,
						textBuffer.toString());
			} else if (ArrayList.class.equals(stack.get(0).getClass())) { // 设置集合值
				((ArrayList<String>) stack.get(0)).add(textBuffer.toString());
			}
		}
		if ("plist".equals(localName)) {
		}
		if ("key".equals(localName))
			readingKey = false;
		if ("string".equals(localName))
			readingString = false;
		// Each closing container overwrites result, so the root, which closes last, is what
		// remains, e.g. for an array holding a dict, closing the dict sets the map and closing the
		// array then replaces it with the list.
		if ("array".equals(localName)) {
			result = stack.removeFirst();
		}
		if ("dict".equals(localName)) {
			result = stack.removeFirst();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Reset at every start tag so that the following end tag sees only the text written since
		// then.
		textBuffer = new StringBuffer();
		if ("plist".equals(localName)) {
			expectingRoot = true;
		}
		if ("dict".equals(localName)) {
			if (expectingRoot) {
				stack.addFirst(new HashMap<String, String>()); // 设置键值对集合
				// XOR with true flips the flag; it is true here, so it becomes false.
				expectingRoot = expectingRoot ^ true; // 将expectingRoot变量为false
			} else {
				// A non-root dict is appended to the innermost container, which is cast to
				// ArrayList, so dicts are only accepted as array elements; under a dict key the
				// cast throws ClassCastException.
				ArrayList<Object> temp = (ArrayList<Object>) stack.get(0);
				stack.addFirst(new HashMap<String, String>()); // 向list中添加map集合
				temp.add(stack.get(0));
			}
		}
		if ("key".equals(localName)) {
			readingKey = true;
		}
		// true and false are empty elements, so they are stored on their start tag: appended to a
		// list, or put under currentKey in a map.
		if ("true".equals(localName)) {
			if (ArrayList.class.equals(stack.get(0).getClass())) {
				((ArrayList<Object>) stack.get(0)).add(true);
			} else {
				((HashMap<String, Boolean>) stack.get(0)).put(currentKey,
						true);
			}
		}
		if ("false".equals(localName)) {
			if (ArrayList.class.equals(stack.get(0).getClass())) {
				((ArrayList<Object>) stack.get(0)).add(false);
			} else {
				((HashMap<String, Boolean>) stack.get(0)).put(currentKey,
						false);
			}
		}
		if ("array".equals(localName)) {
			if (expectingRoot) {
				stack.addFirst(new ArrayList<String>());
				expectingRoot = expectingRoot ^ true;
			} else {
				// A non-root array is put into the innermost map under currentKey and also pushed,
				// so later strings fill it until its end tag pops it.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> temp = (HashMap<String, Object>) stack
						.get(0);
				ArrayList<String> newArrayList = new ArrayList<String>();
				stack.addFirst(newArrayList);
				temp.put(currentKey, newArrayList);
			}
		}
		if ("string".equals(localName)) {
			readingString = true;
		}
	}
}
