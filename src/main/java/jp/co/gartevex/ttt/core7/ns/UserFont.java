/*
 * Keeps process-wide static Typeface slots (fontShueiMain, fontShueiKigo, fontShueiGaiji and
 * fontIPAmincho) that the set* loaders fill from app assets, from files under the default
 * external-storage font folder, or from given paths. The lookup methods turn a face name or a font
 * number into one of these slots. getDefault and getFontToNo fall back to fontIPAmincho and then
 * to Typeface.SERIF, while getFontToNoExt returns null when a slot is empty. downloadShueiFont
 * streams a URL into shueim_u_m.ttf in the default folder, and cancelDownload, called from another
 * thread, raises a volatile flag that the copy loop checks between reads. All state is static, so
 * a load made by one caller is seen by every later lookup, and lookups made before any loader has
 * run get only the fallbacks.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserFont {
  public static final int FONT_SHUEI = 1;       // 明朝,ゴシック "秀英太明朝0208";
  public static final int FONT_SHUEI_KIGO = 2;  // 記号　"秀英太明朝KIGO";
  public static final int FONT_SHUEI_GAIJI = 3; // 外字　"秀英太明朝GAIJI";
  public static final int FONT_IPA_MIN = 4;     // IPA明朝
  public static final int FONT_SERIF = 5;       // セリフ系
  public static final int FONT_SANS_SERIF = 6;  // サンセリフ系　ゴシック系

  /**
   * These reuse the values 5 and 6 of FONT_SERIF and FONT_SANS_SERIF, so every switch over a font
   * number treats them the same, and they cannot take case labels of their own.
   */
  public static final int FONT_TIMES = 5;        // FONT_SERIF 互換
  public static final int FONT_HELVETICA = 6;    // FONT_SANS_SERIF 互換

  
  private static Tlog log = new Tlog("UserFont"); 
  /**
   * Computed once, when the class loads. A null path given to isShueiFile, setIpaFromFile or
   * setShueimFromFile resolves to this folder, and the download writes here. makeDir builds the
   * same folders from its own strings, so the two must be changed together.
   */
  private static final String DEF_FONT_PATH = Environment.getExternalStorageDirectory() + "/T-Time_Touch/Fonts";
  
  private static Typeface fontShueiMain = null;
  private static Typeface fontShueiKigo = null;
  private static Typeface fontShueiGaiji = null;
  private static Typeface fontIPAmincho = null;
  /**
   * isShuei and isIPA return these flags. Each loader sets them by its own rules, which are noted
   * at each loader, not from whether the matching Typeface slot is null.
   */
  private static boolean loadShuei = false;
  private static boolean loadIPA = false;
  /**
   * Both flags are volatile so that a cancelDownload call on another thread is seen by the read
   * loop, and so that cancelDownload sees whether a download is running.
   */
  private static volatile boolean downloadcancel = false;
  private static volatile boolean downloading = false;
  
  /**
   * フォントのダウンロードをキャンセルします。
   */
  public static void cancelDownload() {
    // The flag is raised only while a download runs. A call before the start has no effect,
    // because downloadShueiFont clears downloadcancel when it begins.
    if (downloading) {
      downloadcancel = true;
    }
  }

  /**
   * 指定のアドレスから秀英太明朝フォントのダウンロードを行う 
   * @param url
   * @return  0:正常 -1:エラー 101:キャンセル
   * @warning ＊＊＊　秀英太明朝　＊＊＊ 
   */
  public static int downloadShueiFont(String url) {
    // Returns 0 after a full copy, -1 on a folder, file, network or read failure, and 101 when
    // cancelDownload stopped the copy.
    int result = 0;
    
    //ダウンロード開始
    downloadcancel = false;
    // Every return path below sets downloading back to false, so cancelDownload is inert again
    // once this method returns.
    downloading = true;
    
    //パス指定
    final File destFile = new File(DEF_FONT_PATH+"/shueim_u_m.ttf");
    
    // The copy moves at most 1024 bytes per read, and the cancel flag is checked once per chunk.
    byte[] buffer = new byte[1024];

    //ディレクトリ自動作成
    if (makeDir() != 0) {
      downloading = false;
      return -1;
    }
    
    InputStream  is = null;
    FileOutputStream os = null;
    HttpURLConnection con = null;
    // The target file is opened before connecting. If opening fails, nothing else has been opened
    // yet, so only the downloading flag is reset.
    try {
      //ファイル作成
      os = new FileOutputStream(destFile);
    } catch (Exception e) {
      log.e(e.getMessage());
      downloading = false;
      return -1;
    }
    try {
      //接続
      con = (HttpURLConnection)new URL(url).openConnection();
      
      con.setRequestMethod("GET");
      // A read that stalls for 10000 ms throws SocketTimeoutException into the catch below, which
      // deletes the partial file and returns -1.
      con.setReadTimeout(10000);
      con.connect();
      //ダウンロードストリーム取得
      is = con.getInputStream();
      // The loop ends when the cancel flag is up, or when read returns -1 at end of stream. A
      // return of 0 also ends it, because of the <= 0 test.
      while (true) {
        int byteRead = 0;
        if (downloadcancel)
          break; //キャンセル確認
        byteRead = is.read(buffer);  //バッファーにデータ格納  戻り値は読み込んだバイト数  
        if (byteRead <= 0) {
          break;
        }
        os.write(buffer,0,byteRead);
      }
      // The output is closed before the delete so that the partially written file can be removed
      // on cancel.
      os.close();
      if (downloadcancel) {
        destFile.delete();  //キャンセルならファイル削除
      }
      is.close(); //ストリーム閉じる
      con.disconnect(); //接続を閉じる
    } catch (Exception e) {
      // On any exception the partial file is removed and whatever was opened is closed. Errors
      // during this cleanup are swallowed so the result stays -1.
      log.e( e.getMessage());
      //ダウンロード失敗
      try {
        if (destFile.exists())
          destFile.delete();
        if (os != null) os.close();
        if (is != null) is.close();
        if (con != null) con.disconnect();
        destFile.delete();
      } catch (Exception e2) {}
      downloading = false;
      return -1; 
    }
    
    downloading = false;
    // The cancel flag is still up after downloading is reset, so a cancelled copy reports 101
    // rather than 0.
    if (downloadcancel) result = 101;
    return result;
  }


  /**
   * デフォルトのフォントを取得する(本文用)。
   * @return  Typefaceオブジェクト
   */
  public static Typeface getDefault() {
    // The priority is fontShueiMain, then fontIPAmincho, then Typeface.SERIF, so the result is
    // never null. This is the same choice getFontToNo makes for 0.
    if (fontShueiMain != null) {
      return fontShueiMain;
    }
    if (fontIPAmincho != null) {
      return fontIPAmincho;
    }
    return Typeface.SERIF;
  }

  /**
   * HTMLのfaceパラメーターで指定されたフォントを取得する
   * @param fontFname
   * @return  Typefaceオブジェクト
   * @warning "ＭＳ 明朝", "ＭＳ Pゴシック", "秀英太明朝0208", ...
   */
  public static Typeface getFontToFace(String fontFname) {
    // The whole string is scanned. An empty string gives ends = -1 and a zero-length buffer, so
    // the loop is skipped, the font number stays 0 and the default face is returned.
    char fStr[] = fontFname.toCharArray();
    return getFontToFacechar(fStr,0,fStr.length-1);
  }

  /**
   * HTMLのfaceパラメーターで指定されたフォントを取得する(高速版)<br>
   * "ＭＳ 明朝", "ＭＳ Pゴシック", "秀英太明朝0208", ...
   * @param fontFname フォントを指定するテキストの配列
   * @param index 開始位置
   * @param ends 終了位置
   * @return Typefaceオブジェクト
   */
  public static Typeface getFontToFacechar(char[] fontFname, int index, int ends) {
    // The buffer is sized to the scanned slice. Characters are only dropped (quotes) and never
    // added, so every name fits.
    char fStr[] = new char[ends-index+1]; //フォント名バッファ
    int fPosition = 0;
    int fontNo = 0;

    // Names are tried in comma order and the first known one wins. For "Foo,Times", "Foo" maps to
    // 0, the buffer resets, and "Times" is mapped after the loop to FONT_SERIF. For "\"ＭＳ
    // 明朝\",Osaka", the quotes are skipped and the first name maps to FONT_SHUEI at the comma,
    // which ends the loop. A semicolon ends the list at once.
    for (int idx=index;idx<=ends;idx++) {
      if (fontFname[idx] == '\"') continue; // quotation ignores  
      if (fontFname[idx] == ';') break; //semicolon 
       //カンマ区切りの最初のフォントを適用（無い場合は基本フォントを適用）
      if (fontFname[idx] == ',' && fPosition > 0) {
        fontNo = getFontnameToFontno(new String(fStr,0,fPosition));
        if (fontNo > 0) break;
        fPosition = 0;
      } 
      else {
        fStr[fPosition++] = fontFname[idx];
      }
    }
    // The last collected name is looked up only when no earlier name matched. A match inside the
    // loop breaks with fontNo already above 0.
    if (fontNo == 0 && fPosition > 0) {
      fontNo = getFontnameToFontno(new String(fStr,0,fPosition));
    }
     
    // If no name is known, fontNo stays 0, which getFontToNo resolves like FONT_SHUEI.
    return getFontToNo(fontNo);
  }
  
  /**
   * フォント番号を元にTypefaceを取得する
   * @param no
   * @return
   * @warning フォント番号を元にTypefaceを取得する。フォント番号は以下のフォントを指定 <br>
   *          FONT_SHUEI, FONT_SHUEI_KIGO, FONT_SHUEI_GAIJI, FONT_IPA_MIN, FONT_SERIF, FONT_SANS_SERIF <br>
   *    指定フォントが存在しない場合は近いフォントまたはフォント指定が無い場合は FONT_SHUEI　を適用<br>
   */
  public static Typeface getFontToNo(int no) {
    // Never returns null. A slot that is not loaded falls back to Typeface.SERIF, with 0 and
    // FONT_SHUEI trying fontIPAmincho first. Unknown numbers, including negative ones, also give
    // Typeface.SERIF.
    switch (no) {
    case 0:
    case FONT_SHUEI:          //指定なしは秀英太明朝優先 
      if (fontShueiMain != null) {
        return fontShueiMain;
      }
      else if (fontIPAmincho != null) {
        return fontIPAmincho;
      }
      else {
        return Typeface.SERIF;
      }
    case FONT_SERIF:
      return Typeface.SERIF;
    case FONT_SANS_SERIF:
      return Typeface.SANS_SERIF;
    case FONT_SHUEI_KIGO:
      if (fontShueiKigo != null) {
        return fontShueiKigo;
      }
      else {
        return Typeface.SERIF;
      }
    case FONT_SHUEI_GAIJI:
      if (fontShueiGaiji != null) {
        return fontShueiGaiji;
      }
      else {
        return Typeface.SERIF;
      }
    case FONT_IPA_MIN:
      if (fontIPAmincho != null) {
        return fontIPAmincho;
      }
      else {
        return Typeface.SERIF;
      }
    default:
      return Typeface.SERIF;
    }
  }
  /**
   * フォント番号を元にTypefaceを取得する(存在しない場合はエラーとしてnullを返す)<br>
   * フォント番号を元にTypefaceを取得する。<br>
   * フォント番号は以下の通り　FONT_SHUEI, FONT_SHUEI_KIGO, FONT_SHUEI_GAIJI, FONT_IPA_MIN,<br>
   * FONT_SERIF, FONT_SANS_SERIF<br> 指定フォントが存在しない場合はnullを返す(エラー)<br>
   * @param no 
   * @return 
   */
  public static Typeface getFontToNoExt(int no) {
    // Uses the same mapping as getFontToNo, but an empty slot yields null. 0 has no case here, so
    // it returns null where getFontToNo returns the default face.
    switch (no) {
    case FONT_SHUEI:
      if (fontShueiMain != null) {
        return fontShueiMain;
      }
      else {
        return null;
      }
    case FONT_SERIF:
      return Typeface.SERIF;
    case FONT_SANS_SERIF:
      return Typeface.SANS_SERIF;
    case FONT_SHUEI_KIGO:
      if (fontShueiKigo != null) {
        return fontShueiKigo;
      }
      else {
        return null;
      }
    case FONT_SHUEI_GAIJI:
      if (fontShueiGaiji != null) {
        return fontShueiGaiji;
      }
      else {
        return null;
      }
    case FONT_IPA_MIN:
      if (fontIPAmincho != null) {
        return fontIPAmincho;
      }
      else {
        return null;
      }
    default:
      return null;
    }
  }
 
  /**
   * フォント名に対し一致するフォントNoが存在したらそのフォントNoを返す
   * @param fname フォント名
   * @return フォント番号
   * @warning フォント名に対し存在したらそのフォント番号を返す。存在しない場合は0<br>
   */
  public static int getFontnameToFontno(String fname) {
    // Exact names are tested before the substring rules, so "IPA明朝" gives FONT_IPA_MIN and
    // "秀英太明朝KIGO" gives FONT_SHUEI_KIGO, even though both contain "明朝". Among the substring rules,
    // "ＭＳ Pゴシック" matches "ゴシ" and gives FONT_SANS_SERIF, and "ＭＳ 明朝" gives FONT_SHUEI. The 0208
    // and 0212 names compare case-sensitively, while KIGO and GAIJI ignore case.
    if      ("秀英太明朝0208".equals(fname)) return FONT_SHUEI;
    else if ("秀英太明朝0212".equals(fname)) return FONT_SHUEI;
    else if ("秀英太明朝KIGO".equalsIgnoreCase(fname)) return FONT_SHUEI_KIGO;
    else if ("秀英太明朝GAIJI".equalsIgnoreCase(fname)) return FONT_SHUEI_GAIJI;
    else if ("IPA明朝".equals(fname)) return FONT_IPA_MIN;
    else if ("Osaka".equalsIgnoreCase(fname)) return FONT_SANS_SERIF;
    else if ("Times".equalsIgnoreCase(fname)) return FONT_SERIF;
    else if ("Times New Roman".equalsIgnoreCase(fname)) return FONT_SERIF;
    else if ("Serif".equalsIgnoreCase(fname)) return FONT_SERIF;
    else if ("Sans Serif".equalsIgnoreCase(fname)) return FONT_SANS_SERIF;       
    else if (fname.indexOf("パブリ") != -1) return FONT_SHUEI; 
    else if (fname.indexOf("明朝") != -1) return FONT_SHUEI;
    else if (fname.indexOf("ゴシ") != -1) return FONT_SANS_SERIF;
    else if (fname.indexOf("角ゴ") != -1) return FONT_SANS_SERIF;
    else {
      return 0;
    }      
  }
  
  
  /**
   * IPAフォントがロードされているかどうかを取得する
   * @return  <code>boolean</code>
   * @warning IPAフォントがロードされているかどうかを取得する
   */
  public static boolean isIPA() {
    return loadIPA;
  }

  /**
   * 秀英フォントがロードされているかどうかを取得する
   * @return  <code>boolean</code>
   * @warning 秀英フォントがロードされているかどうかを取得する
   */
  public static boolean isShuei() {
    return loadShuei;
  }

  /**
   * 秀英フォントファイルが存在しているかどうか確認する
   * @param path 
   * @return <code>boolean</code>, <code>false</code> : 存在しない
   * @warning 秀英フォントファイルが存在しているかどうか確認する
   */
  public static boolean isShueiFile(String path) {
    // Returns true only when shueim_u_m.ttf is a regular file in the given folder, or in
    // DEF_FONT_PATH when the path is null. Any exception during the check gives false.
    try {
      if (path == null) path = DEF_FONT_PATH;
      String shueipath = path + "/shueim_u_m.ttf";
      File fontfile = new File(shueipath);
      if (fontfile.isFile() == false) {  //ファイルが存在するか調べる
        return false;
      }
    } catch (Exception e) {
      return false;
    }
    return true;
  }
  
  /**
   * フォントフォルダ作成
   * @return <code>int</code> 0:正常 1,2:失敗
   * @warning 外部ストレージにT-Time_TouchとT-Time_Touch/Fontsフォルダを作成する
   */
  private static int makeDir() {
    // mkdir creates one level only, so the parent folder is made before Fonts. Returns 1 when the
    // parent cannot be made, 2 when Fonts cannot be made, and 0 when both exist afterwards.
    File mfileMain = new File(Environment.getExternalStorageDirectory()+"/T-Time_Touch");
    File mfileFontsDir = new File(Environment.getExternalStorageDirectory()+"/T-Time_Touch/Fonts");
    
    // フォントパスのディレクトリがなければ作成
    if (mfileMain.exists() == true) {
      if (mfileFontsDir.exists() == false) {
        if (mfileFontsDir.mkdir() == false) {
          return 2; //フォルダ作成不可 
        }
      }
    }
    else {
      if (mfileMain.mkdir() == false) {
        return 1; //フォルダ作成不可 
      }
      if (mfileFontsDir.mkdir() == false) {
        return 2; //フォルダ作成不可 
      }
    }
    return 0;
  }

  /**
   * IPA明朝をロードする(アセットから)
   * @param actv Activityインスタンス 
   * @warning IPA明朝をロードする
   */ 
  public static void setIpaFromAssets(Activity actv) {
    // loadIPA is set before the attempt, and the catch leaves it set, so isIPA returns true even
    // when this load failed and fontIPAmincho is null.
    loadIPA = true;
    
    try {
      fontIPAmincho =
          Typeface.createFromAsset(actv.getAssets(), "ipam.mp4");
      loadIPA = true;
    } catch (Exception e) {
      log.e("IPA fonts Load failed. (" + e.getMessage() + ")" );
      fontIPAmincho = null;
    }
  }

  /**
   * IPA明朝をロードする(ファイルから)
   * @param path フォントファイルが存在するパス
   */ 
  public static boolean setIpaFromFile(String path) {
    // Returns true only when ipam.ttf is a file and createFromFile gives a non-null face. loadIPA
    // is set in every case. A missing file returns before the assignment, so an earlier
    // fontIPAmincho is kept.
    File fontfile;
    String ipapath;
    loadIPA = true;
    
    try {
      if (path == null) path = DEF_FONT_PATH;
      ipapath = path + "/ipam.ttf";
      fontfile = new File(ipapath);
      if (fontfile.isFile() == false) {  //ファイルが存在するか調べる
        return false;
      }
      fontIPAmincho = Typeface.createFromFile(fontfile);
    } catch (Exception e) {
      log.e("IPA fonts Load failed. (" + e.getMessage() + ")" );
      fontIPAmincho = null;
      return false;
    }
    if (fontIPAmincho == null) { //ロードが失敗
      return false;
    }
    return true;
  }

  /**
   * 秀英フォントをロードする(アセットから)
   * @param actv Activityインスタンス
   * @param reloadAll <code>boolean</code> 本文フォントもロードするか
   * @warning 記号・外字フォントをロードし、reloadAllの場合は本文フォントもロードする
   */
  public static void setShueiFromAssets(Activity actv, boolean reloadAll) {
    // Each asset is opened and closed first so that a missing asset throws IOException into the
    // catch. Any failure clears all three slots and loadShuei.
    AssetManager assetManager;
    InputStream is;
    loadShuei = true;
    
    try {
      assetManager = actv.getResources().getAssets();
      is = assetManager.open("dnp2c.mp4");
      is.close();
      // 記号フォントロード
      fontShueiKigo =
        Typeface.createFromAsset(actv.getAssets(),"dnp2c.mp4"); 
      // 外字フォントロード
      is = assetManager.open("dnp2d.mp4");
      is.close();
      fontShueiGaiji =
        Typeface.createFromAsset(actv.getAssets(),"dnp2d.mp4");
      
      // With reloadAll false, fontShueiMain keeps whatever an earlier loader such as
      // setShueimFromFile put there.
      if (reloadAll) {
        // 本文フォントロード
        is = assetManager.open("shueim_u_m.mp4");
        is.close();
        fontShueiMain =
          Typeface.createFromAsset(actv.getAssets(),"shueim_u_m.mp4");
      }
    } catch (Exception e) {
      log.e("Shuei fonts Load failed. (" + e.getMessage() + ")" );
      fontShueiMain = null;
      fontShueiGaiji = null;
      fontShueiKigo = null;
      loadShuei = false;
    }
  }

  /**
   * 秀英フォントをロードする(ファイルから)
   * @param path フォントが存在するパス
   */
  public static boolean setShueimFromFile(String path) {
    File fontfile;
    String shueipath;
    
    // The slot is cleared first, so a missing file leaves no main face and the lookups fall back
    // to fontIPAmincho. loadShuei and the other two slots are not touched.
    fontShueiMain = null;
    
    try {
      if (path == null) path = DEF_FONT_PATH;
      shueipath = path + "/shueim_u_m.ttf";
      fontfile = new File(shueipath);
      if (fontfile.isFile() == false) {  //ファイルが存在するか調べる
        return false;
      }
      fontShueiMain = Typeface.createFromFile(fontfile);
    } catch (Exception e) {
      log.e("Shuei fonts Load failed. (" + e.getMessage() + ")" );
      fontShueiMain = null;
      return false;
    }    
    if (fontShueiMain == null) {
      return false; //ロードが失敗
    }
    return true;
  }

  /**
   * 内部パスからフォントをロードする。(Bookshelf用)
   * @param pathMain 本文フォントのパス
   * @param pathKigo 記号フォントのパス
   * @param pathGaiji 外字フォントのパス
   * @warning 本文フォントが存在しない場合は秀英フォントを未ロード扱いにする。
   */
  public static void setShueiFromBookShelf(String pathMain, String pathKigo, String pathGaiji) {
    // loadShuei stays true unless one of the null, missing-main or exception branches below clears
    // it.
    loadShuei = true;
    
    // If any of the three paths is null, all three slots are cleared together, even when the other
    // paths are valid.
    if (pathMain == null || pathKigo == null || pathGaiji == null) {
      fontShueiMain = null;
      fontShueiGaiji = null;
      fontShueiKigo = null;
      loadShuei = false;
      return;
    }
    
    // A missing symbol file or extra-character file empties only its own slot. A createFromFile
    // failure reaches the catch, which clears everything.
    try {
      if (new File(pathKigo).exists()) {
        fontShueiKigo = Typeface.createFromFile(pathKigo); 
      }
      else {
        fontShueiKigo = null;
      }
      if (new File(pathGaiji).exists()) {
        fontShueiGaiji = Typeface.createFromFile(pathGaiji); 
      }
      else {
        fontShueiGaiji = null;
      }
      // Without the main file, loadShuei becomes false, but any symbol and extra-character faces
      // loaded just above are kept.
      if (new File(pathMain).exists()) {
        fontShueiMain = Typeface.createFromFile(pathMain); 
      }
      else { //本文フォントがない場合は無効
        fontShueiMain = null;
        loadShuei = false;
      }
    } catch (Exception e) {
      log.e("Syuei fonts Load failed from /data/data. (" + e.getMessage() +
                ") : Path = " + pathMain);
      fontShueiMain = null;
      fontShueiGaiji = null;
      fontShueiKigo = null;
      loadShuei = false;
    }  
  }
}
