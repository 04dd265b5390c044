/*
 * Converts the XHTML spine documents of an EPUB into the session writer's tagged text markup, and
 * fills the Bookform settings from the OPF metadata and the import options. writeBook is the entry
 * point: it sets up Bookform and pageState, then calls writeSpineItem for each XHTML spine item,
 * and finally writes collected notes. writeSpineItem parses each item twice, first into
 * BodyTextCollector and then with this object as the GlyphFilter. The accept, canMerge and
 * canSplit callbacks route nodes through handleElement into convertNode and the audio and video
 * handlers. Those callbacks share the mutable ConvertState, CharacterFlags, pageState and the
 * html/body gate flags, which are reset for each spine item.
 */
package jp.co.dalvozo.epub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.List;
import java.util.Map;

import jp.co.dalvozo.mcbook.source.AppUtils;
import jp.co.dalvozo.mccimportepub.CharacterFlags;
import jp.co.dalvozo.mccimportepub.PageState;
import jp.co.dalvozo.mecl.Bookform;

import org.xmlpull.v1.XmlPullParserException;

/**
 * EPUBのXHTML本文ファイルを処理するクラス。
 * CSSファイル処理及びテキストファイルからの文字列抽出、パラメータをopfファイルから読み込みbookform構造体に設定するまでの処理を担う。
 */
class XhtmlBookWriter implements GlyphFilter {

	/**
	 * Created in writeBook and used by writeSpineItem, so writeBook must run before any spine item
	 * is written.
	 */
	private BodyTextCollector bodyText;
	
	// 変換オプション
	private ImportOptions options = null;
	
	// フラグ
	private boolean htmlOpen = false;
	/**
	 * Together with htmlOpen, this gates output: nodes reach handleElement only once an html start
	 * and then a body start have been seen, and body content stops at the body end.
	 */
	private boolean bodyOpen = false;
	/**
	 * Non-null from an audio start tag until its matching end tag; while it is set, handleAudio
	 * consumes every node.
	 */
	private AudioElement audioElement = null;
	private MediaElement videoElement = null;
	/**
	 * Heading tag for an id found inside a table; it is held here until the table flag clears on a
	 * later end tag.
	 */
	private String pendingAnchor = null;
	/**
	 * Writer text offset recorded at a table start (rowWidth: at a tr start); cleared as soon as a
	 * td or th opens, so it survives only for a table or row without cells.
	 */
	private Integer tableWidth = null;
	private Integer rowWidth = null;
	
	/**
	 * Whitespace and ruby state carried across nodes and across convertNode and convertText calls;
	 * reset at the start of each spine item's second parse.
	 */
	private FontEntry.ConvertState state = new FontEntry.ConvertState();
	
	/**
	 * Only created when options.getScale() is set; every use checks for null first.
	 */
	private PageRangeTracker pageTracker = null;
	
	/**
	 * 頁情報
	 */
	PageState pageState = new PageState();
	
	/**
	 * 文字フラグ
	 */
	private CharacterFlags charFlags = new CharacterFlags();
	
	
	/**
	 * EPUBオブジェクト
	 */
	final EpubImporter epub;
	
	private final ElementFilter filter;
	
	// CSSテキスト
	private StyleSheetCollector styleCollector;
	
	/**
	 * Stylesheet path of the previous spine item; CSS text is collected and written again only
	 * when this path changes.
	 */
	private String lastCss;
		
	/**
	 * Set at the start of each spine item so that exactly one null-id anchor is added at the first
	 * suitable point: the first text, the first img, the body start on a media page, or after the
	 * parse as a fallback.
	 */
	private boolean pendingBreak;
	
	/**
	 * Taken from the session and may be null; every use checks for null first.
	 */
	private final NoteCollector noteCollector;
	
	/**
	 * コンストラクタ
	 * @param epub EPUBのインポータ
	 * @param fontLoader フォントローダー
	 * @param options 変換オプション
	 */
	public XhtmlBookWriter(EpubImporter epub,
			FontLoader fontLoader, ImportOptions options)
	{
		this.epub = epub;
		// A null options argument falls back to default ImportOptions, so the rest of the class
		// never checks options for null.
		this.options = options == null ? new ImportOptions() : options;
		this.filter = null;
		this.styleCollector = new StyleSheetCollector(epub, fontLoader);
		this.lastCss = null;
		this.pendingBreak = false;
		
		this.noteCollector = epub.getSession().getNoteTable();
	}
	
