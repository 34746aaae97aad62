/*
 * Appends timestamped messages to a log file and echoes each one to standard output; if the file
 * cannot be created or opened, messages go to standard error instead.
 */
package teldeto.eip.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class Log {

  private PrintWriter inout;

  public Log(String logFile) {

    File logfile = new File(logFile);

    if (!logfile.exists()){
      try {
        logfile.createNewFile();
      }
      catch (IOException e) {
        //输出到终端
        System.err.println("无法创建日志文件: " + logFile);

        inout = new PrintWriter(System.err, true);

        return;
      }
    }

    try {
      // The file is opened in append mode with auto-flush, so each println reaches the file at
      // once.
      inout = new PrintWriter(new FileWriter(logFile, true), true);
    }
    catch (IOException e) {
      //输出到终端
      System.err.println("无法打开日志文件: " + logFile);

      inout = new PrintWriter(System.err, true);
    }
  }

  public synchronized void println(String msg) throws Exception{
    inout.println(new Date() + ": " + msg);
    System.out.println(msg);
  }

  /**
   * After logging msg, this always ends by throwing a new Exception that wraps e.
   */
  public synchronized void println(Throwable e, String msg) throws Exception{
    inout.println(new Date() + ": " + msg);
    System.out.println(msg);

    throw new Exception(e);
  }
}
