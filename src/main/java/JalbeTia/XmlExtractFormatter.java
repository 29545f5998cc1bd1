/*
 * Parses the first argument as XML, evaluates the XPath taken through argAt at position 1, and
 * returns the selected text. Every parse or evaluation failure leaves as one error named after the
 * function.
 */
package JalbeTia;

import java.io.StringReader;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML_EXTRACT(xml, xpath): the text the XPath expression selects in the document; a document
 * type declaration is refused.
 */
class XmlExtractFormatter extends BaseFormatter implements Formatter
{
  @Override
  public String format(String arg, String[] settings) throws BigQueryException
  {
    String xpath = argAt(arg, settings, 1);
    // A null document or null path gives SQL NULL instead of an error.
    if (arg == null || xpath == null) return null;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // With this feature on, a document with a DOCTYPE makes parse throw, and the catch turns
      // that into the XML_EXTRACT error.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(arg)));
      // evaluate returns the string value of the selection, so a path that selects nothing gives
      // an empty string, not null.
      return XPathFactory.newInstance().newXPath().evaluate(xpath, doc);
    }
    catch (Exception e)
    {
      // The underlying parser or XPath message is kept as the error detail.
      throw error("XML_EXTRACT", e.getMessage());
    }
  }
}
