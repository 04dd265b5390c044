/*
 * Carries a prepared store page: a base URL, the HTML to show, an optional cookie list and an
 * integer result, with MIME type and encoding fixed to text/html and UTF-8. The no-argument
 * constructor goes through the mask constructor, which swaps in a default for each flagged
 * argument and then calls the four-argument constructor, where a null URL or HTML is rejected.
 * equals and hashCode use the same four fields, so objects that compare equal also hash alike.
 */
package jp.co.dalvozo.mcbook.storeinduction;

import app.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoreInductionData implements Serializable {
   private final String baseUrl;
   /**
    * Raw list that may be null; getCookies hands it out unchanged as a List<String>.
    */
   private final List cookies;
   private final String encoding;
   private final String html;
   private final String mimeType;
   private final int result;
   
   static {
       new StoreInductionDataCompanion(null);
   }
   
   public StoreInductionData() {
       // Mask 15 sets all four default bits, giving an empty URL and HTML, null cookies and result
       // 0.
       this((String)null,(String)null,(List)null,0,15,null);
   }
   
   public StoreInductionData(String baseUrl, String html, List cookies, int result) {
       Intrinsics.checkParameterIsNotNull(baseUrl,"baseUrl");
       Intrinsics.checkParameterIsNotNull(html,"html");
       this.baseUrl = baseUrl;
       this.html = html;
       this.cookies = cookies;
       this.result = result;
       // These two values are the same for every instance, so equals and hashCode leave them out.
       this.mimeType = "text/html";
       this.encoding = "UTF-8";
    }
   
   /**
    * Bit 1 replaces baseUrl, 2 html, 4 cookies and 8 result; for example mask 5 gives an empty URL
    * and null cookies but keeps the passed html and result.
    */
   public StoreInductionData(String baseUrl, String html, List cookies, int result, int mask /* = 15 */, DefaultConstructorMarker cons /* = null */) {
       this((mask & 1) != 0 ? "" : baseUrl,
               (mask & 2) != 0 ? "" : html,
                       (mask & 4) != 0 ? null : cookies,
                               (mask & 8) != 0 ? 0 : result);
       return;
   }
   
   
   
   public final String getBaseUrl() {
       return this.baseUrl;
   }
   
   public final List<String> getCookies() {
       return this.cookies;
   }
   
   public final String getEncoding() {
       return this.encoding;
   }
   
   public final String getHtml() {
       return this.html;
   }
   
   public final String getMimeType() {
       return this.mimeType;
   }
   
   public final int getResult() {
       return this.result;
   }
   
   public boolean equals(Object obj) {
       boolean result = false;
       if(this != obj) {
           if (obj instanceof StoreInductionData) {
               StoreInductionData data = (StoreInductionData)obj;
               if (Intrinsics.areEqual(this.baseUrl,data.baseUrl)) {
                   if (Intrinsics.areEqual(this.html,data.html)) {
                       if (Intrinsics.areEqual(this.cookies,data.cookies)) {
                           if (this.result == data.result) {
                               result = true;
                               return result;
                           }
                       }
                   }
               }
           }
           
           result = false;
       } else {
           result = true;
       }
       return result;
   }
   
   public int hashCode() {
       int baseUrl = this.baseUrl != null ? this.baseUrl.hashCode() : 0;
       int html = this.html != null ? this.html.hashCode() : 0;
       int cookies = this.cookies != null ? this.cookies.hashCode() : 0;
       // Standard 31-multiplier fold, e.g. field hashes 1, 2, 3 and result 4 give
       // ((1*31+2)*31+3)*31+4 = 31810.
       return ((baseUrl * 31 + html) * 31 + cookies) * 31 + this.result;
   }
   
   public String toString() {
       return CommonUtils.appendIntStringAndBuild(CommonUtils.newBuilderOf("StoreInductionData(baseUrl=").append(this.baseUrl)
               .append(", html=").append(this.html)
               .append(", cookies=").append(this.cookies)
               .append(", result="), this.result, ")");
   }
}
