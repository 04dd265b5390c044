/*
 * Loads book properties through BookReader. It unscrambles the header's extra block to get the id,
 * msg and name strings, then reads the data that follows the header and decodes items 1 to 4 into
 * title, author, publisher and comment. The accessors just return these fields, which are empty
 * strings until a load sets them.
 */
package jp.co.gartevex.ttt.core7.ns;

public class DotbookProp {
/**
 * XOR key bytes for mscramble; the trailing 0 is a sentinel that sends its index back to the
 * start.
 */
static final short[] mask = {
	0xff, 0xdb, 0xd6, 0xaa, 0xbb,
	0x55, 0xee, 0xdd, 0xad, 0xdb,
	0xd6, 0xbb, 0xff, 0x55, 0xee,
	0xdd, 0xad, 0xd6, 0 };

	/*data members*/
	private String title = "";
    private String author = "";
    private String publisher = "";
    private String comment = "";

    /*
     * Data members for protect file
     */
    private String id = "";
    private String msg = "";
    private String name = "";

	/*
     * Internal functions
     */
    private int cstr_len(byte[] str, int offset) {

    	int p = offset;
    	int last = str.length;
    	
    	for (; p < last; p++) {
    		if (str[p] == 0) {
    			return p - offset;
            }
        }
        
        return 0;
    }
    
    /**
     * XORs pb from index 1 onward in place, leaving byte 0, which supplies the start index,
     * untouched. The start is taken mod 12, so 29 starts at mask[5]. Reaching the 0 sentinel wraps
     * to mask[0]. Running it twice with the same start restores the input.
     */
    private void mscramble(byte[] pb, int idx) {
    	
    	int p;
    	int len = pb.length;

    	idx = idx % 12;

		for (p = 1; p < len; p++) {
    		pb[p] ^= mask[idx++];
    	    if (mask[idx] == 0) {
    	    	idx = 0;
            }
    	}
    }
    
    /*
     * Initialization from the given properties file
     */
    public int LoadDotbookProp(String path) {
    	int ret;
    	BookReader reader = null;
    	int sz;
    	byte[] pbEx = null;
    	int idx;
    	byte[] dat = null;

    	try {
    		reader = new BookReader(path, "r");
    		
    		/*
             * Load file header
             */
    		FileHeader hdr = new FileHeader(0, 0);	
        	hdr.Load(reader);
        	
        	pbEx = hdr.ex;
    		
        	/* recover it */
        	mscramble(pbEx, pbEx[0] & 0xff);
        	
        	/* cstrs for protect data */
        	idx = 4;
        	sz = cstr_len(pbEx, idx);
        	
        	String cstrs = new String(pbEx, idx, sz, "Shift_JIS");

        	char[] s = cstrs.toCharArray();
        	
        	/* unpack them */
        	id      = DF.tvGetCStr255(s, idx, s.length, "id");
        	msg     = DF.tvGetCStr255(s, idx, s.length, "msg");
            name    = DF.tvGetCStr255(s, idx, s.length, "name");

            /*
             * Read data following the file header
             */
            sz = hdr.headerSize - hdr.GetHeaderSize();
        	if (sz > 0) {
        		dat = DF.ReadDF3(reader, hdr.GetHeaderSize() + 
        				hdr.p0, sz);
        	}
            
        	reader.close();
        	
            if (dat == null) {
            	return -1;
            }
            
            // Each item gets a fresh zeroed buffer so bytes from an earlier item cannot leak into
            // it. GetZItem returning 0 is the only case that assigns a field; other fields keep
            // their earlier values.
            byte[] zbuf = new byte[256];
        
     		/* proprty items */
     		if (DF.GetZItem(dat, 1L, 0xffL, zbuf) == 0) {
     			sz = cstr_len(zbuf, 0);
     			
     			title = new String(zbuf, 0, sz, "Shift_JIS");
         	}
     		zbuf = new byte[256];
         	if (DF.GetZItem(dat, 2L, 0xffL, zbuf) == 0) {
         		sz = cstr_len(zbuf, 0);
         		author = new String(zbuf, 0, sz, "Shift_JIS");
         	}
         	zbuf = new byte[256];
         	if (DF.GetZItem(dat, 3L, 0xffL, zbuf) == 0) {
         		sz = cstr_len(zbuf, 0);
         		publisher = new String(zbuf, 0, sz, "Shift_JIS");
         	}
         	zbuf = new byte[256];
         	if (DF.GetZItem(dat, 4L, 0xffL, zbuf) == 0) {
         		sz = cstr_len(zbuf, 0);
         		comment = new String(zbuf, 0, sz, "Shift_JIS");
         	}
         	
         	// 0 on success; -1 when data is missing or any exception occurs, in which case the
         	// reader is closed in the catch.
         	ret = 0;
    	} catch (Exception e) {
    		ret = -1;
			
			if (reader != null) {
				try { 
					reader.close(); 
				} catch (Exception ex) { 
				}
			}
    	}
    	
    	return ret;
    }
    
    public String author() {
    	return author;
    }
    
    public String comment() {
    	return comment;
    }
    
    public String id() {
    	return id;
    }
    
    public String msg() {
    	return msg;
    }
	
    public String name() {
    	return name;
    }
	
    public String publisher() {
    	return publisher;
    }
	
    public String title() {
    	return title;
    }
}
