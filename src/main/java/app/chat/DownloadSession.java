package app.chat;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.net.URL;

/**
 * One download of an agent's file: it goes to tempFile (resumed from its length with a Range
 * request) and is copied to targetFile at the end. States: 0 new, 2 resumed, 4 progress (0..10000),
 * 3 done, -1 failed.
 */
public class DownloadSession implements DownloadTask.DownloadHost {
    public final URL url;
    public final File tempFile;
    public final File targetFile;
    public int state;
    public final long totalSize;
    public double progress;
    public String filePath;
    public Thread worker;
    public final Handler listener;

    public DownloadSession(URL url, File targetFile, long totalSize, Handler listener) {
        this.url = url;
        this.targetFile = targetFile;
        // Lies beside the target: "doc.pdf" downloads into "doc.pdf.part".
        this.tempFile = new File(targetFile.getPath() + ".part");
        this.totalSize = totalSize;
        this.listener = listener;
        // A leftover part file means the download resumes from its length.
        this.state = tempFile.exists() ? 2 : 0;
    }

    public void start() {
        // Each call starts another thread.
        new Thread(new DownloadTask(this)).start();
    }

    public void setWorkerThread(Thread thread) {
        worker = thread;
    }

    public void notifyState(int newState) {
        // The new and resumed states are not reported to the listener.
        if (newState == 0 || newState == 2) {
            return;
        }
        Message message = listener.obtainMessage(newState);
        // Only the done state carries the path, so filePath must be set before notifyState(3).
        message.obj = newState == 3 ? filePath : null;
        // Progress is cut to an int: 4567.8 becomes 4567, which is 45.67%.
        message.arg1 = (int) progress;
        listener.sendMessage(message);
    }
}