	/**
	 * XMLノードを変換タグ文字列に変換する。
	 * @param writer
	 * @param node
	 * @param state
	 * @param charFlags
	 * @param options
	 * @return
	 */
	public static String convertNode(EpubBookWriter writer, XmlNode node,
			FontEntry.ConvertState state, CharacterFlags charFlags, ImportOptions options)
	{
		// 返値
		String render = null;
		// Type 2 nodes are start tags and type 3 are end tags, as the audio and video handlers
		// pair them; types 4, 5 and 6 carry text through getNodeValue.
		String nodeName = node.getNodeName();
		if (node.getNodeType() == 2) {
			render = writer.renderTag(node, state.hasContent, charFlags);
			// At a paragraph top the line is fresh, so content, break, line-length and
			// pending-space state all restart.
			if (charFlags.isParagTop()) {
				state.hasContent = false;
				state.afterBreak = false;
				state.lineLength = 0;
				state.pendingSpace = false;
			}
			// An img or audio counts as visible content; with live whitespace a trailing space
			// seen before it is no longer treated as trailing.
			if (!charFlags.isSkip() && isInlineMedia(nodeName)) {
				state.hasContent = true;
				if (charFlags.getLiveWhiteSpace() != 0) {
					state.trailingSpace = false;
				}
			}
			// A space held back from earlier text is emitted here, ahead of the tag's render, once
			// there is content on the line and no line break just occurred.
			if (charFlags.getLiveWhiteSpace() != 0 && state.hasContent && ! state.afterBreak && state.pendingSpace) {
				state.pendingSpace = false;
				StringBuilder builder = new StringBuilder(" ");
				if (render != null) {
					builder.append(render);
				}
				render = builder.toString();
				state.inRuby = false;
				state.inRubyText = false;
			}
			// When whitespace is not live, a held space is dropped rather than carried past this
			// tag.
			if (charFlags.getLiveWhiteSpace() == 0) {
				state.pendingSpace = false;
			}
			if (! charFlags.isSkip()) {
				if (isInlineMedia(nodeName)) {
					state.hasContent = true;
					state.afterBreak = false;
					state.inRuby = false;
					state.inRubyText = false;
				}
				else if (nodeName.equalsIgnoreCase("br")) {
					state.afterBreak = true;
				}
			}
		}
		else if (node.getNodeType() == 3) {
			// An end tag can also mark a paragraph top; pendingSpace is left untouched here,
			// unlike the start-tag branch.
			render = writer.renderTag(node, state.hasContent, charFlags);
			if (charFlags.isParagTop()) {
				state.hasContent = false;
				state.afterBreak = false;
				state.lineLength = 0;
			}
		}
		else if (node.getNodeType() == 4 ||
				 node.getNodeType() == 6 ||
				 node.getNodeType() == 5) {
			if (! charFlags.isSkip()) {
				String text = node.getNodeValue();
				if (text != null && text.length() > 0) {
					// Escaping runs before whitespace handling, so literal angle brackets and
					// backslashes in text cannot be read as markup later.
					text = escapeTags(text);
					
					// Preformatted text keeps its newlines for replaceNewlines and only loses
					// tabs; other text has tabs and line ends turned into spaces and runs
					// collapsed, e.g. "a\n\t b" becomes "a b".
					if (charFlags.isPreForm()) {
						text = text.replace("\t", "");
					} else {
						text = text.replace("\t", " ");
						text = text.replace("\r", " ");
						text = text.replace("\n", " ");
						text = text.replaceAll(" +", " ");
					}
					
					StringBuilder builder = new StringBuilder();
					// A leading space is converted on its own so convertText can decide whether to
					// drop it or hold it as a pending space before the rest of the run.
					if (text.startsWith(" ")) {
						builder.append(convertText(writer, state, charFlags, " "));
						text = text.substring(1);
						if (text.length() > 0) {
							builder.append(convertText(writer, state, charFlags, text));
						}
					} else {
						builder.append(convertText(writer, state, charFlags, text));
					}
					text = builder.toString();
					
					if (text != null && text.length() > 0) {
						builder = new StringBuilder();
						// マーカータグを付加
						render = writer.renderElement(charFlags, true, state.afterEndTag);
						if (render != null) {
							builder.append(render);
						}
						state.afterEndTag = false;
						
						if (charFlags.isNeedBreak()) {
							String line_break = writer.getLineBreak(charFlags);
							if (line_break != null) {
								builder.append(line_break);
							}
						}
						
						// Lines longer than 30000 characters are split after a "。", "？" or "！".
						// Example: lineLength 29990 and a 100-char run exceed 30000; the limit is
						// 30500-29990=510, the search starts at index 10, a "。" at index 20 gives
						// 21, so 21 chars plus a line break are emitted and the remaining 79 start
						// a new line with lineLength 0.
						if (options.isGenerateToc()) {
							while ((state.lineLength + text.length()) > 30000) {
								int pos_kutooti = 30500;
								pos_kutooti -= state.lineLength;
								if (pos_kutooti < 0) {
									pos_kutooti = 0;
								}
								// 「。」「？」「！」の位置以降で最も近い方をさがす
								int line_start_pos = 30000 - state.lineLength;
								if (line_start_pos < 0) {
									line_start_pos = 0;
								}
								char kutooti[] = new char[] { '。', '？', '！' };
								for (int ii = 0; ii < kutooti.length; ii++) {
									// The position after the mark, moved past any repeats of the
									// same mark, is kept if it is nearer than the current limit.
									int jouken_pos = text.indexOf(kutooti[ii], line_start_pos);
									if (jouken_pos >= 0) {
										// 連続しているところは後部へ
										do {
											jouken_pos++;
										} while (jouken_pos < text.length() &&
												text.charAt(jouken_pos) == kutooti[ii]);
										
										// 近い方採用
										if (pos_kutooti > jouken_pos) {
											pos_kutooti = jouken_pos;
										}
									}
								}
								
								// With no mark found, the limit is 30500 minus the line length;
								// when that exceeds the run, the run is left whole rather than
								// cut.
								if (pos_kutooti > text.length()) {
									break;
								}
								
								// 句読点の位置で分割する
								String str = text.substring(0, pos_kutooti);
								if (charFlags.isPreForm()) {
									str = replaceNewlines(writer, charFlags, str);
								}
								
								// 改行
								builder.append(str);
								String lineBreak = writer.getLineBreak(charFlags);
								if (lineBreak != null) {
									builder.append(lineBreak);
								}
								
								// 次を処理する(あふれた分)
								text = text.substring(pos_kutooti);
								state.lineLength = 0;
							}
						}
						// lineLength keeps growing across runs until a split or paragraph top
						// resets it, so the 30000 limit applies to the whole line, not to one text
						// node.
						state.lineLength += text.length();
						if (charFlags.isPreForm()) {
							text = replaceNewlines(writer, charFlags, text);
						}
						
						builder.append(text);
						render = writer.renderElement(charFlags, false, state.afterEndTag);
						if (render != null) {
							builder.append(render);
						}
						return builder.toString();
					}
				}
			}
		}
		return render;
	}
	
