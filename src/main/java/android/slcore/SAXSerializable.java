/*
 * Parses XML into a flat map from element name to trimmed text, skipping the container names given
 * at construction. Because the text buffer is cleared at every start and end tag, only the text
 * after an element's last child is kept for that element. Duplicate element names overwrite
 * earlier ones, and attributes are ignored. Parse errors are printed and whatever entries were
 * collected so far are returned.
 */
package android.slcore;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML读取: 构造时传入的节点名为容器节点,不取值;其余每个元素以元素名为键、去首尾空白的文本为值
 * 例: nodes={"ApkConfig"}, &lt;ApkConfig&gt;&lt;ApkName&gt;a.apk&lt;/ApkName&gt;&lt;/ApkConfig&gt; 得到 {ApkName=a.apk}
 */
public class SAXSerializable {

	private String[] nodes = null;

	public SAXSerializable(String[] nodes) {
		this.nodes = nodes;
	}

	public HashMap<String, String> getList(InputSource is) {
		final HashMap<String, String> list = new HashMap<String, String>();
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			parser.parse(is, new DefaultHandler() {
				// One buffer is shared across all elements, so it is cleared at each start and end
				// tag to keep text from leaking between siblings. For <a>x<b>y</b>z</a> this
				// yields b=y and a=z.
				private StringBuilder text = new StringBuilder();

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					text.setLength(0);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					// characters may deliver one text run in several calls, which is why the
					// pieces are appended rather than assigned.
					text.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					// Without namespace awareness, the parser reports the name in qName and may
					// leave localName empty, so localName is only the fallback.
					String name = ObjectJudge.isNullOrEmpty(qName) ? localName : qName;
					if (!isNode(name)) {
						list.put(name, text.toString().trim());
					}
					text.setLength(0);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	public HashMap<String, String> getListFromRaw(Context context, int rawResId) {
		HashMap<String, String> list = new HashMap<String, String>();
		InputStream stream = null;
		try {
			// The stream is closed in finally, whether parsing succeeded or not.
			stream = context.getResources().openRawResource(rawResId);
			list = getList(new InputSource(stream));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Linear scan, so nodes must not be null.
	 */
	private boolean isNode(String name) {
		for (String node : nodes) {
			if (node.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
