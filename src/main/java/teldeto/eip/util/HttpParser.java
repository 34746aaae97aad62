/*
 * Reads the whole body of an HTTP servlet request into a String, decoded with the platform default
 * charset, for callers that expect an XML request packet.
 */
package teldeto.eip.util;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

public class HttpParser  {
public HttpParser() {
}

  public static String getXML(HttpServletRequest request) throws Exception {

      try {

        ServletInputStream stream = request.getInputStream();

        int len = request.getContentLength();

        ByteArrayOutputStream body = new ByteArrayOutputStream(len > 0 ? Math.min(len, 8192) : 8192);
        byte chunk[] = new byte[8192];

        //一次read不一定读满，循环读取直到读完或流结束；长度未知时读到流结束
        int off = 0;
        // A content length of 0 skips the loop and yields an empty string.
        while (len < 0 || off < len) {
          // With a known length such as 20000, the reads ask for 8192, 8192 and then 3616 bytes;
          // an unknown length (-1) keeps asking for 8192 until the stream ends.
          int want = len < 0 ? chunk.length : Math.min(chunk.length, len - off);
          int n = stream.read(chunk, 0, want);
          if (n < 0) break;
          body.write(chunk, 0, n);
          off += n;
        }

        return new String(body.toByteArray());

      }
      catch (Exception e) {
        throw e;
      }

  }

}
