package app.db.util;

import android.content.Context;
import android.os.Environment;

import app.common.AppStrings;
import app.common.StorageLocation;
import app.model.XmlNode;


import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.IDifViewer;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteArrayEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifTableOfContentsInfoList;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class AppUtils {
  public static boolean writeBytes(String path, byte[] contents) {
    if (!ensureDirectory(new File(path).getParentFile().getPath()))
      return false;

    boolean succeeded = false;
    FileOutputStream fileOut = null;
    BufferedOutputStream out = null;
    try {
      fileOut = new FileOutputStream(path);
      out = new BufferedOutputStream(fileOut);
      out.write(contents);
      succeeded = true;
    } catch (FileNotFoundException e) {
      succeeded = false;
    } catch (UnsupportedEncodingException e) {
      succeeded = false;
    } catch (IOException e) {
      succeeded = false;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          succeeded = false;
        }
      }
      if (fileOut != null) {
        try {
          fileOut.close();
        } catch (IOException e) {
        }
      }
    }

    return succeeded;
  }

  public static boolean isBlank(String value) {
    if (value == null) { return true; }
    String trimed = value.replaceAll("^[ \t　]+", "").replaceAll("[ \t　]+$", "");
    return trimed.length() == 0;
  }

  public static Element parseElement(String xml) {
    System.gc();
    Document doc = null;

    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();

      doc = db.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }
    catch (ParserConfigurationException | FactoryConfigurationError e) {
      doc = null;
    } catch (SAXException e) {
      doc = null;
    } catch (IOException e) {
      doc = null;
    }

    return doc == null?null : doc.getDocumentElement();
  }

  public static int fetchAbsolutePage(byte flags, String pageNo, ByteArrayEx pageXML, IntEx size, DifPageMeta pageMeta, IntEx defaultSize) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    size.set(10000000);
    pageXML.createByteArray(size.get());
    defaultSize.set(30000);

    int rccode = sdk.getAbsolutelyPageAt(flags, pageNo, pageXML, size, pageMeta, defaultSize);
    if (rccode != 0) {
      if (sdk.isPageBufferSizeOver(rccode)) {
        pageXML.createByteArray(size.get());
        rccode = sdk.getAbsolutelyPageAt(flags, pageNo, pageXML, size, pageMeta, defaultSize);
        if (rccode != 0) {
          return rccode;
        }
      }

      return rccode;
    } else {
      return 0;
    }
  }

  public static int fetchRichContent(int type, String id, String extension, long size, StringEx content) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    int rccode = sdk.getRichContent(type, id, extension, size, content);
    return rccode != 0?rccode : 0;
  }

  public static int toMegabytes(long value) {
    return (int)(value <= 0L?0L : value / 1024L / 1024L);
  }

  // Numeric strings sort before non-numeric ones; nulls sort last.
  public static int compareMixed(String left, String right) {
    if(left == null && right == null) {
      return 0;
    } else if(left == null) {
      return 1;
    } else if(right == null) {
      return -1;
    } else {
      boolean is1Num = false;
      boolean is2Num = false;
      int n1 = 0;
      int n2 = 0;

      try {
        n1 = Integer.parseInt(left);
        is1Num = true;
      } catch (NumberFormatException e) {
        is1Num = false;
      }

      try {
        n2 = Integer.parseInt(right);
        is2Num = true;
      } catch (NumberFormatException e) {
        is2Num = false;
      }


      if(!is1Num && !is2Num) {
        return left.compareTo(right);
      } else if(!is1Num) {
        return 1;
      } else if(!is2Num) {
        return -1;
      } else {
        return n1 - n2;
      }
    }
  }

  public static int fetchThumbnail(String fileName, ByteArrayEx pageXML, IntEx size) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    int rccode = sdk.getThumbnail(fileName, (ByteArrayEx)null, size);
    if(rccode != 0) {
      return rccode;
    } else {
      pageXML.createByteArray(size.get());
      rccode = sdk.getThumbnail(fileName, pageXML, size);
      return rccode != 0?rccode : 0;
    }
  }

  public static int convertOffsetToPage(String offset, StringEx pageNo) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    int rccode = sdk.cvOffsetToCPage(offset, pageNo);
    if(rccode != 0 && pageNo != null) {
      pageNo.set("");
    }

    return rccode;
  }

  public static int fetchPageList(List<String> pageNoList) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    IntEx size = new IntEx();
    int rccode = sdk.getPageList(pageNoList, size);
    return rccode != 0?rccode : 0;
  }

  public static int fetchTableOfContents(DifTableOfContentsInfoList tocList, IntEx etag) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    int rccode = sdk.getTableOfContentsList(tocList, etag);
    return rccode != 0?rccode : 0;
  }

  public static int fetchBookMeta(DifBookMeta bookMeta, IntEx bookMetaSize) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    int rccode = sdk.getBookMetaData((DifBookMeta)null, bookMetaSize);
    if(rccode != 0) {
      return rccode;
    } else {
      rccode = sdk.getBookMetaData(bookMeta, bookMetaSize);
      return rccode != 0?rccode : 0;
    }
  }

  public static int fetchTailPage(DifPageMeta pageMeta, IntEx defaultSize) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    IntEx pageBoneNo = new IntEx();
    int rccode = sdk.getTailPage(null, pageBoneNo, (DifPageMeta)null, defaultSize);
    if(rccode != 0 && !sdk.isPageNoFound(rccode)) {
      return rccode;
    } else {
      pageBoneNo.set(0);
      rccode = sdk.getTailPage(null, pageBoneNo, pageMeta, defaultSize);
      return rccode != 0 && !sdk.isPageNoFound(rccode)?rccode : 0;
    }
  }

  public static int appendTextElement(Element element, String name, String value) {
    try {
      Document doc = element.getOwnerDocument();
      org.w3c.dom.Element child = doc.createElement(name);
      Text text = doc.createTextNode(value);

      element.appendChild(child);
      child.appendChild(text);
      return 0;
    } catch (DOMException e) {
      return 23200001;
    }
  }

  public static final Class toBoxedClass(kotlin.reflect.KClass $this$javaObjectType) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$javaObjectType, "$this$javaObjectType");
    Class javaClass = kotlin.jvm.JvmClassMappingKt.getJavaClass($this$javaObjectType);
    if(!javaClass.isPrimitive()) {
      return javaClass;
    } else {
      Class boxedClass;
      switch(javaClass.getName()) {
        case "boolean":
          boxedClass = Boolean.class;
          break;
        case "byte":
          boxedClass = Byte.class;
          break;
        case "short":
          boxedClass = Short.class;
          break;
        case "int":
          boxedClass = Integer.class;
          break;
        case "long":
          boxedClass = Long.class;
          break;
        case "char":
          boxedClass = Character.class;
          break;
        case "float":
          boxedClass = Float.class;
          break;
        case "double":
          boxedClass = Double.class;
          break;
        case "void":
          boxedClass = Void.class;
          break;
        default:
          boxedClass = javaClass;
      }

      return boxedClass;
    }
  }

  public static String getDataDirectory() {
    File dir = Environment.getDataDirectory();
    return dir.getPath();
  }

  public static String randomAlphanumeric(int length) {
    char[] VALUES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    StringBuffer value = new StringBuffer();
    Random rand = new Random();

    for(int i = 0; i < length; ++i) {
      value.append(VALUES[rand.nextInt(VALUES.length)]);
    }

    return value.toString();
  }

  public static String getAppDataPath(Context context) {
    if(context == null) {
            return "";
        } else {
            File dir = context.getFilesDir();
            return dir.getParent();
        }
  }

  // External paths are stored with a leading "/<package name>" that is replaced by the external files directory.
  public static String resolveStoragePath(StorageLocation locationType, String path) {
    return locationType == StorageLocation.MAIN?getDataDirectory() + path : getExternalFilesDirPath(AppStrings.getContext()) + path.substring(("/" + AppStrings.getContext().getPackageName()).length());
  }

  public static String toNullTerminated(String value) {
    if(value == null) {
            return "\u0000";
        } else {
            return value + "\u0000";
        }
  }

  public static String buildWhereClause(String columnName, int conditionSize) {
    StringBuilder clause = new StringBuilder();
    if(conditionSize > 0) {
      clause.append("(");

      for(int i = 0; i < conditionSize;) {
        clause.append(columnName + "=?");
        ++i;
        if(i < conditionSize) {
          clause.append(" OR ");
        }
      }

      clause.append(")");
    }

    return clause.toString();
  }

  public static String serializeNode(Node node) {
    StringBuilder retStr = new StringBuilder();
    if(node.getNodeType() == 3 || node.getNodeType() == 4) {
      retStr.append(StringUtils.escapeXml(node.getNodeValue()));
    } else if(node.getNodeType() == 8 || node.getNodeType() == 7 || node.getNodeType() == 10) {
      return "";
    } else {
      StringBuffer children;
      int i;
      if(node.getNodeType() == 9) {
        retStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      } else {
        children = new StringBuffer();

        for(i = 0; i < node.getAttributes().getLength(); ++i) {
          children.append(" ");
          children.append(node.getAttributes().item(i).getNodeName());
          children.append("=\"");
          children.append(StringUtils.escapeXml(node.getAttributes().item(i).getNodeValue()));
          children.append("\"");
        }

        retStr.append("<");
        retStr.append(node.getNodeName());
        retStr.append(children);
        retStr.append(">");
      }

      NodeList childNodes = node.getChildNodes();
      int childCount = childNodes.getLength();

      for(i = 0; i < childCount; ++i) {
        retStr.append(serializeNode(childNodes.item(i)));
      }

      if(node.getNodeType() != 9) {
        retStr.append("</");
        retStr.append(node.getNodeName());
        retStr.append(">");
      }
    }

    return retStr.toString();
  }

  public static String bytesToString(byte[] bytes, String charsetName) {
    String ret = "";
    if(bytes == null) {
      return "";
    } else {
      try {
        ret = new String(bytes, charsetName);
      } catch (UnsupportedEncodingException e) {
        ret = "";
      }

      return ret;
    }
  }

  public static ArrayList<XmlNode> parseElementsWithAttributes(Element element, String findNodeName, List<String> attributeNames) {
    ArrayList retList = new ArrayList();
    if(element == null) {
      return retList;
    } else {
      NodeList nodeList = element.getElementsByTagName(findNodeName);
      int nodeListLength = nodeList.getLength();

      try {
        for(int ex = 0; ex < nodeListLength; ++ex) {
          Node node = nodeList.item(ex);
          XmlNode dat = new XmlNode();
          NamedNodeMap attributes = node.getAttributes();
          if(attributes != null) {
            for(int childNodes = 0; childNodes < attributeNames.size(); ++childNodes) {
              String len = attributeNames.get(childNodes);
              Node attributeNode = attributes.getNamedItem(len);
              String attributeValue = attributeNode == null?"" : attributeNode.getNodeValue();
              dat.putAttribute(len, attributeValue);
            }
          }

          NodeList children = node.getChildNodes();
          StringBuffer text = new StringBuffer();
          int childCount = children.getLength();

          for(int i = 0; i < childCount; ++i) {
            Node child = children.item(i);
            if(child != null && child.getNodeValue() != null) {
              text.append(child.getNodeValue());
            }
          }

          dat.setText(text.toString());
          retList.add(dat);
        }
      } catch (DOMException e) {
        retList = new ArrayList();
      }

      return retList;
    }
  }

  public static Element firstChildByTag(Element targetElement, String findNodeName) {
    NodeList nodeList = targetElement.getElementsByTagName(findNodeName);
    return nodeList.getLength() > 0?(Element) nodeList.item(0) : null;
  }

  public static boolean writeTextFile(String path, String contents, String charsetName) {
    boolean succeeded = false;
    if(!ensureDirectoryNullSafe(getParentDirPath(path))) {
      return false;
    } else {
      FileOutputStream fileOut = null;
      BufferedWriter out = null;

      try {
        fileOut = new FileOutputStream(path);
        out = new BufferedWriter(new OutputStreamWriter(fileOut, charsetName));
        out.write(contents);
        succeeded = true;
      } catch (FileNotFoundException e) {
        succeeded = false;
      } catch (UnsupportedEncodingException e) {
        succeeded = false;
      } catch (IOException e) {
        succeeded = false;
      } finally {
        if(out != null) {
          try {
            out.close();
          } catch (IOException e) {
            succeeded = false;
          }
        }

        if(fileOut != null) {
          try {
            fileOut.close();
          } catch (IOException e) {
            ;
          }
        }

      }

      return succeeded;
    }
  }

  public static int compareNullSafe(String left, String right) {
    if(left == null && right == null) {
      return 0;
    } else if(left == null) {
      return 1;
    } else if(right == null) {
      return -1;
    } else {
      return left.compareTo(right);
    }
  }

  public static int convertPageToOffset(String pageNo, StringEx offset) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    int rccode = sdk.cvCPageToOffset(pageNo, offset);
    if(rccode != 0 && offset != null) {
      offset.set("");
    }

    return rccode;
  }

  public static int fetchTopPage(DifPageMeta pageMeta, IntEx returnSize) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    IntEx pageBoneNo = new IntEx();
    int rccode = sdk.getTopPage(null, pageBoneNo, (DifPageMeta)null, returnSize);
    if(rccode != 0 && !sdk.isPageNoFound(rccode)) {
      return rccode;
    } else {
      pageBoneNo.set(0);
      rccode = sdk.getTopPage(null, pageBoneNo, pageMeta, returnSize);
      return rccode != 0 && !sdk.isPageNoFound(rccode)?rccode : 0;
    }
  }

  public static int replaceTextElement(Element targetElement, String name, String value) {
    int rccode = removeElementsByTag(targetElement, name);
    return rccode != 0?rccode : appendTextElement(targetElement, name, value);
  }

  public static String getAppDataDir() {
    Context context = AppStrings.getContext();
    File dir = context.getFilesDir();
    return dir.getParent();
  }

  public static String getExternalFilesDirPath(Context context) {
    File dir = context.getExternalFilesDir((String)null);
    return dir != null?dir.getPath() : "";
  }

  public static String toRelativePath(StorageLocation locationType, String path) {
    return locationType == StorageLocation.MAIN?path.substring(getDataDirectory().length()) : "/" + AppStrings.getContext().getPackageName() + path.substring(getExternalFilesDirPath(AppStrings.getContext()).length());
  }

  public static String ensureTrailingSlash(String path) {
    if(path == null) {
      return "/";
    } else {
      StringBuilder result = new StringBuilder(path);
      if(!path.endsWith("/")) {
        result.append("/");
      }

      return result.toString();
    }
  }

  public static Element firstElementByTag(Element targetElement, String findNodeName) {
    if(targetElement == null) {
      return null;
    } else {
      NodeList nodeList = targetElement.getElementsByTagName(findNodeName);
      return nodeList.getLength() > 0?(Element) nodeList.item(0) : null;
    }
  }

  public static boolean isPageNotFound(int rccode) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    return sdk.isPageNoFound(rccode);
  }

  public static String formatFileSize(long fileSize) {
    DecimalFormat formatter = new DecimalFormat();
    formatter.applyPattern("0");
    String result;
    if(fileSize < 1024L) {
      formatter.setMaximumFractionDigits(0);
      formatter.setMinimumFractionDigits(0);
      result = String.format("%sByte", new Object[]{formatter.format(fileSize)});
    } else if(fileSize < 1048576L) {
      formatter.setMaximumFractionDigits(1);
      formatter.setMinimumFractionDigits(1);
      result = String.format("%sKB", new Object[]{formatter.format((double)fileSize / 1024.0D)});
    } else if(fileSize < 1073741824L) {
      formatter.setMaximumFractionDigits(1);
      formatter.setMinimumFractionDigits(1);
      result = String.format("%sMB", new Object[]{formatter.format((double)fileSize / 1048576.0D)});
    } else {
      formatter.setMaximumFractionDigits(1);
      formatter.setMinimumFractionDigits(1);
      result = String.format("%sGB", new Object[]{formatter.format((double)fileSize / 1.073741824E9D)});
    }
    return result;
  }

  public static int fetchPageTitle(String pageNo, StringEx title) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    int rccode = sdk.getPageTitle(pageNo, title);
    return rccode != 0?rccode : 0;
  }

  public static String getRelativeStoragePath() {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    return sdk.getRelativePath();
  }

  public static ArrayList<Element> elementsByTag(Element targetElement, String findNodeName) {
    ArrayList elementList = new ArrayList();
    if(targetElement == null) {
      return elementList;
    } else {
      NodeList nodeList = targetElement.getElementsByTagName(findNodeName);
      int nodeListLength = nodeList.getLength();

      for(int i = 0; i < nodeListLength; ++i) {
        elementList.add((org.w3c.dom.Element)nodeList.item(i));
      }

      return elementList;
    }
  }

  public static boolean isRichCapacityExceeded(int consumeSize) {
    IDifViewer sdk = DifViewerManager.getV2Instance();
    return sdk.isRichCapacityOver(consumeSize);
  }

  public static boolean deleteFileIfExists(String path) {
    File file = new File(path);
    boolean value = true;
    return !file.exists()?value : file.delete();
  }

  public static boolean copyFile(String inputFileName, String outputFileName) {
    File fileCopy = new File(outputFileName);
    ensureDirectory(fileCopy.getParent());
    boolean value = false;
    FileChannel source = null;
    FileChannel destination = null;

    try {
      fileCopy.createNewFile();
      source = (new FileInputStream(inputFileName)).getChannel();
      destination = (new FileOutputStream(outputFileName)).getChannel();
      source.transferTo(0L, source.size(), destination);
      value = true;
    } catch (FileNotFoundException e) {
      value = false;
    } catch (IOException e) {
      value = false;
    } finally {
      if(source != null) {
        try {
          source.close();
        } catch (IOException e) {
          ;
        }
      }

      if(destination != null) {
        try {
          destination.close();
        } catch (IOException e) {
          ;
        }
      }

    }

    return value;
  }

  public static String getExternalStoragePath() {
    return "mounted".equals(Environment.getExternalStorageState())?Environment.getExternalStorageDirectory().getPath() : "";
  }

  public static String intToString(int value) {
    return Integer.valueOf(value).toString();
  }

  public static String textOfFirstElement(Element targetElement, String findNodeName) {
    NodeList nodeList = targetElement.getElementsByTagName(findNodeName);
    String value = null;

    try {
      if(nodeList.getLength() > 0) {
        StringBuffer text = new StringBuffer();
        NodeList childNodes = nodeList.item(0).getChildNodes();

        for(int i = 0; i < childNodes.getLength(); ++i) {
          Node child = childNodes.item(i);
          if(child != null && child.getNodeValue() != null) {
            text.append(child.getNodeValue());
          }
        }

        value = text.toString();
      }
    } catch (DOMException e) {
      value = null;
    }

    return value;
  }

  public static boolean deleteFileSafe(String path) {
    if(path == null) {
      return false;
    } else {
      File file = new File(path);
      boolean ret = true;
      return !file.exists()?ret : file.delete();
    }
  }

  public static boolean copyDirectory(String inputFileName, String outputFileName) {
    File inputFolder = new File(inputFileName);
    File[] files = inputFolder.listFiles();
    boolean ret = true;
    if(files == null) {
      return false;
    } else {
      for(int i = 0; i < files.length; ++i) {
        String copyPath = outputFileName + "/" + files[i].getName();
        if(files[i].isDirectory()) {
          ret = ensureDirectory(copyPath);
          if(ret) {
            ret = copyDirectory(files[i].toString(), copyPath);
          }
        } else {
          ret = copyFile(files[i].toString(), copyPath);
        }

        if(!ret) {
          break;
        }
      }

      return ret;
    }
  }

  public static String getElementText(Element targetElement, String findNodeName) {
    if(targetElement == null) {
      return "";
    } else {
      NodeList nodeList = targetElement.getElementsByTagName(findNodeName);
      String returnValue = "";

      try {
        if(nodeList.getLength() > 0) {
          StringBuffer retStr = new StringBuffer();
          NodeList childNodes = nodeList.item(0).getChildNodes();

          for(int i = 0; i < childNodes.getLength(); ++i) {
            Node child = childNodes.item(i);
            if(child != null && child.getNodeValue() != null) {
              retStr.append(child.getNodeValue());
            }
          }

          returnValue = retStr.toString();
        }
      } catch (DOMException e) {
        returnValue = "";
      }

      return returnValue;
    }
  }

  public static void restoreFromExternal() {
    String externalPath = getExternalStoragePath() + "/" + AppStrings.getContext().getPackageName();
    String appPath = getExternalFilesDirPath(AppStrings.getContext());
    File externalDir = new File(externalPath);
    if(externalDir.exists()) {
      moveDirectory(externalPath, appPath);
    }
  }

  public static boolean deleteRecursive(String path) {
    File file = new File(path);
    File[] files = file.listFiles();
    boolean ret = true;
    if(files == null) {
      return false;
    } else {
      for(int i = 0; i < files.length; ++i) {
        if(files[i].isDirectory()) {
          ret = deleteRecursive(files[i].toString());
        } else {
          ret = files[i].delete();
        }

        if(!ret) {
          break;
        }
      }

      return ret?file.delete() : ret;
    }
  }

  public static byte[] getBytesWithEncoding(String str, String charsetName) {
    if(isBlank(str)) {
      return new byte[0];
    } else {
      try {
        return str.getBytes(charsetName);
      } catch (UnsupportedEncodingException e) {
        return new byte[0];
      }
    }
  }

  public static int removeElementsByTag(Element targetElement, String findNodeName) {
    try {
      NodeList nodeList = targetElement.getElementsByTagName(findNodeName);

      for(int i = 0; i < nodeList.getLength(); ++i) {
        Element element = (Element)nodeList.item(i);
        if(findNodeName.equalsIgnoreCase(element.getTagName())) {
          Node pNode = element.getParentNode();
          if(pNode != null) {
            pNode.removeChild(element);
          }
        }
      }

      return 0;
    } catch (DOMException e) {
      return 23200513;
    }
  }

  public static boolean deleteRecursiveList(String path) {
    if(path == null) {
      return false;
    } else {
      boolean ret = true;
      File file = new File(path);
      String[] fileList = file.list();
      if(fileList == null) {
        return false;
      } else {
        String[] names = fileList;
        int count = fileList.length;

        for(int i = 0; i < count; ++i) {
          String fileName = names[i];
          File fileOrDir = new File(file, fileName);
          if(fileOrDir.isDirectory()) {
            ret = deleteRecursiveList(fileOrDir.getAbsolutePath());
          } else {
            ret = fileOrDir.delete();
          }

          if(!ret) {
            break;
          }
        }

        return ret?file.delete() : ret;
      }
    }
  }

  public static boolean equalsIgnoreCaseSafe(String str1, String str2) {
    if(isBlank(str1)) {
      return false;
    } else if(isBlank(str2)) {
      return false;
    } else {
      return str1.equalsIgnoreCase(str2);
    }
  }

  public static String escapeXml(String content) {
    return isBlank(content)?content : content.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("\'", "&apos;");
  }

  // Renames when both paths share the same top-level directory, otherwise copies and deletes the source.
  public static boolean moveDirectory(String inputFileName, String outputFileName) {
    String[] inputPathInfo = inputFileName.split("/");
    String[] outputPathInfo = outputFileName.split("/");
    if(inputPathInfo.length >= 2 && outputPathInfo.length >= 2) {
      boolean ret = true;
      boolean bExtReStore = false;
      if(inputPathInfo[1].equalsIgnoreCase(outputPathInfo[1])) {
        File inputFile = new File(inputFileName);
        File outputFile = new File(outputFileName);
        if(outputFile.exists()) {
          ret = deleteRecursive(outputFileName);
        }

        if(ret) {
          ret = inputFile.renameTo(outputFile);
          if(!ret) {
            bExtReStore = true;
          }
        }
      } else {
        bExtReStore = true;
      }

      if(bExtReStore) {
        ret = copyDirectory(inputFileName, outputFileName);
        if(ret) {
          deleteRecursive(inputFileName);
        }
      }

      return ret;
    } else {
      return true;
    }
  }

  public static String readFileText(String path, String charsetName) {
    File file = new File(path);
    FileInputStream fis = null;
    String textFile = null;

    try {
      fis = new FileInputStream(path);
      byte[] bytes = new byte[(int)file.length()];
      fis.read(bytes);
      textFile = new String(bytes, charsetName);
    } catch (FileNotFoundException e) {
      textFile = null;
    } catch (IOException e) {
      textFile = null;
    } finally {
      if(fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
        }
      }

    }

    return textFile;
  }

  public static boolean fileExistsSafe(String path) {
    if(path == null) {
      return false;
    } else {
      File file = new File(path);
      return file.exists();
    }
  }

  public static String readFileWithEncoding(String path, String charsetName) {
    if(path == null) {
      return null;
    } else {
      File file = new File(path);
      FileInputStream fis = null;
      String textFile = null;
      ByteArrayOutputStream bout = null;

      try {
        fis = new FileInputStream(path);
        bout = new ByteArrayOutputStream();
        byte[] bytes = new byte[(int)file.length()];

        int readSize;
        while((readSize = fis.read(bytes)) > 0) {
          bout.write(bytes, 0, readSize);
        }

        textFile = new String(bout.toByteArray(), charsetName);
      } catch (FileNotFoundException e) {
        textFile = null;
      } catch (IOException e) {
        textFile = null;
      } finally {
        if(bout != null) {
          try {
            bout.close();
          } catch (IOException e) {
          }
        }
        if(fis != null) {
          try {
            fis.close();
          } catch (IOException e) {
          }
        }
      }

      return textFile;
    }
  }

  public static List<String> listFilesRecursive(String path) {
    File file = new File(path);
    if(!file.exists()) {
      return new ArrayList();
    } else if(file.isFile()) {
      ArrayList files = new ArrayList();
      files.add(file.getAbsolutePath());
      return files;
    } else {
      File[] list = file.listFiles();
      if(list == null) {
        return new ArrayList();
      } else {
        ArrayList files1 = new ArrayList();
        File[] entries = list;
        int count = list.length;

        for(int i = 0; i < count; ++i) {
          File f = entries[i];
          boolean bFile = f.isFile();
          String subPath = f.getAbsolutePath();
          if(bFile) {
            files1.add(subPath);
          } else {
            List subFileList = listFilesRecursive(subPath);
            Iterator iterator = subFileList.iterator();

            while(iterator.hasNext()) {
              String subFilePath = (String)iterator.next();
              files1.add(subFilePath);
            }
          }
        }

        return files1;
      }
    }
  }

  public static String getFileExtension(String filepath) {
    if(filepath == null) {
      return null;
    } else {
      String fileExt = null;
      int lastDotIndex = filepath.lastIndexOf(".");
      if(lastDotIndex != -1) {
        fileExt = filepath.substring(lastDotIndex);
      }

      return fileExt;
    }
  }

  public static long getFileLength(String filepath) {
    if(filepath == null) {
      return 0L;
    } else {
      File file = new File(filepath);
      return file.length();
    }
  }

  public static String getParentDirPath(String path) {
    if(path == null) {
      return "";
    } else {
      File file = new File(path);
      File parentFile = file.getParentFile();
      return parentFile != null?parentFile.getAbsolutePath() : "";
    }
  }

  public static boolean fileExists(String path) {
    if(path == null) {
      return false;
    } else {
      File file = new File(path);
      return file.exists();
    }
  }

  public static boolean ensureDirectory(String path) {
    File dir = new File(path);
    return !dir.exists()?dir.mkdirs() : true;
  }

  public static boolean ensureDirectoryNullSafe(String path) {
    if(path == null) {
      return false;
    } else {
      File dir = new File(path);
      return !dir.exists()?dir.mkdirs() : true;
    }
  }

  public static int parseIntOrMinusOne(String str) {
    try {
      return Integer.valueOf(str).intValue();
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  public static String normalizeLineEndings(String original) {
    return original == null?null : original.replace("\r\n", "\n");
  }

  public static Document parseDocument(String xml) {
    Document doc = null;

    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = factory.newDocumentBuilder();
      ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
      doc = db.parse(bais);
    }
    catch (ParserConfigurationException | FactoryConfigurationError e) {
      doc = null;
    } catch (SAXException e) {
      doc = null;
    } catch (IOException e) {
      doc = null;
    }

    return doc;
  }
}
