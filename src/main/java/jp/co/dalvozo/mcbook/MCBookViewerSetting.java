/*
 * Holds optional starting display settings, passed to MCBookImageManager.initialize. Every field
 * is a boxed type that starts as null, so an unset value stays distinct from 0 or false. The class
 * is Serializable, and toString prints unset fields as null.
 */
package jp.co.dalvozo.mcbook;

import java.io.Serializable;

/**
 * Viewer open setting
 */
public class MCBookViewerSetting implements Serializable {

    /**
     * Initial composition direction
     */
    public Integer compositionDirection = null;

    /**
     * Ruby show/hide
     */
    public Boolean showRuby = null;

    /**
     * Automatic multi-column display
     */
    public Boolean autoColumns = null;

    /**
     * Background image number
     */
    public Integer backgroundImageNumber = null;

    /**
     * Character size
     */
    public Integer characterSize = null;

    /**
     * Line spacing
     */
    public Float lineFeed = null;

    /**
     * Character spacing
     */
    public Float characterFeed = null;

    /**
     * Prints all seven fields in declaration order as name=value pairs, with unset fields shown as
     * null.
     */
    @Override
    public String toString() {
        return new StringBuilder( "MCBookViewerSetting { compositionDirection=" ).append( this.compositionDirection )
                .append( ", showRuby=" ).append( this.showRuby )
                .append( ", autoColumns=" ).append( this.autoColumns )
                .append( ", backgroundImageNumber=" ).append( this.backgroundImageNumber )
                .append( ", characterSize=" ).append( this.characterSize )
                .append( ", lineFeed=" ).append( this.lineFeed )
                .append( ", characterFeed=" ).append( this.characterFeed )
                .append( " }" ).toString();
    }
}