	/**
	 * 空白を処理し、特殊な空白文字を変換タグに置き換える。
	 * @param writer 書き出し先
	 * @param state 文字変換状態
	 * @param flags 文字変換フラグ
	 * @param text テキスト
	 * @return 変換後文字列
	 */
	public static String convertText(EpubBookWriter writer,
			FontEntry.ConvertState state, CharacterFlags flags, String text) {
		// Outside preformatted text, a leading space is dropped at line start, after a break,
		// inside rt, or when a held space already covers it. A trailing space is cut and held in
		// pendingSpace, and a held space is written before the next non-empty run. Example: with
		// pendingSpace set, "abc " yields " abc" and leaves the space held again.
		StringBuilder builder = new StringBuilder();
		if (text != null && text.length() > 0) {
			boolean first_space = false;
			if (! flags.isPreForm()) {
				first_space = state.pendingSpace;
				if (text.startsWith(" ") &&
						(!state.hasContent || state.afterBreak || (state.pendingSpace && text.length() > 1) || state.inRubyText)) {
					text = text.substring(1);
				}
				if (text.length() > 0 && text.endsWith(" ")) {
					// A lone space that follows another trailing space does not set a new pending
					// space, so consecutive space-only runs collapse to one.
					if (! state.trailingSpace || text.length() > 1) {
						state.pendingSpace = true;
					}
					state.trailingSpace = true;
					text = text.substring(0, text.length() - 1);
				} else {
					state.trailingSpace = false;
					state.pendingSpace = false;
				}
			}
			if (text.length() > 0) {
				// Text marked as running heads does not count as body content for spacing
				// decisions.
				if (! flags.isHashira()) {
					state.hasContent = true;
					state.afterBreak = false;
				}
				if (first_space) {
					builder.append(" ");
				}
				builder.append(replaceSpaces(text));
			}
		} else {
			// An empty or null run ends any trailing-space streak.
			state.trailingSpace = false;
		}
		return builder.toString();
	}
	
	private static String replaceNewlines(EpubBookWriter writer, CharacterFlags charFlags, String str) {
		// CRLF is normalized first so each line end becomes exactly one writer line break.
		String replaced_str = str.replace("\r\n", "\n");
		if (replaced_str.indexOf("\n") != -1) {
			String linebreak = writer.getLineBreak(charFlags);
			if (linebreak != null) {
				replaced_str = replaced_str.replace("\n", linebreak);
			}
		}
		return replaced_str;
	}
	
