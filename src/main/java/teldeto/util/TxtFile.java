/*
 * Writes text to a file in GBK. The constructor creates or truncates the file, write adds text
 * through a buffering writer, and close flushes and ends it.
 */
package teldeto.util;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文本文件：以GBK编码重写一个文件的内容(XmlParser.getXml声明的编码)。
 */
public class TxtFile
{
    private Writer writer;

    public TxtFile(String fileName) throws Exception
    {
        writer = new OutputStreamWriter(new FileOutputStream(fileName), "GBK");
    }

    public void write(String text) throws Exception
    {
        writer.write(text);
    }

    public void close() throws Exception
    {
        writer.close();
    }
}
