/*
 * Downloads a URL into a temporary file on a background thread, resuming from the temp file's
 * current length, then copies the result to a target file and deletes the temp file. run casts the
 * host to DownloadSession, reads url, tempFile, targetFile, totalSize and state from it, and
 * writes back progress, filePath and state while calling notifyState at each stage. Only states 0
 * and 2 let the transfer and the final copy proceed. Per-chunk progress is reported as state 4,
 * completion as 3, and any interruption or I/O failure as -1. The worker thread is registered with
 * the session at the start and cleared before completion.
 */
package app.chat;

import android.os.Build;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    /**
     * Scratch space for each 1024-byte read; it is set to null after a successful finish.
     */
    public byte[] buffer;
    /**
     * Taken from the session's totalSize, not from the response's content length.
     */
    public long total;
    /**
     * Re-read from the temp file's length after each write, so it counts bytes kept from earlier
     * runs too.
     */
    public long downloaded;
    public final DownloadHost host;

    interface DownloadHost {
    }

    public DownloadTask(DownloadHost h) {
        host = h;
    }

    /**
     * User-Agent sent with the request: a fixed client prefix followed by the device's Android
     * release string.
     */
    public String userAgent = new StringBuilder().append("Helpshift-Android/").append("3.12.0").append("/").append(Build.VERSION.RELEASE).toString();

    @Override
    public void run() {
        ((DownloadSession) host).setWorkerThread(Thread.currentThread());
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            if (Thread.interrupted()) throw new InterruptedException();
            DownloadSession host_ = (DownloadSession) host;
            URL url = host_.url;
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestProperty("User-Agent", userAgent);

            File f = host_.tempFile;
            // If the temp file already holds 5000 bytes, the header becomes "bytes=5000-", asking
            // the server only for the rest.
            downloaded = f.length();
            connection.setRequestProperty("Range", new StringBuilder()
                    .append("bytes=")
                    .append(downloaded)
                    .append("-")
                    .toString());

            host_ = (DownloadSession) host;
            int status = host_.state;
            // The current state is reported before branching; any state other than 0 or 2 skips
            // the download entirely.
            host_.notifyState(status);
            switch (((DownloadSession) host).state) {
                case 0:
                case 2:
                    if (Thread.interrupted()) throw new InterruptedException();
                    InputStream input = connection.getInputStream();
                    FileOutputStream output = null;

                    try {
                        int bytesRead;
                        if (Thread.interrupted()) throw new InterruptedException();
                        connection.getContentLength();
                        total = ((DownloadSession) host).totalSize;

                        // Append mode when the server resumed (206), so new bytes follow the ones
                        // kept from an earlier partial run; a full body (200) starts the file again.
                        output = new FileOutputStream(f, connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
                        this.buffer = new byte[1024];

                        while(true) {
                            if ((bytesRead = input.read(this.buffer, 0, 1024)) == -1) break;
                            if (bytesRead < 0) throw new EOFException();
                            output.write(this.buffer, 0, bytesRead);
                            downloaded = f.length();
                            // Progress is scaled to 0–10000, so 2500 of 10000 bytes gives 2500.0
                            // (hundredths of a percent); a zero totalSize gives a non-finite value
                            // rather than an exception.
                            double p = (double) downloaded / (double) total * 10000.0;
                            ((DownloadSession) host).progress = p;
                            ((DownloadSession) host).notifyState(4);
                            if (Thread.interrupted()) throw new InterruptedException();
                        }

                        // The state is checked again after the loop; only 0 or 2 lead to the copy,
                        // otherwise the temp file is left as it is.
                        switch (((DownloadSession) host).state) {
                            case 0:
                            case 2:
                                // Closing before the copy puts every written byte into the temp
                                // file; the finally block later closes it a second time.
                                output.close();

                                // If the copy throws, the delete is skipped, the temp file stays
                                // and the outer catch sets state -1.
                                copyFile(((DownloadSession) host).tempFile, ((DownloadSession) host).targetFile);
                                ((DownloadSession) host).tempFile.delete();

                                File targetFile = ((DownloadSession) host).targetFile;
                                String path = targetFile.getAbsolutePath();
                                ((DownloadSession) host).filePath = path;
                                this.buffer = null;

                                ((DownloadSession) host).setWorkerThread(null);
                                // clear any pending interrupt
                                Thread.interrupted();
                                ((DownloadSession) host).state = 3;
                                host_ = (DownloadSession) host;
                                host_.notifyState(3);
                        }

                    } finally {
                        // A close failure here sets state -1 even after state 3 was reported, and
                        // the outer finally then also reports -1.
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException v) {
                                ((DownloadSession) host).state = -1;
                            }
                        }
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException v) {
                                ((DownloadSession) host).state = -1;
                            }
                        }
                    }
            }
        } catch (InterruptedException e) {
            ((DownloadSession) host).state = -1;
        } catch (IOException e) {
            ((DownloadSession) host).state = -1;
        } finally {
            // Only -1 triggers a failure notice; this covers both catch blocks and the close
            // failures above.
            if (((DownloadSession) host).state == -1) {
                ((DownloadSession) host).notifyState(-1);
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1. An IOException goes to the caller,
     * which then keeps the temp file and reports the failure.
     */
    public final void copyFile(File source, File target) throws IOException {
        // The target is opened without append, so an existing file is overwritten;
        // try-with-resources closes both streams even when an exception is thrown.
        try (java.io.FileInputStream FileInput = new java.io.FileInputStream(source);
                java.io.FileOutputStream FileOutput = new java.io.FileOutputStream(target)) {
            byte[] bufToRead = new byte[1024];
            int bRead = -1;
            while ( (bRead = FileInput.read(bufToRead)) > 0) {
                FileOutput.write(bufToRead, 0, bRead);
            }
        }
    }
}
