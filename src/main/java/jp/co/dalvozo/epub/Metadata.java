/*
 * Carries a package's descriptive metadata; every string starts empty rather than null and both
 * compatibility flags start false. EpubImporter may force ebpajCompatible on and loads a settings
 * file when compositionSetting is non-empty; toString labels that field mcbookCompositionSetting.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;

public class Metadata {

    public String contentName = "";

    public String title = "";

    public String creator = "";

    public String publisher = "";

    public String language = "";

    public boolean ebpajCompatible = false;

    public boolean mcbookCompatible = false;

    public String compositionSetting = "";

    public String uniqueIdentifier = "";

    public String modified = "";

    public String ebpajGuideVersion = "";

    @Override
    public String toString() {
        return CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("Metadata [contentName=").append(this.contentName).append(", title=").append(this.title).append(", creator=").append(this.creator).append(", publisher=").append(this.publisher).append(", language=").append(this.language).append(", ebpajCompatible=").append(this.ebpajCompatible).append(", mcbookCompatible=").append(this.mcbookCompatible).append(", mcbookCompositionSetting=").append(this.compositionSetting).append(", uniqueIdentifier=").append(this.uniqueIdentifier).append(", modified=").append(this.modified).append(", ebpajGuideVersion="), this.ebpajGuideVersion, "]");
    }
}
