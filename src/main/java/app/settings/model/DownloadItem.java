/*
 * Mutable holder for one downloadable file: its name, local path, size and hash, each kept as a
 * String and null until set, with nothing validated or computed here.
 */
package app.settings.model;

public class DownloadItem {

    private String fileName  = null;
    private String localPath = null;
    private String fileSize  = null;
    private String hash      = null;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
}
