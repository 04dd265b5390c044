/*
 * Holds the state of one EPUB conversion: the parsed container, package, table-of-contents and MCC
 * results, output directory paths, flags and a font path map. It only stores values and hands them
 * back, and toString prints every field.
 */
package jp.co.dalvozo.epub;

import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EpubData {
	
	public URI getContentUri() {
		return contentUri;
	}
	
	public void setConvBookDir(String convBookDir) {
		this.convBookDir = convBookDir;
	}

	public void setContentUri(URI contentUri) {
		this.contentUri = contentUri;
	}

	public void setEpubContainerResult(StringHolder epubContainerResult) {
		this.epubContainerResult = epubContainerResult;
	}

	public void setEpubContentResult(OpfPackage epubContentResult) {
		this.epubContentResult = epubContentResult;
	}

	public void setEpubTocResult(Toc epubTocResult) {
		this.epubTocResult = epubTocResult;
	}

	public void setEpubMccResult(EpubMccData epubMccResult) {
		this.epubMccResult = epubMccResult;
	}
	
	public void setBookNameDir(boolean isBookNameDir) {
		this.isBookNameDir = isBookNameDir;
	}

    public String getConvBookDir() {
        return convBookDir;
    }

    public void setConvRootDir(String convRootDir) {
        this.convRootDir = convRootDir;
    }
    
    public void setConverted(boolean isConverted) {
        this.isConverted = isConverted;
    }
	public String getConvRootDir() {
        return convRootDir;
    }
	
	/**
	 * Raw Map type, so entries come out as Object and the caller must cast them.
	 */
	public Map getDeviceFontPathMap() {
		return deviceFontPathMap;
	}
	
	public OpfPackage getEpubContentResult() {
        return epubContentResult;
    }

    public Toc getEpubTocResult() {
        return epubTocResult;
    }

    public boolean isBookNameDir() {
		return isBookNameDir;
	}
	
	public boolean isConverted() {
        return isConverted;
    }



    @Override
	public String toString() {
		return new StringBuilder()
				.append("EPUBData [contentUri=").append(contentUri)
				.append(", convRootDir=").append(convRootDir)
				.append(", convBookDir=").append(convBookDir)
				.append(", isBookNameDir=").append(isBookNameDir)
				.append(", deviceFontPathMap=").append(deviceFontPathMap)
				.append(", isConverted=").append(isConverted)
				.append(", epubContainerResult=").append(epubContainerResult)
				.append(", epubContentResult=").append(epubContentResult)
				.append(", epubTocResult=").append(epubTocResult)
				.append(", epubMccResult=").append(epubMccResult)
				.append(", displayDensityDpi=").append(displayDensityDpi)
				.append(", mccFile=").append(mccFile)
				.append("]")
				.toString();
	}

	
	private URI contentUri;
	private String convRootDir;
	private String convBookDir;
	/**
	 * Defaults to true until setBookNameDir changes it.
	 */
	private boolean isBookNameDir = true;
	
	/**
	 * Synchronized and insertion-ordered, with no setter: getDeviceFontPathMap returns this same
	 * map, so callers fill it in place. Iterating it still needs a synchronized block on the map,
	 * as Collections.synchronizedMap requires.
	 */
	private final Map deviceFontPathMap = Collections.synchronizedMap(new LinkedHashMap());
	
	private StringHolder epubContainerResult;
	private OpfPackage epubContentResult;
	private Toc epubTocResult;
	private EpubMccData epubMccResult;
	
	private boolean isConverted = false;
	
	/**
	 * Defaults to 160; toString prints it together with mccFile.
	 */
	private int displayDensityDpi = 160;
	private String mccFile = null;
	
}
