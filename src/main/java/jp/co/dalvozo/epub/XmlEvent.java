package jp.co.dalvozo.epub;

/**
 * The writer's side of one parse event, as NoteCollector reads it while a note is gathered.
 */
interface XmlEvent {

	/**
	 * Text that opens the note, or null.
	 */
	public String getValue();

	/**
	 * Text that closes the note, or null.
	 */
	public String getText();
}
