package jp.co.gartevex.ttt.core7.ns;

public class FileHeader {
	/* "TTTz"? */
	static int ttzFlgNewType = 0x01;
	static int ttzFlgNewType2 = 0x02;
	/* flgs is encrypted? */
	static int ttzFlgEncrypted = 0x04;
	/* ex is encrypted? */
	// ex[]はMac/Win専用なので非暗号化
	static int ttzFlgExEncrypted = 0x08;
	/*머리에 thisInfoPersonalized 가 지정되어 있다. */
	static int ttzFlgPersonalized = 0x0010;
	/* future use */
	static int ttzFutureUse2 = 0x0020;
	static int ttzFutureUse3 = 0x0040;
	static int ttzFutureUse4 = 0x0080;
	static int ttzFutureUse08 = 0x0100;
	static int ttzFutureUse09 = 0x0200;
	static int ttzFutureUse10 = 0x0400;
	static int ttzFutureUse11 = 0x0800;
	static int ttzFutureUse12 = 0x1000;
	static int ttzFutureUse13 = 0x2000;
	static int ttzFutureUse14 = 0x4000;
	static int ttzFutureUse15 = 0x8000;
	static int ttzFutureUseMask = (ttzFutureUse3
			| ttzFutureUse4 | ttzFutureUse08 | ttzFutureUse09 | ttzFutureUse10
			| ttzFutureUse11 | ttzFutureUse12 | ttzFutureUse13 | ttzFutureUse14 | ttzFutureUse15);
	
	String strType; // TTT / TTTz / TTTy / IBPK // 4 bytes String
	int flgs; // Flg for Format and Encrypting
	int headerSize; // header Size include Type, not include ex
	int p0; // data Part Offset
	byte[] head;
	// thisInfoMac and thisInfoWin should be defined in structure info
	byte[] ex; // for Extra Use (in the case using it)
	int p1; // Checking Value, if this value is not correct error
	int fileCreatedDate; // File Created Date
	int fileModDate; // File Modified Date
	int fileID; // File ID 
	int fileType; // File Type
	int fileSize; // File Size include Type

	int counter;
	
	/**
	 * Zero selects the defaults: ex is 120 bytes and head is 144 bytes (120 + 6 × 4).
	 */
	public FileHeader(int hsize, int exsize) {
		if (exsize == 0)
			exsize = 32 * 4 - 8;
		
		if (hsize == 0)
			hsize = 32 * 4 - 8 + 6 * 4;
		
		this.head = new byte[hsize];
		this.ex = new byte[exsize];
	}

	/**
	 * Load errors are swallowed, so fields keep their zero or null defaults.
	 */
	public FileHeader(BookReader reader) {
		this.head = new byte[32 * 4 - 8 + 6 * 4];
		this.ex = new byte[32 * 4 - 8];

		try {
			reader.seek(0);
			Load(reader);
		} catch (Exception e) { 
		}
	}
	
	public FileHeader(String file) {
		this.head = new byte[32 * 4 - 8 + 6 * 4];
		this.ex = new byte[32 * 4 - 8];

		BookReader reader = null;
		try {
			reader = new BookReader(file, "r");

			Load(reader);

			reader.close();
		} catch (Exception e) {
			if (reader != null) {
				try { 
					reader.close(); 
				} catch (Exception ex) { 
				}
			}
		}
	}
	
	/**
	 * ヘッダの値を検証する
	 * 
	 * @param checkvalue: 期待するファイルサイズ
	 * @param filetype: パーソナライズ時の照合値
	 * @return 0: 正常, 1: 不正
	 */
	public int Check(int checkvalue, int filetype) {
		// Returns 0 if the header matches and 1 otherwise. By default, only the low 28 bits of
		// fileSize are compared.
		int sizechk = this.fileSize & 0x0fffffff;
		int realsize = checkvalue;
		
		if (strType.equals("TTTz") || strType.equals("TTTy")) {
			if ((this.flgs & ttzFlgPersonalized) != 0) {
				// A personalized header must have p1 equal to this constant XOR filetype.
				if (this.p1 != (0xfd37bc56 ^ filetype)) {
					return 1;
				}
				
				// headerSize is decoded in place, so a second Check call flips it back.
				this.headerSize = (filetype ^ this.headerSize);
				// Three size encodings are tried in turn: XOR with a constant, bitwise NOT, then
				// the low 28 bits.
				sizechk = (this.fileSize ^ 0xf7bd563c);
				if (sizechk != realsize) {
					sizechk = ~this.fileSize;
				}
				if (sizechk != realsize) {
					sizechk = (this.fileSize & 0x0fffffff);
				}
				
				if (sizechk != realsize) {
					return 1;
				}
			} else if ((this.flgs & ttzFutureUseMask) != 0) {
				return 1;
			} else if ((this.flgs & ttzFlgExEncrypted) != 0) {
				sizechk = this.fileSize ^ 0xf7bd563c;
				
				if (sizechk != realsize) {
					sizechk = this.fileSize & 0x0fffffff;
				}
				
				if (sizechk != realsize) {
					return 1;
				}
			} else if ((this.flgs & ttzFlgEncrypted) != 0) {
				sizechk = ~this.fileSize;
				
				if (sizechk  != realsize) {
					sizechk = this.fileSize & 0x0fffffff;
				}
				
				if (sizechk != realsize) {
					return 1;
				}
			}
			
			// TTTz/TTTy headers skip the minimum headerSize check. With no flags set, the size is
			// not compared at all.
			return 0;
		}
		
		// サイズは負数で、2倍・3倍で格納される場合もある
		if (sizechk != realsize) {
			if (this.fileSize != -realsize) {
				realsize = checkvalue * 2;
				
				if (this.fileSize != -realsize) {
					realsize = checkvalue * 3;
					
					if (this.fileSize != -realsize) {
						return 1;
					}
				}
			}
		}
		
		// Other types need a header of at least 256 bytes.
		if (this.headerSize < 256) {
			return 1;
		}
		
		return 0;
	}

	/**
	 * ファイルヘッダのサイズを返します
	 */
	public int GetHeaderSize() {
		// Fixed at 256 bytes; file data starts at this offset plus p0.
		return 4 * 0x40;
	}

	/**
	 * ファイルヘッダの有効サイズを返します
	 */
	public int GetSize() {
		return 4 * 0x40;
	}

	/**
	 * Reads from the reader's current position in file order. The 4-byte type sits between fileID
	 * and fileSize. Returns 0 on success, or 1000 with earlier fields already set.
	 */
	public int Load(BookReader reader) {
		try {
			byte[] b = new byte[4];  // Type

			reader.read(head);
			reader.read(ex);
			
			p0 =  reader.readInt();
			p1 = reader.readInt();
			counter = reader.readInt();
			fileCreatedDate = reader.readInt();
			fileModDate = reader.readInt();
			fileID = reader.readInt();
			reader.read(b);
			fileSize = reader.readInt();
			flgs = reader.readInt();
			headerSize = reader.readInt();
			
			strType = new String(b, "Shift_JIS");

			return 0;
		} catch (Exception e) {
			return 1000;
		}
	}
}