	/**
	 * 
	 * @param writer
	 * @param path
	 * @param xml
	 * @param nSpineStype	spineの情報
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	@SuppressWarnings("resource")
	private void writeSpineItem(EpubBookWriter writer, String path, String xml, int nSpineStype) throws IOException, XmlPullParserException {
		
		// Pending references are cleared here and merged back after the item is appended, only
		// when an output directory is configured.
		if (options.getOutputDir() != null) {
			writer.clearPendingRefs();
		}
		 
		writer.setCurrentHref(path);

		writer.closeTextCache();
		
		writer.setBaseOffset(0);
		
		// Set a flag to add an anchor for the merged spine item.
		pendingBreak = true;
		// The abort check comes after pendingBreak is set, so an aborted run leaves the flag as it
		// would be for the item.
		if (epub.isAborted()) {
			return;
		}
		styleCollector.parse(xml);
		
		String cssPath = styleCollector.readCss();
		if (lastCss == null || !lastCss.equals(cssPath)) {
			String css = styleCollector.collectCss(path);
			writer.addText(css);
			lastCss = cssPath;
		}
		
		// First pass: collects the item's body text, which is later streamed ahead of the
		// converted body file.
		bodyText.begin(this.pageState, path);
		XmlEventParser p = new XmlEventParser(bodyText);
		p.parse(xml, "UTF-8");
		
		// 本文テキストのバイト長をオフセットに設定
		String body_text = bodyText.getText();
		
		// The offset counts bytes, not characters: the collected body text is streamed ahead of
		// the body file as UTF-16LE, two bytes per char. For spread type 2 at media page 0 the separator "<BR
		// /><HR /><BR />" (18 chars, 36 bytes) is streamed first as well, so 36 is added. If the
		// separator string changes, this constant must change with it.
		int offset = body_text.length() * 2;
		if (pageState.getMediaPage() == 0 && nSpineStype == 2) {
			offset += 36;
		}
		writer.setBaseOffset(offset);
		
		// A heading tag for the whole item is written with a null id; buildRubyText returns a tag
		// even when no TOC title matches.
		if (options.isEmbedFonts()) {
			String ruby_text = buildRubyText(path, null);
			if (ruby_text != null) {
				writer.setSourceFile(ruby_text);
			}
		}

		///////////////////////////////////////////////////////////////////////////
		// Convert HTML/XHTML body.
		///////////////////////////////////////////////////////////////////////////
		
		state.reset();
		
		// Gate flags and table or anchor state from the previous item are cleared so the second
		// parse starts outside html and body.
		htmlOpen = false;
		bodyOpen = false;
		
		pendingAnchor = null;
		tableWidth = null;
		rowWidth = null;
		
		// XMLのイベントパーサー。
		p = new XmlEventParser(this);
		// Second pass: this object receives the nodes through the GlyphFilter callbacks and writes
		// converted markup into the writer's text file.
		p.parse(xml, "UTF-8");
		
		File body_file = writer.getTextFile();
		// When the converted file needs inserted pages, the whole item is written again with media
		// page 1; otherwise, when it needs appended pages, with media page 2. Each recursion
		// starts again from the top of this method with a non-zero media page, so it cannot
		// recurse further.
		if (pageState.getMediaPage() == 0) {
			int nInsertPage = writer.countInsertPages(body_file.getAbsolutePath());
			if (nInsertPage > 0) {
				pageState.setMediaPage(1);
				writeSpineItem(writer, path, xml, nSpineStype);
				return;
			}
			
			nInsertPage = writer.countAppendPages(body_file.getAbsolutePath());
			if (nInsertPage > 0) {
				pageState.setMediaPage(2);
				writeSpineItem(writer, path, xml, nSpineStype);
				return;
			}
		}

		// If no text, img or body start consumed the pending anchor during the parse, it is added
		// here.
		if (pendingBreak) {
			addAnchor((String) null);
			pendingBreak = false;
		}
	
		SequenceInputStream str = null;
		try {
			// For spread type 2 at media page 0 the stream is body text, separator, converted
			// file, separator; otherwise it is body text followed by the converted file.
			if (pageState.getMediaPage() == 0 && nSpineStype == 2) {
				byte[] spine = "<BR /><HR /><BR />".getBytes("UTF-16LE");
				InputStream body_xml = new ByteArrayInputStream(body_text.getBytes("UTF-16LE"));
				InputStream pad_text = new ByteArrayInputStream(spine);
				str = new SequenceInputStream(body_xml, pad_text);
				FileInputStream body_text2 = new FileInputStream(body_file);
				str = new SequenceInputStream(str, body_text2);
				pad_text = new ByteArrayInputStream(spine);
				str = new SequenceInputStream(str, pad_text);
			}
			else
			{
				InputStream body_xml = new ByteArrayInputStream(body_text.getBytes("UTF-16LE"));
				FileInputStream body_text2 = new FileInputStream(body_file);
				str = new SequenceInputStream(body_xml, body_text2);
			}
	
			writer.appendText(str);
		}
		finally {
			// Closing the outermost SequenceInputStream also closes the streams chained inside it,
			// including the FileInputStream.
			AppUtils.closeQuietly(str);
		}

		if (options.getOutputDir() != null) {
			writer.mergePendingRefs();	
		}
	}
	
	private static boolean isInlineMedia(String tag) {
		// Only img and audio count as inline media for whitespace and content tracking; the
		// comparison ignores case.
		return tag.equalsIgnoreCase("img") || tag.equalsIgnoreCase("audio");
	}
	
	private void addAnchor(String id) {
		// Anchors are recorded against the session's last spine item, and the page tracker is told
		// about the same target so it can match the range href.
		final EpubBookWriter writer = this.epub.getSession();
		String path = writer.lastSpineItem();
		writer.addAnchor(path, id);
		if (pageTracker != null) {
			pageTracker.matchTargetId(path, id);
		}
	}
	
	// Replaces a Unicode white space with an escape sequence.
	private static String replaceSpaces(String src) {	
		// Each special space or soft hyphen becomes a writer tag; other characters pass through
		// unchanged.
		return src.replace("\u00a0", "<SP width=\"sp\" nobreak=\"true\" />")
				  .replace("\u202f", "<SP width=\"8e\" nobreak=\"true\" />")
				  .replace("\u2060", "<SP width=\"0mm\" nobreak=\"true\" />")
				  .replace("\u00ad", "<HYPHEN kind=\"soft\" />");
	}
	
	public static String escapeTags(final String src) {
		// Backslashes are doubled first so the backslashes added before angle brackets are not
		// doubled again, e.g. "a<b" becomes "a\<b".
		return src.replace("\\", "\\\\").replace("<", "\\<").replace(">", "\\>");
	}
	
	///////////////////////////////////////////////////////////////////////////
	private boolean handleAudio(XmlNode node)
	{
		// Returns true for every node from the audio start tag through its end tag, so
		// handleElement skips its normal handling for the whole element.
		if (audioElement == null) {
			if (node.getNodeType() == 2) {
				String nodeName = node.getNodeName();
				if (nodeName != null && nodeName.equalsIgnoreCase("audio")) {
					audioElement = new AudioElement(this, node);
				}
			}
		}
		
		if (audioElement != null) {
			if (node.getNodeType() == 2) {
				String nodeName = node.getNodeName();
				if (nodeName != null && nodeName.equalsIgnoreCase("source")) {
					String path = node.getAttribute("src");
					if (path != null && path.length() > 0) {
						audioElement.setSource(path);
					}
				}
			}
			else if (node.getNodeType() == 3) {
				String nodeName = node.getNodeName();
				if (nodeName != null && nodeName.equalsIgnoreCase("audio")) {
					// Output is produced only when the audio element itself has a src attribute;
					// otherwise the element is dropped without output.
					String path = audioElement.element.getAttribute("src");
					if (path != null) {
						
						// In vertical writing the audio becomes a link with an "audio:" href and
						// the label text, built from a synthetic a start tag and a synthetic a end
						// tag.
						if (options.isVerticalWriting()) {
							// 音声ファイルへのリンクを付加する。
							XmlNode synthetic = new XmlNode(2, node.getNodeDepth(),
									"a", null, null, node.getLineNumber(), node.getColumnNumber());
							synthetic.setAttribute("href", "audio:" + path);
							
							String render = epub.getSession().renderTag(synthetic, state.hasContent, charFlags);
							if (render != null) {
								this.epub.getSession().setSourceFile(render);
							}
							if (!charFlags.isSkip()) {
								this.epub.getSession().setSourceFile("♪再生");
							}
							
							synthetic = new XmlNode(3, node.getNodeDepth(),
									"a", null, null, node.getLineNumber(), node.getColumnNumber());
							render = epub.getSession().renderTag(synthetic, state.hasContent, charFlags);
							if (render != null) {
								this.epub.getSession().setSourceFile(render);
							}
						}
						else {
							// Otherwise the audio start tag is rendered, then any collected
							// fallback text with line breaks removed and tags escaped, wrapped in
							// character markers, then the end tag.
							String render = epub.getSession().renderTag(
									audioElement.element, state.hasContent, charFlags);
							if (render != null) {
								epub.getSession().setSourceFile(render);
							}
							
							state.afterEndTag = false;
							
							if (audioElement.sourceBuilder != null) {
								render = epub.getSession().renderElement(charFlags, true, state.afterEndTag);
								if (render != null) {
									epub.getSession().setSourceFile(render);
								}
								
								String comment = audioElement.sourceBuilder.toString();
								comment = AppUtils.removeLineBreaks(comment);
								comment = escapeTags(comment);
								epub.getSession().setSourceFile(comment);
								
								render = epub.getSession().renderElement(charFlags, false, state.afterEndTag);
								if (render != null) {
									epub.getSession().setSourceFile(render);
								}
							}
							
							render = epub.getSession().renderTag(node, state.hasContent, charFlags);
							if (render != null) {
								epub.getSession().setSourceFile(render);
							}
							
							state.afterEndTag = true;
							
							if (!charFlags.isSkip()) {
								state.hasContent = true;
								state.afterBreak = false;
							}
						}
					}
					// Cleared on the audio end tag whether or not anything was written, so later
					// nodes are handled normally.
					audioElement = null;
				}
			}
			else if (node.getNodeType() == 4 ||
					 node.getNodeType() == 6 ||
					 node.getNodeType() == 5) {
				// Text inside the audio element is collected as fallback text instead of being
				// written directly.
				if (! charFlags.isSkip()) {
					String text = node.getNodeValue();
					if (text != null) {
						if (audioElement.sourceBuilder == null) {
							audioElement.sourceBuilder = new StringBuilder();
						}
						audioElement.sourceBuilder.append(text);
					}
				}
			}
			return true;
		}
		return false;
	}
	
	///////////////////////////////////////////////////////////////////////////

	private void handleElement(XmlNode node)
	{
		// Dispatch order: audio and video handlers first, then the filter branch, then general
		// conversion. When the page tracker has an estimate, start and end tags finally reach
		// pageTracker.onEvent; text nodes and tags without an estimate return early.
		String nodeName = node.getNodeName();
		final EpubBookWriter writer = this.epub.getSession();
		
		if (handleAudio(node)) {
			return;
		}
		else if (handleVideo(node)) {
			return;
		}
		else if (filter != null) {
			filter.accept(node,
					pageState.getMediaPage() == 1,
					state.hasContent, charFlags);
			throw null;
		}
		else {
			if (noteCollector != null) {
				noteCollector.onNoteAttributes(node, writer);
			}
			
			// Check flags before rendering the node. 
			boolean skip_bak = charFlags.isSkip();
			boolean table_bak = charFlags.isTable();
			
			// Convert general element.
			String render = convertNode(writer, node, state, charFlags, options);
			
			if (node.getNodeType() == 2) {
				// An element with an id gets the TOC heading for that path and id, if one exists;
				// inside a table it is deferred until the table closes.
				if (options.isEmbedFonts()) {
					// 目次見出しのタグを出力する。
					String id = node.getAttribute("id");
					if (id != null) {
						String ruby_text = buildRubyText(writer.lastSpineItem(), id);
						if (ruby_text != null) {
							// 表の中では要素の終了まで出力を遅らせる。
							if (table_bak) {
								pendingAnchor = ruby_text;
							}
							else {
								writer.setSourceFile(ruby_text);
							}
						}
					}
				}
				
				if (! charFlags.isSkip()) {
					if (noteCollector != null) {
						noteCollector.onStartElement(node, writer);
					}
					
					// The first img in the item takes the pending item anchor if no text has taken
					// it yet.
					if (pendingBreak && nodeName.equalsIgnoreCase("img")) {
						addAnchor((String) null);
						pendingBreak = false;
					}
					
					// A cell start drops the recorded table and row offsets, so only tables or
					// rows with no td or th get their offset restored at the end tag.
					if (nodeName.equalsIgnoreCase("table")) {
						tableWidth = writer.getTextOffset();
					} else if (nodeName.equalsIgnoreCase("tr")) {
						rowWidth = writer.getTextOffset();
					}
					
					if ((rowWidth != null || tableWidth != null) &&
						(nodeName.equalsIgnoreCase("td") || nodeName.equalsIgnoreCase("th"))) {
						rowWidth = null;
						tableWidth = null;
					}
					
					state.afterEndTag = false;
					
					// Between ruby base text and rt, and again after rt ends, a single space is
					// written; pendingSpace is cleared so no extra space is added there.
					if (nodeName.equalsIgnoreCase("ruby")) {
						state.inRuby = true;
					}
					else if (nodeName.equalsIgnoreCase("rt")) {
						if (state.inRuby) {
							writer.setSourceFile(" ");
						}
						state.inRubyText = true;
						state.pendingSpace = false;
					}
				}
			}
			else if (node.getNodeType() == 3) {
				if (! skip_bak) {
					state.afterEndTag = true;
		
					if (nodeName.equalsIgnoreCase("rt")) {
						state.pendingSpace = false;
						if (state.inRubyText) {
							writer.setSourceFile(" ");
						}
						state.inRuby = true;
						state.inRubyText = false;
					}
				}
			} else if (node.getNodeType() == 4 ||
					   node.getNodeType() == 6 ||
					   node.getNodeType() == 5) {
				if (! charFlags.isSkip() && ! charFlags.isHashira() &&
						render != null && render.length() > 0) {
					if ((charFlags.getCharFeedType() & 3) == 0) {
						writer.setKeepSpacing(true);
					}
					if ((charFlags.getLineFeedType() & 3) == 0) {
						writer.setVertical(true);
					}
					// The first visible text takes the pending item anchor.
					if (pendingBreak) {
						addAnchor((String) null);
						pendingBreak = false;
					}
					epub.getWriter().setFlag(true);
					
					state.inRuby = false;
					state.inRubyText = false;
				}
			}
			
			// The render is written only after the branch-specific steps, so heading tags and ruby
			// spaces above come before the node's own markup.
			if (render != null) {
				writer.setSourceFile(render);
			}
			
			if (node.getNodeType() == 2) {
				// Anchors for element ids are added after the start tag's markup has been written.
				String idStr = node.getAttribute("id");
				if (idStr != null) {
					addAnchor(idStr);
				}
				if (pageTracker == null || !pageTracker.hasEstimate()) {
					return;
				}
			}
			else if (node.getNodeType() == 3) {
				if (! charFlags.isSkip()) {
					// An empty row or table passes the offset recorded at its start back to the
					// writer on its end tag.
					if (rowWidth != null) {
						if (nodeName.equalsIgnoreCase("tr")) {
							writer.setTextOffset(rowWidth);
							rowWidth = null;
						}
					}
					if (tableWidth != null) {
						if (nodeName.equalsIgnoreCase("table")) {
							writer.setTextOffset(tableWidth);
							tableWidth = null;
						}
					}
				}
				
				// 遅らせた目次見出しのタグを出力する。
				if (! skip_bak && pendingAnchor != null && ! charFlags.isTable()) {
					// The deferred heading tag is written on the first unskipped end tag once the
					// table flag is off.
					writer.setSourceFile(pendingAnchor);
					pendingAnchor = null;
				}
				
				if (noteCollector != null) {
					noteCollector.onEndElement(node, writer);
				}
				if (pageTracker == null || !pageTracker.hasEstimate()) {
					return;
				}
			}
			else {
				return;
			}
		}
		
		pageTracker.onEvent(charFlags);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	private boolean handleVideo(XmlNode node)
	{
		// Same collection pattern as handleAudio: all nodes inside a video element are consumed,
		// child source paths go to loadSource, and output is written only on the end tag when the
		// video element has src.
		if (videoElement == null) {
			// 開始要素を取得
			if (node.getNodeType() == 2) {
				String nodeName = node.getNodeName();
				if (nodeName != null && nodeName.equalsIgnoreCase("video")) {
					videoElement = new MediaElement(this, node);
				}
			}
		}
		
		if (videoElement != null) {
			if (node.getNodeType() == 2) {
				// ソースのパスを取得。
				String nodeName = node.getNodeName();
				if (nodeName != null && nodeName.equalsIgnoreCase("source")) {
					String path = node.getAttribute("src");
					if (path != null && !path.isEmpty()) {
						videoElement.loadSource(path);
					}
				}
			}
			else if (node.getNodeType() == 3) {
				// 終了要素を取得。変換タグを挿入。
				String nodeName = node.getNodeName();
				if (nodeName != null && nodeName.equalsIgnoreCase("video")) {
					String path = videoElement.node.getAttribute("src");
					if (path != null) {
						String render = epub.getSession().renderTag(videoElement.node,
								state.hasContent, charFlags);
						if (render != null) {
							epub.getSession().setSourceFile(render);
						}
						
						state.afterEndTag = false;
						
						if (videoElement.buffer != null) {
							render = epub.getSession().renderElement(charFlags, true, state.afterEndTag);
							if (render != null) {
								epub.getSession().setSourceFile(render);
							}
							
							String comment = videoElement.buffer.toString();
							comment = AppUtils.removeLineBreaks(comment);
							comment = escapeTags(comment);
							epub.getSession().setSourceFile(comment);
							
							render = epub.getSession().renderElement(charFlags, false, state.afterEndTag);
							if (render != null) {
								epub.getSession().setSourceFile(render);
							}
						}
						
						render = epub.getSession().renderTag(node, state.hasContent, charFlags);
						if (render != null) {
							epub.getSession().setSourceFile(render);
						}
						
						state.afterEndTag = true;
					}
					videoElement = null;
				}
			}
			else if (node.getNodeType() == 4 ||
					 node.getNodeType() == 6 ||
					 node.getNodeType() == 5) {
				if (! charFlags.isSkip()) {
					String text = node.getNodeValue();
					if (text != null) {
						if (videoElement.buffer == null) {
							videoElement.buffer = new StringBuilder();
						}
						videoElement.buffer.append(text);
					}
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 目次項目のタイトルから見出しタグを作成する。
	 * @param path パス
	 * @param id ID
	 * @return 見出しタグ文字列。
	 */
	public String buildRubyText(String path, String id)
	{
		// The lookup key is the path, or path and id joined by an underscore, e.g.
		// "text/ch1.xhtml" and "sec2" give "text/ch1.xhtml_sec2". The first TOC item with an equal
		// path supplies the trimmed, escaped title.
		String result = null;
		if (options.isEmbedFonts()) {
			String key = path;
			if (id != null) {
				key = String.format("%s_%s", path, id);
			}
			String title = null;
			Toc toc = epub.getTask().getEpubTocResult();
			if (toc != null) {
				Map<?, TocItem> itemMap = toc.playOrderTocItemMap;
				if (itemMap != null) {
					for (TocItem item : itemMap.values()) {
						if (item != null) {
							String file = item.path;
							if (file != null && key.equals(file)) {
								title = item.text;
								if (title != null) {
									title = title.trim();
									title = escapeTags(title);
								}
								break;
							}
						}
					}
					if (id == null) {
						// Without an id a heading tag is always returned (with an empty title if
						// none matched); with an id only a matched title produces one. Null is
						// returned when the option is off or the TOC or its map is missing.
						result = String.format("<HSRT>%s</HSRT>\r\n", title == null ? "" : title);
					} else {
						if (title != null) {
							result = String.format("<HSRT>%s</HSRT>\r\n", title);
						}
					}
				}
			}
		}
		return result;
	}

	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * for GlyphFilter
	 */
	@Override
	public boolean isEmpty() {
		// isEmpty and contains always return true, so every node is offered to the callbacks
		// below.
		return true;
	}
	
