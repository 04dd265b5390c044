/*
 * Groups one parsed package's file path, metadata, manifest and spine.
 */
package jp.co.dalvozo.epub;

public class OpfPackage {

    public String name = null;

    public String contentDir = null;

    public Metadata metadata = null;

    public Manifest manifest = null;

    public Spine spine = null;
}
