/*
 * Collects the rendered text of one XML page, acting as a glyph filter whose accept and canSplit
 * calls mark each node's start and end. begin must run first, binding the PageState and clearing
 * the html and body flags and the buffer. While the flags track entry into html, then body, and
 * exit from them, the html and body nodes and every node inside body are rendered through
 * EpubBookWriter.renderTag and appended to one buffer that getText returns.
 */
package jp.co.dalvozo.epub;

import jp.co.dalvozo.mccimportepub.PageState;

/**
 * Collects the rendered text of the html element and everything inside the body element.
 */
class BodyTextCollector implements GlyphFilter {

  public BodyTextCollector(EpubBookWriter converter, ImportOptions listener) {
    this.converter = converter;
    this.listener = listener;
  }
  
  @Override
  public void reset() {
  }
  
  /**
   * Must run before accept or canSplit for each page, since parser and textBuffer are null until
   * then; calling it again discards the previous page's text.
   */
  public void begin(PageState parser, String fullNm) {
    this.parser = parser;
    parser.setStartProc(true);
    this.filePath = fullNm;
    inHtmlElement = false;
    inBodyElement = false;
    textBuffer = new StringBuilder();
  }

  /**
   * Nodes are handled only in the order html, then body, so a body outside html, or a node between
   * them such as head, is passed over with true and adds no text.
   */
  @Override
  public boolean accept(XmlNode node) {
    String nodeNm = node.getNodeName();
    boolean proc = false;
    
    if (!inBodyElement) {
      if (inHtmlElement) {
        if (nodeNm.equalsIgnoreCase("body")) {
          inBodyElement = true;
          proc = true;
        }
      } else if (nodeNm.equalsIgnoreCase("html")) {
        inHtmlElement = true;
        proc = true;
      }
    } else {
      proc = true;
    }
    
    if (proc) {
      String text = converter.renderTag(node, parser, 1);
      // The buffer length is taken before appending, so it is the offset where this node's text
      // starts; it is only recorded for non-empty text when an output directory is set.
      if ((text != null) && (text.length() > 0) && (listener.getOutputDir() != null)) {
        converter.addPendingRef(filePath, node, textBuffer.length());
      }
      if (text != null) {
        textBuffer.append(text);
      }
      
      boolean result = true;
      // A parser return value other than 1 makes this call report false.
      if (parser.getReturnValue() != 1) {
        result = false;
      }
      parser.setStartProc(false);
      return result;
    }
    return true;
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public boolean contains(XmlNode node) {
    return true;
  }

  public String getText() {
    // Gives an empty string if begin has never run.
    return (textBuffer != null) ? textBuffer.toString() : "";
  }

  @Override
  public boolean canMerge(XmlNode glyphNode) {
    return true;
  }

  /**
   * Mirror of accept for end events, rendering with mode 0: inside body every node is rendered and
   * the body node leaves body; html closes only after body has. For html, head, body and p in
   * order, text comes from html, body and p opening, then p, body and html closing.
   */
  @Override
  public boolean canSplit(XmlNode node) {
    String nodeNm = node.getNodeName();
    boolean proc = false;
    
    if (inBodyElement) {
      proc = true;
      if (nodeNm.equalsIgnoreCase("body")) {
        inBodyElement = false;
      }
    } else {
      if (inHtmlElement) {
        if (nodeNm.equalsIgnoreCase("html")) {
          inHtmlElement = false;
          proc = true;
        }
      }
    }

    if (proc) {
      String text = converter.renderTag(node, parser, 0);
      if ((text != null) && (text.length() > 0) && (listener.getOutputDir() != null)) {
        converter.addPendingRef(filePath, node, textBuffer.length());
      }
      if (text != null) {
        textBuffer.append(text);
      }
      
      boolean result = true;
      if (parser.getReturnValue() != 1) {
        result = false;
      }
      parser.setStartProc(false);
      return result;
    }
    return true;
  }
  
  private PageState parser = null;
  private String filePath = null;
  private boolean inHtmlElement = false;
  private boolean inBodyElement = false;
  
  private StringBuilder textBuffer = null;
  
  private final EpubBookWriter converter;
  private final ImportOptions listener;

}