	@Override
	public boolean contains(XmlNode node) {
		return true;
	}
	
	@Override
	public boolean accept(XmlNode node) {
		// While estimating, the tracker can veto a start tag; a vetoed tag is skipped entirely but
		// still reported as handled.
		if (pageTracker != null) {
			if (pageTracker.hasEstimate()) {
				if (! pageTracker.onStartTag(node)) {
					// Skip the tag.
					return true;
				}
			}
		}
	
		///////////////////////////////////////////////////////////////////////////
		// Accept html element tags.
		///////////////////////////////////////////////////////////////////////////
		epub.getSession().onText(node);
		String localName = node.getNodeName();
		boolean accepted = false;
		
		// Before body, only an html start and then a body start are passed on; after body opens,
		// every start tag is.
		if (! bodyOpen) {
			if (htmlOpen) {
				if (localName.equalsIgnoreCase("body")) {
					accepted = true;
					bodyOpen = true;
					// On a media page the body start takes the pending item anchor immediately.
					if (pendingBreak &&
							pageState.getMediaPage() != 0) {
						addAnchor((String) null);
						pendingBreak = false;
					}
				}
			} else {
				if (localName.equalsIgnoreCase("html")) {
					accepted = true;
					htmlOpen = true;
				}
			}
		} else {
			accepted = true;
		}
		
		if (accepted) {
			handleElement(node);
		}

		return true;
	}
	
