/*
 * Holds one terminal without setters: its ID, a smartphone flag, a GPPID, and an optional ID plus
 * an eight-int table. Every constructor funnels into the five-argument one, which stores the table
 * through setTerminalInfo.
 */
package jp.co.telteno.android.bsreader.terminal;

class TerminalEntry {
	private int m_GPPID;
	private int m_nObfusvateID;
	private int[] m_nObfusvateTable;
	private int m_nTerminalID;
	private boolean m_fSmartphone;

	public TerminalEntry(int terminal_id) {
		this(terminal_id, 0, null, false, 0);
	}

	/**
	 * The gppid argument here becomes the Obfusvate ID, not the GPPID, and the GPPID stays 0.
	 */
	public TerminalEntry(int terminal_id, int gppid, int[] gppkey) {
		this(terminal_id, gppid, gppkey, false);
	}

	public TerminalEntry(int terminal_id, int gppid, int[] gppkey,
			boolean smartphone) {
		this(terminal_id, gppid, gppkey, smartphone, 0);
	}

	public TerminalEntry(int terminal_id, int gppid, int[] gppkey,
			boolean smartphone, int GPPID) {
		setTerminalInfo(terminal_id, gppid, gppkey);
		this.m_fSmartphone = smartphone;
		this.m_GPPID = GPPID;
	}

	private void setTerminalInfo( int terminal_id, int gppid, int[] gppkey ){
		m_nTerminalID = terminal_id;
		// Without a table the ID is forced to 0 even when gppid is non-zero.
		if( gppkey == null ){
			m_nObfusvateID = 0;
			m_nObfusvateTable = null;
		}else{
			m_nObfusvateID = gppid;

			//コピー
			m_nObfusvateTable = new int[8];
			// Copies exactly eight elements: a shorter gppkey throws
			// ArrayIndexOutOfBoundsException and extra elements are ignored. Later changes to the
			// caller's array do not reach this entry.
			for( int i=0 ; i < 8 ; i++ ){
				m_nObfusvateTable[i] = gppkey[i];
			}
		}
	};

	public int getGPPID(){
		return m_GPPID;
	}

	public int getObfusvateID(){
		return m_nObfusvateID;
	}

	/**
	 * Returns a fresh copy on each call, or null when no table was given, so callers cannot change
	 * the stored table.
	 */
	public int[] getObfusvateTable() {
		if( m_nObfusvateTable == null ){
			return null;
		}
		int[] table = new int[8];
		for( int i=0 ; i < 8 ; i++ ){
			table[i] = m_nObfusvateTable[i];
		}
		return table;
	}

	public int getTerminalID() {
		return m_nTerminalID;
	}

	public boolean isSmartphone(){
		return m_fSmartphone;
	}

}
