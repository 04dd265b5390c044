/*
 * Callback that ContentLoader calls from onPostExecute with the finished ContentItem, including
 * failed loads.
 */
package app.content;

public interface ContentListener {
    void onContentLoaded(ContentItem item);
}