	@Override
	public void reset() {
		// Nothing to do.
	}
	
	/**
	 * Aborts quietly if the import was cancelled, checking before setup, before each spine item
	 * and after each item is written. Any exception, checked or not, is rethrown unchanged through
	 * sneakyThrow.
	 */
	public void writeBook() {
		try {
			if (epub.isAborted()) {
				return;
			}
			
			final EpubBookWriter writer = epub.getSession();
			
			Bookform bookform = writer.getBookform();

			///////////////////////////////////////////////////////////////////////////
			// 共通 Bookform 構造体の設定
			///////////////////////////////////////////////////////////////////////////
			
			bookform.setbNoAdjustBoxline(1);
			// Quote replacement follows the use-styles option, and nKinsoku is set only when a
			// minimum width is given.
			bookform.setbAutoRepQuote(options.isUseStyles() ? 1 : 0);
			// nKinsoku
			if (options.getMinWidth() != null) {
				bookform.setnKinsoku(options.getMinWidth());
			}
			
			this.bodyText = new BodyTextCollector(writer, options);
			
			OpfPackage opf = this.epub.getTask().getEpubContentResult();
			Metadata metadata = opf.metadata;
			Manifest manifest = opf.manifest;
			Spine spine = opf.spine;
			
			// 縦方向の反転フラグの設定
			if (options.getMaxHeight() != null) {
				// 外部から指定がある場合には設定値を使う
				bookform.setVertRev(options.getMaxHeight());
			}
			else if (metadata.ebpajCompatible) {
				// The guide version is read as major*10000 + minor*100 + patch, e.g. "1.1.3" gives
				// 10103. Parts that are not numbers are ignored, and parts beyond the third do not
				// count. Versions below 10103 get 0; all other cases get 1.
				String generator = metadata.ebpajGuideVersion;
				if (generator != null) {
					String[] versions = generator.split("\\.");
					
					int version = 0;
					
					int index = 0;
					while (index < versions.length) {
						try {
							int current = Integer.parseInt(versions[index]);
							switch (index) {
								case 0: version += current * 10000; break;
								case 1: version += current * 100; break;
								case 2: version += current; break;
							}
						}
						catch (NumberFormatException e) {
						}
						index++;
					}
					
					if (version < 10103) {
						bookform.setVertRev(0);
					}
					else {
						bookform.setVertRev(1);
					}
				}
				else {
					bookform.setVertRev(1);
				}
			}
			else {
				bookform.setVertRev(1);
			}
			
			/////////////////////////////////////////////////////////////////////////
			// Bookform 構造体以外の設定
			/////////////////////////////////////////////////////////////////////////
			
			pageState.setFirstPage(true);
			pageState.setMediaPage(0);
			pageState.setSpreadPosition(0);
			pageState.setStartProc(true);
			pageState.setSpreadNoneToOdd(false);
			pageState.setDependFirstPage(false);
			pageState.setLang(0);
			
			// Metadata compatibility decides dependGuide, and dependGuide 1 switches on MCBook
			// compatibility in Bookform.
			if (! metadata.ebpajCompatible) {
				if (metadata.mcbookCompatible) {
					pageState.setDependGuide(2);
				}
				else {
					if (options.getFontSize() == 1) {
						pageState.setDependGuide(0);
					}
					else {
						pageState.setDependGuide(1);
					}
				}
			}
			else {
				pageState.setDependGuide(1);
			}
			
			// MCBook互換モードを設定
			if (pageState.getDependGuide() == 1) {
				bookform.setbCompati_MCBook(2);
			}
			else {
				bookform.setbCompati_MCBook(0);
			}
			
			// A spine page count of 1 or 2 fixes the binding direction to 0 or 1. Otherwise the
			// max-width option is used; without it, the value stays 0 and spreadNoneToOdd is set.
			int nToji = 0;
			if (spine.pageCount == 1) {
				nToji = 0;
			}
			else if (spine.pageCount == 2) {
				nToji = 1;
			}
			else if (options.getMaxWidth()  != null) {
				nToji = options.getMaxWidth();
			}
			else {
				pageState.setSpreadNoneToOdd(true);
			}
			
			bookform.setTextDir(nToji);
			bookform.setnToji(nToji);
			
			// 設定
			writer.setBookform(bookform);
			
			// 言語を設定
			if (metadata.language != null && metadata.language.length() != 0) {
				// The language id is applied only when the writer returns a non-negative value.
				int idCompo = writer.getLanguageId(metadata.language);
				if (idCompo >= 0) {
					// 言語設定
					pageState.setLang(idCompo);
				}
			}
			
			// 頁範囲の推定
			if (options.getScale() != null) {
				
				// Total size counts only spine items that resolve to XHTML. If several bodymatter
				// landmarks exist, the last one in the list sets the range href.
				int allSize = 0;
				for (SpineItem spineItem : (List<SpineItem>) spine.items) {
					ManifestItem item = (ManifestItem) manifest.itemsById.get(spineItem.idref);
					if (item != null) {
						ManifestItem itemShadowed = manifest.resolveXhtml(item);
						String chapterMedia = itemShadowed.mediaType;
						if (chapterMedia != null && chapterMedia.equalsIgnoreCase("application/xhtml+xml")) {
							allSize += itemShadowed.fileSize;
						}
					}
				}
				Toc toc = this.epub.getTask().getEpubTocResult();
				List<LandmarksItem> landmarks;
				String rangeHref = null;
				if (toc != null && (landmarks = toc.landmarksList) != null) {
					int count = landmarks.size();
					for (int ii = 0; ii < count; ii++) {
						LandmarksItem item = landmarks.get(ii);
						if (item != null && item.type != null) {
							if (item.type.equalsIgnoreCase("bodymatter")) {
								rangeHref = item.href;
							}
						}
					}
				}
				pageTracker = new PageRangeTracker(allSize, options.getScale(), rangeHref);
			}
			
			if (options.getOutputDir() != null) {
				writer.resetRefFile();
			}
			
			// Holds the spread position of the previous spine item, which is passed to pageState
			// before the current one is set.
			int nSpineStype = 0;
			SmilImporter smilImporter = epub.getWriter();
			
			for (SpineItem item : (List<SpineItem>) spine.items) {
				if (epub.isAborted()) {
					return;
				}
				
				// If the opf file include one,
				// open a SMIL file for the body contents.
				ManifestItem itemShadowed = null; 
				ManifestItem mediaOverlay = null;

				itemShadowed = (ManifestItem) manifest.itemsById.get(item.idref);
				if (itemShadowed == null)
				{
					continue;
				}

				itemShadowed = manifest.resolveXhtml(itemShadowed);
				
				String mediaType = itemShadowed.mediaType;
				// A spine item that resolves to anything other than XHTML aborts the whole import
				// with an OPF error; one whose idref is missing from the manifest is skipped.
				if (mediaType != null && 
						mediaType.equalsIgnoreCase("application/xhtml+xml")) {
				}
				else {
					throw new Exception(ErrorMessageBuilder.describe(
							EPUBError.ERROR_CODE.OPF_FILE_ERROR, EPUBError.DETAIL_ERROR_CODE.SPINE_UNSUPPORTED_MEDIA_TYPE,
							itemShadowed.mediaType));
				}
				
				mediaType = itemShadowed.mediaType;
				if (mediaType != null && mediaType.equalsIgnoreCase("application/xhtml+xml")) {
					String path = itemShadowed.href;
					writer.setStyleInfo(path);
					String id = itemShadowed.mediaOverlay;
					if (id != null) {
						mediaOverlay = (ManifestItem) manifest.itemsById.get(id);
					}
					
					// A media overlay opens a SMIL file that stays open while the item is written
					// and is finished afterwards.
					if (mediaOverlay != null) {
						smilImporter.startFile(this.epub.getLibrary(), mediaOverlay.href);
					}
					
					// End values 1, 2 and 3 map to the same spread positions; any other value maps
					// to 0.
					switch (item.end)
					{
					case 1:
						pageState.setSpreadPosition(1);
						break;
					case 3:
						pageState.setSpreadPosition(3);
						break;
					case 2:
						pageState.setSpreadPosition(2);
						break;
					default:
						pageState.setSpreadPosition(0);
					}
					// 前のspineの配置を渡す
					pageState.setPrevSpreadPosition(nSpineStype);
					
					nSpineStype = pageState.getSpreadPosition();
					// When the spread changes, a right-start (1) on a two-page spine or a left (2)
					// on a one-page spine sets bMihiraki to 2; any other change sets it to 1.
					if (pageState.isSpreadChanged()) {
						Bookform dummy_bf = writer.getBookform();
						if ( (pageState.getSpreadPosition() == 1 && (spine.pageCount == 2)) ||
							 (pageState.getSpreadPosition() == 2 && (spine.pageCount == 1)) ) {
							dummy_bf.setbMihiraki(2);
						}
						else {
							dummy_bf.setbMihiraki(1);
						}
						
						writer.setBookform(dummy_bf);
					}
					
					path = EpubImporter.resolveHref(".", itemShadowed.href);
					String xml = FileUtils.readText(this.epub.getLibrary(), path, "UTF-8");
					// A file that cannot be read stops the import with an EPUB read error.
					if (xml == null) {
						throw new Exception(ErrorMessageBuilder.describe(
								EPUBError.ERROR_CODE.EPUB_FILE_ERROR, EPUBError.DETAIL_ERROR_CODE.FILE_READ_ERROR, path));
					}
					
					if (pageTracker != null) {
						pageTracker.addSegment(itemShadowed.fileSize, xml);
					}

					// Each item starts at media page 0; writeSpineItem may raise it and recurse.
					pageState.setMediaPage(0);
					
					writeSpineItem( writer, itemShadowed.href, xml, item.start );
					if (epub.isAborted()) {
						return;
					}
					pageState.setFirstPage(false);
					
					if (mediaOverlay != null) {
						smilImporter.finishFile();
					}
					// Once the tracker has its estimate, the optional title is appended and the
					// loop stops after this item.
					if (pageTracker != null && pageTracker.hasEstimate()) {
						String product_title = options.getTitle();
						if (product_title != null) {
							writer.appendString("<BR /><BR />");
							writer.appendString(escapeTags(product_title));
						}
						writer.flushPage();
						break;
					}
					
					writer.flushPage();
				}
			}
			
			// A page break closes the body before notes are written.
			writer.appendString("<KP />");// 改頁
			
			writer.flushPage();
			
			// 注釈を書き出す
			if (noteCollector != null) {
				// Notes follow the body, each between page breaks, with the offsets of the whole
				// block and of each entry recorded in the collector.
				int count = noteCollector.getCount(); 
				if (count > 0) {
					noteCollector.setStart(writer.currentOffset());
					writer.appendString("\r\n<KP />\r\n");// 改頁
					for (int ii = 0; ii < count; ii++) {
						int begin = writer.currentOffset();
						writer.appendString(noteCollector.getNoteXml(ii));
						int end = writer.currentOffset();
						noteCollector.setEntryRange(ii, begin, end);
						writer.appendString("\r\n<KP />\r\n");// 改頁
					}
					noteCollector.setEnd(writer.currentOffset());
					writer.flushPage();
				}
			}
			
			bookform = writer.getBookform();
			// Running-head and page-number suppression flags are cleared at the end.
			bookform.setfNoKjHashira(0);
			bookform.setfNoKnHashira(0);
			bookform.setfNoRoHashira(0);
			bookform.setfNoNombre(0);
			writer.setBookform(bookform);
		} catch (Throwable thrown) {
			// Rethrown unchanged, so callers see the original exception type even though writeBook
			// declares none.
			throw sneakyThrow(thrown);
		}
	}
	
