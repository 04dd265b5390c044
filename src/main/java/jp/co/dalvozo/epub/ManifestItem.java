/*
 * Holds one manifest entry as public fields, all null and a zero size until filled in; toString
 * lists every field, with mediaType and mediaOverlay labelled media_type and media_overlay.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;

public class ManifestItem {

    public String id = null;

    public String href = null;

    public String mediaType = null;

    /**
     * Id of another item in the same manifest; Manifest.resolveNonSvg and resolveXhtml follow it.
     */
    public String fallback = null;

    public String properties = null;

    public String mediaOverlay = null;

    public long fileSize = 0;

    @Override
    public String toString() {
        return CommonUtils.newBuilderOf("ManifestItem [id=").append(this.id).append(", href=").append(this.href).append(", media_type=").append(this.mediaType).append(", fallback=").append(this.fallback).append(", properties=").append(this.properties).append(", media_overlay=").append(this.mediaOverlay).append(", fileSize=").append(this.fileSize).append("]").toString();
    }
}
