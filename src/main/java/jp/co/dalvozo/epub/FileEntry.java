package jp.co.dalvozo.epub;

/**
 * ファイルのエントリ情報
 */
public class FileEntry {

    /**
     * コンストラクタ
     * @param ndx   インデックス番号
     * @param epdp  パスの文字列
     * @param zt    オフセット
     * @param size  長さ
     * @param path  名前
     * @param dir   ディレクトリかどうか
     */
    public FileEntry(int ndx, String epdp, int zt, int size, String path, boolean dir) {
        index = ndx;
        // The epdp parameter is stored in path, and the path parameter is stored in name.
        this.path = epdp;
        offset = zt;
        length = size;
        name = path;
        directory = dir;
    }

    /**
     * 文字列に変換
     * @return 文字列に変換されたファイルエントリ
     */
    public String toLine() {

        // A directory gets a leading slash. For example, entry 3 with path "a", offset 0, length
        // 10 and directory name "b" gives "3\ta\t0\t10\t/b\r\n".
        String nm = (directory ? "/" : "") + name;
        return String.format("%d\t%s\t%d\t%d\t%s\r\n", index, path, offset, length, nm);
    }

    /** インデックス */
    public int index;
    
    /** パス */
    public String path;
    
    /** オフセット */
    public int offset;
    
    /** 長さ */
    public int length;
    
    /** 名前 */
    public String name;
    
    /** ディレクトリかどうか */
    public boolean directory; 
}