	@Override
	public boolean canMerge(XmlNode node) {
		// Text is always reported to the page tracker, but converted only inside body.
		if (pageTracker != null) {
			pageTracker.onText(node);
		}
		if (bodyOpen) {
			handleElement(node);
		}
		return true;
	}
	
	@Override
	public boolean canSplit(XmlNode node)
	{
		// While estimating, the tracker can veto an end tag, which is then skipped.
		if (pageTracker != null) {
			if (pageTracker.hasEstimate()) {
				if (! pageTracker.onEndTag(node)) {
					return true;
				}
			}
		}
		
		String localName = node.getNodeName();
		boolean accepted = false;
		// Inside body every end tag is handled, including the body end, which closes the gate;
		// after body, only the html end is handled.
		if (bodyOpen) {
			accepted = true;
			if (localName.equalsIgnoreCase("body")) {
				bodyOpen = false;
			}
		} else if (htmlOpen) {
			if (localName.equalsIgnoreCase("html")) {
				accepted = true;
				htmlOpen = false;
			}
		}
		
		if (accepted) {
			handleElement(node);
		}
		
		return true;
	}
	
	// 検査例外を宣言せずにそのまま再送出する
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the exception is rethrown as is without the compiler
		// requiring a throws clause; the declared return type lets callers write "throw
		// sneakyThrow(...)".
		throw (T) thrown;
	}
}
