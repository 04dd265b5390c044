/*
 * Adjusts a media element's node for the XHTML writer: its src is checked against the manifest,
 * and autoplay, loop, muted and controls, when present with any value, are rewritten to carry
 * their own name as value.
 */
package jp.co.dalvozo.epub;

class MediaElement {

    final XhtmlBookWriter owner;

    final XmlNode node;

    private boolean videoFound;

    StringBuilder buffer;

    public MediaElement(XhtmlBookWriter owner, XmlNode node) {
        this.owner = owner;
        this.videoFound = false;
        this.buffer = null;
        this.node = node;
        this.loadSource(node.getAttribute("src"));
        if (node.getAttribute("autoplay") != null)
            node.setAttribute("autoplay", "autoplay");
        if (node.getAttribute("loop") != null)
            node.setAttribute("loop", "loop");
        if (node.getAttribute("muted") != null)
            node.setAttribute("muted", "muted");
        if (node.getAttribute("controls") != null)
            node.setAttribute("controls", "controls");
    }

    /**
     * Looks src up by path in the task's manifest; an unknown path changes nothing. Once an MP4 or
     * 3GPP video has been found, later calls do nothing. The attribute is written when the item is
     * such a video or when the node has no src yet.
     */
    final void loadSource(String src) {
        if (!this.videoFound && src != null) {
            ManifestItem item = (ManifestItem) this.owner.epub.getTask().getEpubContentResult().manifest.itemsByPath.get(src);
            if (item != null) {
                String mediaType = item.mediaType;
                if ("video/mp4".equalsIgnoreCase(mediaType) || "video/3gpp".equalsIgnoreCase(mediaType))
                    this.videoFound = true;
                if (this.videoFound || this.node.getAttribute("src") == null)
                    this.node.setAttribute("src", src);
            }
        }
    }
}
